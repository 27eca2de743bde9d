/*
 * Robolectric tests of launching RescueScreen: the licence dialog on first start, what accepting
 * and refusing it do, and the prompt when both location providers are off. A second App.launch in
 * the same test shows whether the answer was kept.
 */
package com.belvalix.rescueapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start: RescueScreen from the launcher, behind the licence agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksForTheAgreementOnce() {
		RescueScreen screen = App.launch().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("License Agreement", shadowOf(eula).getTitle());
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("This app helps you"));
		// The dialog is not cancelable, so back cannot dismiss it without a choice.
		assertFalse(shadowOf(eula).isCancelable());

		App.press(eula, AlertDialog.BUTTON_POSITIVE);
		assertFalse(eula.isShowing());
		assertFalse(screen.isFinishing());
		assertEquals("Get My Position", ((Button) screen.findViewById(R.id.button1)).getText().toString());

		// Clears Robolectric's latest-dialog record, so the null check sees only dialogs from the
		// second launch.
		ShadowDialog.reset();
		App.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusingTheAgreementClosesTheApp() {
		RescueScreen screen = App.launch().get();
		App.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());

		// A refusal is not remembered, and the next launch asks again.
		App.launch();
		assertEquals("License Agreement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void locationServicesOffAsksToEnableThem() {
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		App.launch();
		assertEquals("Please enable location services",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
