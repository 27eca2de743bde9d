/*
 * Shadows that the Robolectric run loads in place of its own for the context, the SMS manager, the
 * zoom buttons and the geocoder. RecordingSmsManager and FixedGeocoder keep static lists that
 * every test in the JVM shares. reset() empties those lists, and ScreensTest calls it in setUp.
 * Without that call, messages and addresses from one test carry into the next.
 */
package com.belvalix.rescueapp;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.ZoomButtonsController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/** Where Robolectric stands in for the phone differently from it, set in robolectric.properties. */
public class HostShadows {

	/** Robolectric resets only its own shadows between tests: the tests call this. */
	static void reset() {
		// The static lists outlive each test, so a test that reads sent.get(0) could otherwise see
		// a message left by an earlier test.
		RecordingSmsManager.sent.clear();
		FixedGeocoder.addresses.clear();
	}

	/**
	 * Robolectric refuses an implicit service intent whatever the target; the platform refuses it
	 * only from target 21 and warns below, where this app's target lies.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class LegacyContextImpl extends ShadowContextImpl {
		/**
		 * Below LOLLIPOP an implicit intent only logs a warning and is let through. An explicit
		 * intent, with a component or package set, passes without a word.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
					>= Build.VERSION_CODES.LOLLIPOP)
				super.validateServiceIntent(service);
			else if (service.getComponent() == null && service.getPackage() == null)
				Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
		}
	}

	/** Keeps every message sent, where Robolectric keeps only the last. */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {
		/**
		 * Shared by all instances and tests, and emptied only by reset(). It holds every plain
		 * text and every multipart part, in the order they were sent.
		 */
		static final List<TextSmsParams> sent = new ArrayList<TextSmsParams>();

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String scAddress, String text,
				PendingIntent sentIntent, PendingIntent deliveryIntent) {
			// super is not called, so Robolectric's own last-message record stays empty. Nothing
			// here ever sends either PendingIntent.
			sent.add(new TextSmsParams(destination, scAddress, text, sentIntent, deliveryIntent));
		}

		/** The phone splits a text by its SMS service, which Robolectric lacks. */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Uses the platform's own fragmenting, so a text longer than one SMS comes back as the
			// parts a phone would send.
			return SmsMessage.fragmentText(text);
		}

		/** Each part goes as an SMS of its own. */
		@Implementation
		@Override
		protected void sendMultipartTextMessage(String destination, String scAddress,
				ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
				ArrayList<PendingIntent> deliveryIntents) {
			// Delivery intents are dropped, and each part gets the sent intent at its own index.
			// sentIntents must therefore hold at least as many entries as there are parts, or get
			// throws.
			for (int i = 0; i < parts.size(); i++)
				sendTextMessage(destination, scAddress, parts.get(i), sentIntents.get(i), null);
		}

		/**
		 * Destinations in send order, one per SMS, so a number appears once for each part sent to
		 * it.
		 */
		static List<String> numbers() {
			List<String> numbers = new ArrayList<String>();
			for (TextSmsParams sms : sent)
				numbers.add(sms.getDestinationAddress());
			return numbers;
		}
	}

	/** Robolectric never builds the zoom buttons' window, so there is none to show or hide. */
	@Implements(ZoomButtonsController.class)
	public static class ZoomButtons extends ShadowZoomButtonsController {
		@Implementation
		protected void setVisible(boolean visible) {
		}
	}

	/** The phone's geocoder: answers with the addresses that a test gives, none by default. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Empty by default, so the app finds no address unless a test adds some before the lookup.
		 * reset() clears it.
		 */
		static final List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Latitude and longitude are ignored. It copies the first maxResults entries, so the
			// app cannot change the test's list. With three stored and maxResults 1, the first
			// address comes back. A negative maxResults makes subList throw.
			return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
		}
	}
}
