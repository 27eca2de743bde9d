/*
 * Test helpers shared by the Robolectric tests. launch builds RescueScreen from the launcher
 * intent, and start also accepts the licence dialog when it is what shows. next and settings
 * follow the intent of the last started activity. press and idle advance the main looper. fix and
 * locate feed simulated locations. Because Locator stores the first location without reporting it,
 * locate sends two. The second is one metre more accurate, so it counts as better and, within 120
 * m, is reported at once.
 */
package com.belvalix.rescueapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives the app as a user does: from the launcher, through its dialogs, from screen to screen. */
final class App {

	static ActivityController<RescueScreen> launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the activity through create, start, resume and visible, so the Eula dialog
		// from launch is already showing.
		return Robolectric.buildActivity(RescueScreen.class, launcher).setup();
	}

	/** Launches the app and accepts the licence agreement where it shows. */
	static RescueScreen start() {
		RescueScreen screen = launch().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		// After acceptance is stored, a later start shows no licence dialog, and the latest dialog
		// may be an old or unrelated one; the showing and title checks keep it from being pressed.
		if (eula != null && eula.isShowing()
				&& screen.getString(R.string.eula_title).equals(shadowOf(eula).getTitle()))
			press(eula, AlertDialog.BUTTON_POSITIVE);
		return screen;
	}

	/** Opens the next screen that a tap on from started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails here when the tap opened a different screen, before that screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Settings settings() {
		RescueScreen screen = start();
		screen.findViewById(R.id.settings).performClick();
		return next(screen, Settings.class);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the progress dialog shown last. */
	static String progress() {
		return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// idle(0) runs whatever the click posted to the main looper, such as dismissing the
		// dialog.
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static SharedPreferences prefs() {
		// The app's own settings file, "Preference", which tests seed before launch and read
		// afterwards; it is not the Eula's file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE);
	}

	/** A fix of the given age and accuracy, as the phone's location services report it. */
	static Location fix(String provider, long ageMillis, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(55.5);
		location.setLongitude(12.25);
		location.setAccuracy(accuracy);
		// The age is subtracted from now, so a negative age gives a time in the future;
		// EmergencyTest.at relies on this.
		location.setTime(System.currentTimeMillis() - ageMillis);
		return location;
	}

	/** Delivers a first fix, which is only stored, then a more accurate one, which is reported. */
	static void locate(long ageMillis, float accuracy) {
		LocationManager manager = RuntimeEnvironment.getApplication()
				.getSystemService(LocationManager.class);
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, ageMillis, accuracy + 1));
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, ageMillis, accuracy));
		idle(0);
	}
}
