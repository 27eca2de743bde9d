/*
 * Stand-in for the Google Maps add-on: something that a MapView shows over its map.
 */
package com.google.android.maps;

/**
 * Declares none of the add-on Overlay's draw or onTap methods.
 */
public abstract class Overlay {
}
