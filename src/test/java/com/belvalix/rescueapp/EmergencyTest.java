/*
 * Robolectric tests for the position button, the yellow and red long-press buttons, sent SMS
 * reports, the overlay service, the com.stop.gps broadcast and Locator's static rules. A flow
 * starts the app, presses a button, feeds locations through App.locate and then advances the main
 * looper ten seconds, when the app sends. Sent texts are read from
 * HostShadows.RecordingSmsManager, and addresses come from HostShadows.FixedGeocoder, filled by
 * geocodes. The last three tests call Locator directly, with at building locations offset into the
 * future or past.
 */
package com.belvalix.rescueapp;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.os.Messenger;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Position, the two emergency buttons, sent reports, the overlay and the stop-GPS broadcast. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	@Before
	public void setUp() {
		HostShadows.reset();
	}

	private final LocationManager locationManager = RuntimeEnvironment.getApplication()
			.getSystemService(LocationManager.class);

	private static void geocodes(String... lines) {
		Address address = new Address(Locale.ENGLISH);
		// Each argument becomes one address line at its own index, so two arguments give a
		// two-line address.
		for (int i = 0; i < lines.length; i++)
			address.setAddressLine(i, lines[i]);
		HostShadows.FixedGeocoder.addresses.add(address);
	}

	@Test
	public void positionShowsEveryAddressLineAndTheCoordinates() {
		geocodes("Main Street 1");
		RescueScreen screen = App.start();
		View button = screen.findViewById(R.id.button1);
		button.performClick();
		assertEquals("Updating Position..", App.progress());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.innerLayout).getVisibility());
		assertEquals(View.GONE, button.getVisibility());
		// One listener on each provider shows that a Locator was registered by the click.
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(GPS_PROVIDER).size());
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(NETWORK_PROVIDER).size());

		App.locate(0, 110);
		// 110 m is within Locator's 120 m limit, so it is reported at once, yet it is over 100 m,
		// so the warning line is added. The address lines come first, then a blank line, then the
		// coordinates.
		assertEquals("Main Street 1\n\nLatitude :55.5\nLongitude: 12.25\nAccuracy: 110.0m"
				+ "\nAccuracy is more than 100 meters", App.text(screen, R.id.textView1));
		assertEquals(110f, App.prefs().getFloat("accuracy", 0), 0);
		assertFalse(App.text(screen, R.id.timestamp).isEmpty());

		// The result panel hides and the button returns after this long.
		App.idle(14000);
		assertEquals(View.GONE, screen.findViewById(R.id.innerLayout).getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void positionInDanishWarnsInDanish() {
		App.prefs().edit().putString("selectedLang", "Danish").commit();
		geocodes("Vestergade 2", "1456 Copenhagen");
		RescueScreen screen = App.start();
		screen.findViewById(R.id.button1).performClick();
		// The Danish setting changes the progress text and the warning, but not the coordinate
		// labels.
		assertEquals("Opdatering position..", App.progress());
		App.locate(0, 110);
		assertEquals("Vestergade 2\n1456 Copenhagen\n\nLatitude :55.5\nLongitude: 12.25\nAccuracy: 110.0m"
				+ "\nN\u00f8jagtighed er mere end 100 meter", App.text(screen, R.id.textView1));
	}

	@Test
	public void positionWithoutAnAddressShowsTheCoordinatesAlone() {
		RescueScreen screen = App.start();
		screen.findViewById(R.id.button1).performClick();
		App.locate(0, 8);
		// With no address the text starts with the blank separator line.
		assertEquals("\nLatitude :55.5\nLongitude: 12.25\nAccuracy: 8.0m", App.text(screen, R.id.textView1));
	}

	@Test
	public void staleFixIsLocationNotFoundAndSendsNoEarlierAddress() {
		geocodes("Main Street 1");
		RescueScreen screen = App.start();
		// The first send puts the address into the app's state, so the second send can be checked
		// for not carrying it.
		sendsAfterTenSeconds(screen, R.id.buttonyellow);
		shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, App.fix(GPS_PROVIDER, 300000, 8));
		screen.findViewById(R.id.buttonyellow).performLongClick();
		// The cached location is 300 s old, so this 30 s old one is 270000 ms newer, better and
		// within 120 m. It is reported at once, yet the screen shows it as not found.
		shadowOf(locationManager).simulateLocation(App.fix(GPS_PROVIDER, 30000, 8));
		App.idle(10000);
		assertEquals("Location Not Found", App.text(screen, R.id.textView1));
		assertEquals("Location Not Found", App.prefs().getString("LocContent", ""));
		// Index 1 is the second send; it carries only the message text.
		assertEquals("Help Me\n", HostShadows.RecordingSmsManager.sent.get(1).getText());
	}

	@Test
	public void stopGpsEndsTheUpdatesAndTheTimer() throws InterruptedException {
		RescueScreen screen = App.start();
		screen.findViewById(R.id.button1).performClick();
		String shown = App.text(screen, R.id.textView1);
		screen.sendBroadcast(new Intent("com.stop.gps"));
		App.idle(0);
		assertEquals("GPS Stopped", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		// Locator's timer runs on a real java.util.Timer thread, not the looper, so the test must
		// really wait past its ten seconds. The unchanged text shows that nothing was reported.
		Thread.sleep(10500);
		App.idle(0);
		assertEquals(shown, App.text(screen, R.id.textView1));
	}

	private static void sendsAfterTenSeconds(RescueScreen screen, int button) {
		screen.findViewById(button).performLongClick();
		App.locate(0, 8);
		App.idle(10000);
	}

	private static void calls(RescueScreen screen, String number) {
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	private static void startsTheOverlay(RescueScreen screen) {
		assertEquals(SimpleService.class.getName(),
				shadowOf(screen).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void yellowButtonTextsThePositionToTheEmergencyNumberAndCallsIt() {
		RescueScreen screen = App.start();
		screen.findViewById(R.id.buttonyellow).performLongClick();
		assertEquals("Sending SMS..", App.progress());
		App.locate(0, 8);
		// At 9 s nothing has been sent; the next second reaches the 10 s mark.
		App.idle(9000);
		assertTrue(HostShadows.RecordingSmsManager.sent.isEmpty());

		App.idle(1000);
		assertEquals(1, HostShadows.RecordingSmsManager.sent.size());
		TextSmsParams sms = HostShadows.RecordingSmsManager.sent.get(0);
		// With no emernum stored, the yellow button uses 112 and the text "Help Me".
		assertEquals("112", sms.getDestinationAddress());
		assertEquals("Help Me\n\nLatitude :55.5\nLongitude: 12.25\nAccuracy: 8.0m", sms.getText());
		calls(screen, "112");
		startsTheOverlay(screen);
	}

	@Test
	public void redButtonCallsTheRescueNumberAndTextsEachSetContact() {
		// Red uses emernum2. The empty slot 2 and the unset slots 3 and 5 are skipped, which
		// leaves slots 1 and 4.
		App.prefs().edit().putString("selectedLang", "Danish").putString("emernum2", "4545")
				.putString("contactnum1", "111").putString("contactnum2", "")
				.putString("contactnum4", "444").commit();
		RescueScreen screen = App.start();
		screen.findViewById(R.id.buttonred).performLongClick();
		assertEquals("at sende SMS..", App.progress());
		App.locate(0, 8);
		App.idle(10000);

		assertEquals(Arrays.asList("4545", "111", "444"), HostShadows.RecordingSmsManager.numbers());
		startsTheOverlay(screen);
		calls(screen, "4545");
	}

	@Test
	public void aBodyLongerThanOneSmsGoesInParts() {
		String text = "I fell through the ice on the lake and cannot get out, my legs are numb. "
				+ "Please send help quickly, I am near the old boathouse.";
		App.prefs().edit().putString("emertext", text).putString("contactnum1", "111").commit();
		sendsAfterTenSeconds(App.start(), R.id.buttonred);
		// The body goes in two parts to each recipient, and the parts of one recipient join back
		// to the full text.
		assertEquals(Arrays.asList("112", "112", "111", "111"), HostShadows.RecordingSmsManager.numbers());
		List<TextSmsParams> sent = HostShadows.RecordingSmsManager.sent;
		assertEquals(text + "\n\nLatitude :55.5\nLongitude: 12.25\nAccuracy: 8.0m",
				sent.get(2).getText() + sent.get(3).getText());
	}

	@Test
	public void sentReportsToastByResult() throws Exception {
		App.prefs().edit().putString("contactnum1", "111").commit();
		RescueScreen screen = App.start();
		sendsAfterTenSeconds(screen, R.id.buttonred);
		String[][] toasts = {
				{ "Message is sent to Emergency Number successfully",
						"Error in sending Message to Emergency Number" },
				{ "Message is sent to rescue contact", "Error in sending Message to Rescue contact" } };
		for (int i = 0; i < 2; i++) {
			TextSmsParams sms = HostShadows.RecordingSmsManager.sent.get(i);
			// Index 0 is the emergency-number message and index 1 the contact's. Each sent intent
			// is fired with success, then with failure, and each result has its own toast.
			sms.getSentIntent().send(screen, Activity.RESULT_OK, null);
			App.idle(0);
			assertEquals(toasts[i][0], ShadowToast.getTextOfLatestToast());
			sms.getSentIntent().send(screen, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
			App.idle(0);
			assertEquals(toasts[i][1], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Keeps only the system-alert windows, which is how the overlay is told apart from the
	 * activity's own views.
	 */
	private static List<View> alerts(ShadowWindowManagerImpl windows) {
		List<View> alerts = new ArrayList<View>();
		for (View view : windows.getViews())
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type
					== WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
				alerts.add(view);
		return alerts;
	}

	@Test
	public void overlayShowsThePositionUntilTheServiceStops() throws Exception {
		ActivityController<RescueScreen> controller = App.launch();
		// A fresh launch shows the licence dialog, which is accepted here without App.start.
		App.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		RescueScreen screen = controller.get();
		sendsAfterTenSeconds(screen, R.id.buttonyellow);
		calls(screen, "112");
		Intent started = shadowOf(screen).getNextStartedService();
		ServiceController<SimpleService> service = Robolectric.buildService(SimpleService.class, started).create();

		ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(WindowManager.class));
		assertEquals(1, alerts(windows).size());
		View overlay = alerts(windows).get(0);
		// The overlay shows the same text that RescueScreen keeps in strReturnedAddress.
		assertEquals(RescueScreen.strReturnedAddress.toString(),
				((TextView) overlay.findViewById(R.id.textView1)).getText().toString());
		assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);

		Messenger messenger = new Messenger(service.get().onBind(started));
		messenger.send(Message.obtain(null, SimpleService.MSG_PLAY_VIDEO));
		messenger.send(Message.obtain(null, SimpleService.MSG_VIDEO_LOOP_MODE));
		App.idle(0);
		// The play and loop messages leave exactly one overlay window.
		assertEquals(1, alerts(windows).size());

		service.destroy();
		assertTrue(alerts(windows).isEmpty());

		// Drains earlier stop records, so the next check sees only the stop caused by the pause
		// and resume.
		while (shadowOf(screen).getNextStoppedService() != null)
			;
		controller.pause().resume();
		assertEquals(SimpleService.class.getName(),
				shadowOf(screen).getNextStoppedService().getComponent().getClassName());
	}

	private static Location at(String provider, long offsetMillis, float accuracy) {
		// The offset is negated, so a positive offset gives a location newer than now.
		Location location = App.fix(provider, -offsetMillis, accuracy);
		// A negative accuracy means the location has no accuracy at all.
		if (accuracy < 0)
			location.removeAccuracy();
		return location;
	}

	@Test
	public void betterLocationRules() {
		Location best = at(GPS_PROVIDER, 0, 50);
		// 150 s newer wins even at 900 m; 150 s older loses even at 5 m; an older 30 m location
		// beats 50 m.
		assertTrue(Locator.isBetterLocation(at(NETWORK_PROVIDER, 150000, 900), best));
		assertFalse(Locator.isBetterLocation(at(NETWORK_PROVIDER, -150000, 5), best));
		assertTrue(Locator.isBetterLocation(at(NETWORK_PROVIDER, -1000, 30), best));
		// 50.5 against 50 truncates to 0, and the location is newer, so it wins.
		assertTrue(Locator.isBetterLocation(at(NETWORK_PROVIDER, 1000, 50.5f), best));
		assertTrue(Locator.isBetterLocation(at(GPS_PROVIDER, 1000, 120), best));
		assertFalse(Locator.isBetterLocation(at(NETWORK_PROVIDER, 1000, 120), best));
		// 151 against 50 is 101 worse, beyond the 100 allowed for the same provider.
		assertFalse(Locator.isBetterLocation(at(GPS_PROVIDER, 1000, 151), best));
		assertFalse(Locator.isBetterLocation(at(GPS_PROVIDER, -1000, 50), best));

		Location network = at(NETWORK_PROVIDER, 0, -1);
		// Without accuracy, GPS wins even when older, a newer network location beats a network
		// one, and a network location never replaces GPS.
		assertTrue(Locator.isBetterLocation(at(GPS_PROVIDER, -1000, -1), network));
		assertTrue(Locator.isBetterLocation(at(NETWORK_PROVIDER, 1000, -1), network));
		assertFalse(Locator.isBetterLocation(at(NETWORK_PROVIDER, -1000, -1), network));
		assertFalse(Locator.isBetterLocation(at(NETWORK_PROVIDER, 1000, -1), at(GPS_PROVIDER, 0, -1)));
	}

	@Test
	public void bestLastKnownLocationPrefersTheBetterFix() {
		// Neither provider has a cached location yet, so the result is null.
		assertNull(Locator.getBestLastKnownLocation(locationManager));
		shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 0, 40));
		assertEquals(GPS_PROVIDER, Locator.getBestLastKnownLocation(locationManager).getProvider());
		shadowOf(locationManager).setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 0, 20));
		// At equal times the more accurate location wins: network at 20 m over GPS at 40 m, then
		// GPS at 10 m over network.
		assertEquals(NETWORK_PROVIDER, Locator.getBestLastKnownLocation(locationManager).getProvider());
		shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 0, 10));
		assertEquals(GPS_PROVIDER, Locator.getBestLastKnownLocation(locationManager).getProvider());
	}

	@Test
	public void firstFixIsOnlyStored() {
		final List<Location> reported = new ArrayList<Location>();
		// Registers a Locator without the app, reporting into the list.
		Locator locator = new Locator(RuntimeEnvironment.getApplication(), reported::add);
		shadowOf(locationManager).simulateLocation(App.fix(GPS_PROVIDER, 0, 200));
		App.idle(0);
		assertTrue(reported.isEmpty());
		assertEquals(200f, locator.location.getAccuracy(), 0);

		shadowOf(locationManager).simulateLocation(App.fix(GPS_PROVIDER, 0, 150));
		App.idle(0);
		// 150 m beats 200 m but is over 120 m, so it is stored and not reported.
		assertTrue(reported.isEmpty());
		assertEquals(150f, locator.location.getAccuracy(), 0);

		shadowOf(locationManager).simulateLocation(App.fix(GPS_PROVIDER, 0, 5));
		App.idle(0);
		assertEquals(1, reported.size());
		// The 5 m location is reported once and all updates are removed.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}
}
