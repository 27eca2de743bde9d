package com.belvalix.rescueapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
