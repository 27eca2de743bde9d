/*
 * Shows a licence dialog until it has been accepted once. show reads a boolean from a private
 * preference file and returns at once when it is set. Otherwise it builds a dialog whose text
 * comes from readEula. Its accept button writes the flag and its refuse button finishes the
 * activity that was passed in.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Scanner;

/**
 * The licence agreement shown on the first start. Accepting is remembered in its own preference
 * file, so a reset of the app's data does not ask again; refusing closes the activity.
 */
class Eula {

	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(
				PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// The dialog cannot be cancelled, so back or a touch outside cannot dismiss it; only the
		// two buttons close it.
		builder.setCancelable(false);
		builder.setMessage(readEula(activity));
		builder.setPositiveButton(R.string.eula_accept,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit writes the flag synchronously, so a show call straight after
						// acceptance already returns early.
						preferences.edit()
								.putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
					}
				});
		builder.setNegativeButton(R.string.eula_refuse,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		builder.create().show();
	}

	// The agreement text ships as the asset EULA.
	private static String readEula(Activity activity) {
		try (Scanner in = new Scanner(activity.getAssets().open("EULA"), "UTF-8")) {
			// The delimiter "\\A" matches only at the start of input, so next() returns the whole
			// asset as a single token.
			return in.useDelimiter("\\A").next();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
