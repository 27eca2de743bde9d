/*
 * Robolectric tests that drive the screens reached from RescueScreen and Settings. They click
 * buttons, follow the started intents into the next activity, and check views, dialogs,
 * preferences and registered location listeners. Preferences such as selectedLang, emernum and
 * fakedata are written straight into App.prefs() to choose behaviour before a click. Dialogs are
 * read back as Robolectric's latest alert dialog, so each check must come right after the click
 * that opened it. The fake-call tests share fakeCallController, which prepares the media and audio
 * state before the call screen is built.
 */
package com.belvalix.rescueapp;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowZoomButtonsController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.Timer;
import java.util.TimerTask;

/** Help, CPR guide, map, settings, language, GPS button and fake call, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Robolectric's LocationManager for the test application. Its shadow feeds fixes to the app
	 * and lists the listeners the app has registered.
	 */
	private final LocationManager locationManager = RuntimeEnvironment.getApplication()
			.getSystemService(LocationManager.class);

	@Before
	public void setUp() {
		// Clears the recorded SMS and geocoder addresses that HostShadows keeps in static lists
		// across tests.
		HostShadows.reset();
	}

	private static AlertDialog dialog() {
		// The most recent alert dialog in this test. Callers read it right after the click that
		// opens one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Checks that a button opens type with a WebView loading the asset page for the language:
	 * pages[0] for English, pages[1] for Danish. The same main screen is clicked twice, with the
	 * preference changed between the clicks. This proves the language is read after the main
	 * screen has started, not fixed when it was created.
	 */
	private static void opensPages(int button, Class<? extends Activity> type, String... pages)
			throws Exception {
		RescueScreen screen = App.start();
		String[] languages = { "English", "Danish" };
		for (int i = 0; i < 2; i++) {
			// commit() writes synchronously, so the next click already sees the new language.
			App.prefs().edit().putString("selectedLang", languages[i]).commit();
			screen.findViewById(button).performClick();
			Activity page = App.next(screen, type);
			WebView web = page.findViewById(R.id.helpdoc);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// open throws an IOException if the asset is missing, so the loaded URL must name a
			// page that exists.
			page.getAssets().open(pages[i]).close();
		}
	}

	@Test
	public void helpShowsThePageOfTheChosenLanguage() throws Exception {
		opensPages(R.id.buttonhelp, Info.class, "helpdoc.html", "helpdocdanish.html");
	}

	@Test
	public void cprGuideShowsThePageOfTheChosenLanguage() throws Exception {
		opensPages(R.id.cpr, CPRGuide.class, "cpr_english.html", "cpr_danish.html");
	}

	@Test
	public void mapFollowsTheFixesInTheChosenMode() {
		RescueScreen screen = App.start();
		screen.findViewById(R.id.maps).performClick();
		// Builds the map from the intent the click started and runs it to resumed. The controller
		// is kept so the test can pause and resume the map later.
		ActivityController<ShowMap1> controller = Robolectric.buildActivity(ShowMap1.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		ShowMap1 map = controller.get();
		MapView view = map.findViewById(R.id.mapview);
		Button satellite = map.findViewById(R.id.sattellite);
		Button street = map.findViewById(R.id.street);
		// The map opens at zoom 16 in satellite mode, with the active mode's button green and the
		// other grey.
		assertEquals(16, view.getZoomLevel());
		assertTrue(view.isSatellite());
		assertEquals(Color.GREEN, satellite.getCurrentTextColor());
		assertEquals(Color.GRAY, street.getCurrentTextColor());

		street.performClick();
		assertTrue(view.isStreetView() && !view.isSatellite());
		assertEquals(Color.GREEN, street.getCurrentTextColor());
		assertEquals(Color.GRAY, satellite.getCurrentTextColor());
		satellite.performClick();
		assertTrue(view.isSatellite() && !view.isStreetView());
		assertEquals(Color.GREEN, satellite.getCurrentTextColor());

		// After the looper runs, the centre follows the GPS fix in microdegrees (degrees times
		// 1,000,000): 55500000 and 12250000.
		shadowOf(locationManager).simulateLocation(App.fix(GPS_PROVIDER, 0, 10));
		App.idle(0);
		assertEquals(55500000, view.getMapCenter().getLatitudeE6());
		assertEquals(12250000, view.getMapCenter().getLongitudeE6());
		// A network fix is followed too: latitude -33.25 becomes -33250000.
		Location network = App.fix(NETWORK_PROVIDER, 0, 10);
		network.setLatitude(-33.25);
		shadowOf(locationManager).simulateLocation(network);
		App.idle(0);
		assertEquals(-33250000, view.getMapCenter().getLatitudeE6());

		// Robolectric's zoom shadow clicks the MapView's own buttons, so the app's zoom handling
		// runs: 16 in gives 17, then two steps out give 15.
		ShadowZoomButtonsController zoom = Shadow.extract(view.getZoomButtonsController());
		zoom.simulateZoomInButtonClick();
		assertEquals(17, view.getZoomLevel());
		zoom.simulateZoomOutButtonClick();
		zoom.simulateZoomOutButtonClick();
		assertEquals(15, view.getZoomLevel());

		// After refresh the map holds exactly one overlay, and map.locationListener is registered
		// with both the GPS and network providers.
		map.findViewById(R.id.refresh).performClick();
		assertEquals(1, view.getOverlays().size());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(GPS_PROVIDER).contains(map.locationListener));
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(NETWORK_PROVIDER).contains(map.locationListener));

		// Pausing must switch off my-location and remove every listener, the overlay's and the
		// activity's, so no provider keeps feeding a background screen. Resuming registers them
		// again.
		assertTrue(map.myLocationOverlay.isMyLocationEnabled());
		controller.pause();
		assertFalse(map.myLocationOverlay.isMyLocationEnabled());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertTrue(map.myLocationOverlay.isMyLocationEnabled());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(GPS_PROVIDER).contains(map.locationListener));

		// Back finishes the map and again leaves no location listener registered.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Clicks a settings button, checks that its dialog has the given title and an EditText showing
	 * the stored value, and returns that field for the caller to change.
	 */
	private static EditText edit(Settings settings, int button, String title, String shown) {
		settings.findViewById(button).performClick();
		assertEquals(title, shadowOf(dialog()).getTitle());
		EditText edit = (EditText) shadowOf(dialog()).getView();
		assertEquals(shown, edit.getText().toString());
		return edit;
	}

	@Test
	public void settingsStoreTheTextAndNumbersThatTheButtonsUse() {
		Settings settings = App.settings();
		// Before anything is saved, the fields show Help me and 112 for both numbers.
		edit(settings, R.id.smstext, "Edit Message Text", "Help me").setText("Fell on the ice");
		App.press(dialog(), AlertDialog.BUTTON_POSITIVE);
		edit(settings, R.id.edoitemergencty, "Edit Emergency Number", "112").setText("1813");
		App.press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// An empty number does not replace the stored one: emernum2 still reads 112 below.
		edit(settings, R.id.emer2, "Edit Rescue Me Number", "112").setText("");
		App.press(dialog(), AlertDialog.BUTTON_POSITIVE);
		edit(settings, R.id.smstext, "Edit Message Text", "Fell on the ice").setText("changed");
		// The negative button discards the edit, so emertext keeps Fell on the ice.
		App.press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Fell on the ice", App.prefs().getString("emertext", ""));
		assertEquals("1813", App.prefs().getString("emernum", ""));
		assertEquals("112", App.prefs().getString("emernum2", ""));

		RescueScreen screen = App.start();
		// A long press on the yellow button uses the saved text and number. After App.locate and
		// ten seconds of looper time, the SMS is recorded and the call to tel:1813 is started.
		screen.findViewById(R.id.buttonyellow).performLongClick();
		App.locate(0, 8);
		App.idle(10000);
		assertEquals("1813", HostShadows.RecordingSmsManager.sent.get(0).getDestinationAddress());
		// Only the start of the text is checked: the stored message followed by a newline.
		assertTrue(HostShadows.RecordingSmsManager.sent.get(0).getText().startsWith("Fell on the ice\n"));
		assertEquals("tel:1813", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void resetDeletesEveryPreference() {
		// Two keys are stored first so that the reset has something to delete.
		App.prefs().edit().putString("emernum", "1813").putString("selectedLang", "English").commit();
		Settings settings = App.settings();
		settings.findViewById(R.id.resetapp).performClick();
		assertEquals("Reset App?", shadowOf(dialog()).getTitle());
		App.press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Data deleted", ShadowToast.getTextOfLatestToast());
		// Every key is gone, not only the two set above. The settings screen finishes, and
		// App.next expects Settings to be started again.
		assertTrue(App.prefs().getAll().isEmpty());
		assertTrue(settings.isFinishing());
		App.next(settings, Settings.class);
	}

	@Test
	public void languageRelabelsTheScreensAtOnce() {
		Settings settings = App.settings();
		settings.findViewById(R.id.changeLanguage).performClick();
		// radio1 is English and is checked when no language is stored. radio2 is Danish.
		View choice = shadowOf(dialog()).getView();
		assertTrue(((RadioButton) choice.findViewById(R.id.radio1)).isChecked());
		// Choosing stores the language and relabels the open settings screen without restarting
		// it.
		choice.findViewById(R.id.radio2).performClick();
		assertEquals("Danish", App.prefs().getString("selectedLang", ""));
		assertEquals("\u00c6ndre beskedens tekst", App.text(settings, R.id.smstext));
		assertEquals("Nulstil app", App.text(settings, R.id.resetapp));

		// Reopening the dialog shows the stored choice. This new dialog view is kept so the test
		// can switch back later.
		settings.findViewById(R.id.changeLanguage).performClick();
		choice = shadowOf(dialog()).getView();
		assertTrue(((RadioButton) choice.findViewById(R.id.radio2)).isChecked());
		settings.findViewById(R.id.addcontacts).performClick();
		// Screens started afterwards come up in Danish, and so does the main screen, including the
		// red and yellow buttons' Danish drawables.
		assertEquals("Tilføj", App.text(App.next(settings, ContactsScreen.class), R.id.add));

		RescueScreen screen = App.start();
		assertEquals("Hent min position", App.text(screen, R.id.button1));
		assertEquals(R.drawable.redonedanish,
				shadowOf(screen.findViewById(R.id.buttonred).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.yellowdanish,
				shadowOf(screen.findViewById(R.id.buttonyellow).getBackground()).getCreatedFromResId());

		// Switching back through that earlier dialog view stores English and relabels settings
		// again.
		choice.findViewById(R.id.radio1).performClick();
		assertEquals("English", App.prefs().getString("selectedLang", ""));
		assertEquals("Edit Message Text", App.text(settings, R.id.smstext));
	}

	@Test
	public void gpsButtonShowsTheStateAndOpensTheLocationSettings() {
		// GPS is off, so the location button is grey and its dialog offers the system location
		// settings.
		shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
		Settings settings = App.settings();
		TextView gps = settings.findViewById(R.id.location);
		assertEquals(Color.GRAY, gps.getCurrentTextColor());
		gps.performClick();
		assertEquals("Your GPS is disabled, please enable to access location data",
				shadowOf(dialog()).getMessage());
		App.press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(settings).getNextStartedActivity().getAction());

		// With GPS on, the next click recolours the button green. So the state is read on each
		// click, and the message follows the language stored just before.
		shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
		App.prefs().edit().putString("selectedLang", "Danish").commit();
		gps.performClick();
		assertEquals(Color.GREEN, gps.getCurrentTextColor());
		assertEquals("Din GPS er aktiveret, du \u00f8nsker at deaktivere?", shadowOf(dialog()).getMessage());
		// The negative button only closes the dialog and starts nothing.
		App.press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	/**
	 * Opens the fake call from Settings. The callback button shows a Preparing.... progress, and
	 * after five seconds of looper time FakeCall is started. It is returned built up to resumed.
	 */
	private static ActivityController<FakeCall> fakeCallController() {
		// Robolectric's phone has no ringtone and a silent ringer: give it both.
		Context app = RuntimeEnvironment.getApplication();
		// The MediaInfo gives the default ringtone a 30-second length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				android.provider.Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Settings settings = App.settings();
		settings.findViewById(R.id.callback).performClick();
		assertEquals("Preparing....", App.progress());
		App.idle(5000);
		return Robolectric.buildActivity(FakeCall.class, shadowOf(settings).getNextStartedActivity()).setup();
	}

	/**
	 * Sends the touch straight to the activity's onTouchEvent, not through the view tree. y is
	 * fixed at 400 and only x varies.
	 */
	private static void touch(Activity activity, int action, float x) {
		activity.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, x, 400, 0));
	}

	@Test
	public void fakeCallRingsUntilAnsweredPastHalfTheScreen() throws Exception {
		ActivityController<FakeCall> controller = fakeCallController();
		FakeCall call = controller.get();
		// With no fakedata stored, the caller shows as Unknown Number.
		assertEquals("Unknown Number", App.text(call, R.id.fakename));
		assertTrue(call.ringtone.isPlaying());

		int width = call.getResources().getDisplayMetrics().widthPixels;
		// A touch down silences the ringtone at once and hides the end button.
		touch(call, MotionEvent.ACTION_DOWN, 10);
		assertFalse(call.ringtone.isPlaying());
		assertEquals(View.GONE, call.findViewById(R.id.fakeend).getVisibility());
		// Releasing at half the width counts as answered: the slider hides and the name label is
		// emptied.
		touch(call, MotionEvent.ACTION_UP, width / 2);
		assertEquals(View.GONE, call.findViewById(R.id.fakestart).getVisibility());
		assertEquals("", App.text(call, R.id.fakebomma));
		// call.timer is a java.util.Timer on its own thread, so real time must pass before the
		// looper has its update to run.
		Thread.sleep(200);
		App.idle(0);
		assertEquals("0:00", App.text(call, R.id.faketimer));

		// A second answer replaces call.timer. Destroying the activity must cancel both the first
		// timer and its replacement, shown by schedule throwing IllegalStateException on a
		// cancelled Timer.
		Timer first = call.timer;
		touch(call, MotionEvent.ACTION_UP, width / 2);
		controller.pause().stop().destroy();
		for (Timer timer : new Timer[] { first, call.timer })
			assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0));
	}

	@Test
	public void fakeCallStopsRingingWhenLeft() {
		ActivityController<FakeCall> controller = fakeCallController();
		assertTrue(controller.get().ringtone.isPlaying());
		// Pausing alone is enough to stop the ringtone.
		controller.pause();
		assertFalse(controller.get().ringtone.isPlaying());
	}

	@Test
	public void fakeCallSnapsBackShortOfHalfAndEndsOnTheEndButton() {
		// fakedata holds the number and name separated by a newline, and the call shows it as is.
		App.prefs().edit().putString("fakedata", "5550100\nMom").commit();
		FakeCall call = fakeCallController().get();
		assertEquals("5550100\nMom", App.text(call, R.id.fakename));
		View slider = call.findViewById(R.id.fakestart);
		((ViewGroup.MarginLayoutParams) slider.getLayoutParams()).leftMargin = 100;
		touch(call, MotionEvent.ACTION_UP, 10);
		App.idle(500);
		assertEquals(View.VISIBLE, slider.getVisibility());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) slider.getLayoutParams()).leftMargin);

		// A touch down on the end button alone, with no click, finishes the call and silences the
		// ring.
		call.findViewById(R.id.fakeend).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(call.isFinishing());
		assertFalse(call.ringtone.isPlaying());
	}
}
