/*
 * Android activity for an emergency screen. Long-pressing the yellow or red button starts a
 * location lookup, waits 10 seconds, then texts the emergency message and dials a number; tapping
 * the locate button shows the address panel for 14 seconds. Location results arrive in the inner
 * EmergencyLocator callback, which rebuilds the static strReturnedAddress. sendMessage and
 * sendRescueMessage append that address to the SMS body, and the same callback updates the text
 * views on the UI thread. The language, numbers and message text come from the "Preference" shared
 * preferences, where Danish switches the locale, dialog texts and button images.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class RescueScreen extends Activity {

	/**
	 * Values passed to setLocationState: STATE_V when coordinates were found without a geocoded
	 * address, STATE_X when there is no usable fix, and STATE_X_OR_V as the starting value before
	 * any callback.
	 */
	private static final int STATE_V = 1;
	private static final int STATE_X = 2;
	private static final int STATE_X_OR_V = 0;
	static String mLocationString = "";

	public static String checkNotification = "show on top";
	static int locationState = STATE_X_OR_V;

	/**
	 * Static, so it outlives any one activity instance; each location callback replaces it with a
	 * new builder, and both SMS senders read whatever it holds at the moment they run.
	 */
	static StringBuilder strReturnedAddress = new StringBuilder("");
	static StringBuilder strReturnedTime = new StringBuilder("Address:\n");

	private static AtomicBoolean isSending = new AtomicBoolean(false);
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	Button mGetLoc;
	TextView mLocationData, mTimeStamp;
	Button yellowButton, redButton;
	RelativeLayout innerLayout;
	Locator mLocator = null;
	String langpref = "English";
	AlertDialog gpsAlert;

	/**
	 * Formatted once when the activity is built; updateGUI overwrites it with the time each new
	 * location is displayed.
	 */
	String currentDateTimeString = DateFormat.getDateTimeInstance().format(
			new Date());

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; it enables the title-bar spinner that updateUIText
		// toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		pref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		editor = pref.edit();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated
		
		// The default display's pixel size picks the layout: exactly 320 by 480 uses the optimus
		// layout, and any other size, including 480 by 320, uses main, so both layouts need the
		// same view IDs.
		if(width==320 && height==480)
		{
			setContentView(R.layout.optimus);
		}
		else{
			setContentView(R.layout.main);
		}
		Eula.show(this);

		showGPSError();

		mGetLoc = (Button) findViewById(R.id.button1);
		Button mAbout = (Button) findViewById(R.id.buttonhelp);
		Button mSettings = (Button) findViewById(R.id.settings);
		Button mMap = (Button) findViewById(R.id.maps);
		Button mCPR = (Button) findViewById(R.id.cpr);
		innerLayout = (RelativeLayout) findViewById(R.id.innerLayout);

		mLocationData = (TextView) findViewById(R.id.textView1);
		mTimeStamp = (TextView) findViewById(R.id.timestamp);
		yellowButton = (Button) findViewById(R.id.buttonyellow);
		redButton = (Button) findViewById(R.id.buttonred);
		// Runs only after all views are found, because it sets text and backgrounds on mGetLoc,
		// redButton and yellowButton.
		updateUIText();

		yellowButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The locator starts first so the 10-second delay below gives it a chance to
				// rebuild strReturnedAddress before phoneCallYellow puts it into the SMS; the
				// non-cancellable dialog holds the screen meanwhile.
				startLocator();
				final ProgressDialog dialog = new ProgressDialog(RescueScreen.this);
				pref = getSharedPreferences("Preference",
						Context.MODE_PRIVATE);
				editor = pref.edit();
				// Read fresh on each press so a language changed in Settings applies; it also sets
				// the field onGoodLocation checks for the accuracy warning.
				langpref = pref.getString("selectedLang", "");
				if(langpref.equalsIgnoreCase("Danish"))
					dialog.setMessage("at sende SMS..");
				else
					dialog.setMessage("Sending SMS..");
						dialog.setCancelable(false);
						dialog.show();
						// The Handler is created on the UI thread, so the delayed run executes
						// there: phoneCallYellow texts and dials, then SimpleService starts and
						// the dialog closes.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								phoneCallYellow();
								startService(new Intent(RescueScreen.this, SimpleService.class));
								dialog.cancel();
							}
						}, 10000);

				// Returning true consumes the long press so no ordinary click follows it.
				return true;
			}
		});
		

				redButton.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						
						startLocator();
						final ProgressDialog dialog = new ProgressDialog(RescueScreen.this);
						pref = getSharedPreferences("Preference",
								Context.MODE_PRIVATE);
						editor = pref.edit();
						langpref = pref.getString("selectedLang", "");
						if(langpref.equalsIgnoreCase("Danish"))
							dialog.setMessage("at sende SMS..");
						else
							dialog.setMessage("Sending SMS..");
						dialog.setCancelable(false);
						dialog.show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// The red button calls emernum2 and then texts each of the five
								// rescue contacts that have a number set.
								startService(new Intent(RescueScreen.this, SimpleService.class));
								// phoneCallRed texts emernum2 and starts the call before the
								// contact messages go out; a missing contact or a failed send is
								// caught inside each sendmsg, so the rest still run.
								phoneCallRed();
								sendmsg1();
								sendmsg2();
								sendmsg3();
								sendmsg4();
								sendmsg5();
								dialog.cancel();
							}
						}, 10000);
						return true;
						
					}
				});
				
			
			mGetLoc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
						startLocator();
						strReturnedAddress = new StringBuilder("");
						final ProgressDialog dialog = new ProgressDialog(RescueScreen.this);
						pref = getSharedPreferences("Preference",
								Context.MODE_PRIVATE);
						editor = pref.edit();

						langpref = pref.getString("selectedLang", "");

						if (langpref.equalsIgnoreCase("Danish")) {
							dialog.setMessage("Opdatering position..");
						} else {
							dialog.setMessage("Updating Position..");
						}
						dialog.setCancelable(false);
						dialog.show();
						// true makes the two animations share one interpolator: the fade goes from
						// invisible to opaque in 100 ms while the slide moves the panel down from
						// one of its own heights above to its place in 300 ms.
						AnimationSet set = new AnimationSet(true);

						Animation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(100);
						set.addAnimation(animation);

						Animation animation1 = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						animation1.setDuration(300);
						set.addAnimation(animation1);

						// Both 14-second runnables come from the same click: one closes the
						// dialog, the other hides the panel and restores the locate button, so the
						// panel stays up that long whether or not a location arrives.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								dialog.cancel();
							}
						}, 14000);

						innerLayout.setAnimation(set);

						// The panel takes the locate button's place until the second timer swaps
						// them back.
						innerLayout.setVisibility(View.VISIBLE);
						mGetLoc.setVisibility(View.GONE);

						try {
							if (getLocation().length() != 0)
								mLocationData.setText(getLocation());

						} catch (NullPointerException e) {
							e.printStackTrace();

						}

						new Handler().postDelayed(new Runnable() {
							public void run() {
								innerLayout.setVisibility(View.GONE);

								mGetLoc.setVisibility(View.VISIBLE);
							}
						}, 14000);

				

				}
			});
		/* rest of the buttons */

		mAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(), Info.class));

			}
		});

		mSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						Settings.class));

			}
		});

		mMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// call and display map
				startActivity(new Intent(getApplicationContext(),
						ShowMap1.class));

			}
		});

		mCPR.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// go to CPR guide
				startActivity(new Intent(getApplicationContext(),
						CPRGuide.class));
			}
		});

	}

	private void showGPSError() {
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The alert appears only when both the GPS and network providers are off, and not again
		// while it still shows.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !manager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& (gpsAlert == null || !gpsAlert.isShowing()))
			buildAlertMessageNoGps();

	}

	/**
	 * Builds a non-cancellable dialog whose only button opens the system location source settings;
	 * the two branches differ only in the message language. The dialog is kept in gpsAlert so
	 * showGPSError can tell whether it is still on screen.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		
		if (pref.getString("selectedLang", "").equalsIgnoreCase("Danish")) {
			builder.setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(
								final DialogInterface dialog,
								final int id) {
							final Intent callGPSSettingIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(callGPSSettingIntent);
						}
					});
			builder.setMessage("Skal du aktivere placeringstjenester");
			gpsAlert = builder.create();
			gpsAlert.show();

		} else {
			builder.setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(
								final DialogInterface dialog,
								final int id) {
							final Intent callGPSSettingIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(callGPSSettingIntent);
						}
					});
			builder.setMessage("Please enable location services");
			gpsAlert = builder.create();
			gpsAlert.show();

		}

	}

	@Override
	protected void onPause() {

		// Each lifecycle hook refreshes the locale, button images and spinner so they match the
		// current language preference.
		updateUIText();
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		updateUIText();
		super.onBackPressed();
	}

	@Override
	protected void onRestart() {

		updateUIText();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		updateUIText();
		// onStart runs on every return to the activity, so the provider check repeats, for example
		// after the user comes back from location settings with both providers still off.
		showGPSError();
		pref.edit();
		// Clears the stored location text at each start; updateNoGPS writes its not-found text
		// into the same key.
		editor.putString("LocContent", "");
		editor.commit();
		super.onStart();
	}

	@Override
	protected void onStop() {

		updateUIText();

		super.onStop();
	}

	private boolean getIsSendingState() {

		return isSending.get();
	}

	private void updateUIText() {
		// The title-bar spinner follows isSending.
		setProgressBarIndeterminateVisibility(getIsSendingState());

		// Any other value, including an unset preference that reads as empty, falls back to
		// English.
		if (pref.getString("selectedLang", "").equalsIgnoreCase("Danish")) {
			// Setting the danish Locale button
			Locale locale = new Locale("da");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;

			// Setting the default locale and the application resources' configuration is what
			// makes the getText call below return the string for the chosen language.
			getApplicationContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
			mGetLoc.setText(getResources().getText(R.string.getlocationbutton));
			redButton.setBackgroundResource(R.drawable.redonedanish);
			yellowButton.setBackgroundResource(R.drawable.yellowdanish);

		} else {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;

			getApplicationContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
			redButton.setBackgroundResource(R.drawable.redone);
			yellowButton.setBackgroundResource(R.drawable.yellowone);
			mGetLoc.setText(getResources().getText(R.string.getlocationbutton));
		}
	}

	private void phoneCallYellow() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		// An empty or unset emernum falls back to 112; the SMS is handed to SmsManager before the
		// call intent starts, so the text is queued first.
		String emerNum = pref.getString("emernum", "");
		if (emerNum.length() == 0)
			emerNum = "112";

		sendMessage(emerNum);

		String uri = "tel:" + emerNum;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	private void phoneCallRed() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		// The red button reads emernum2, while the yellow button reads emernum.
		String emerNum2 = pref.getString("emernum2", "");
		// Same fallback as the yellow path: an empty emernum2 becomes 112.
		if (emerNum2.length() == 0)
			emerNum2 = "112";

		sendMessage(emerNum2);

		String uri = "tel:" + emerNum2;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);

	}

	/**
	 * Returns the stored emertext, or Help Me when it is empty or unset; both senders put it on
	 * the first line of the SMS body.
	 */
	private String getmessage() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		String emerText = pref.getString("emertext", "");
		if (emerText.length() == 0)
			emerText = "Help Me";

		return emerText;
	}

	private String getLocation() {
		return strReturnedAddress.toString();
	}

	/**
	 * The body is the message text, a newline, then the current address; with no fix yet the
	 * address is empty and only the text goes out. Any exception is printed and swallowed, so the
	 * caller still dials.
	 */
	private void sendMessage(String number) {

		try {

			PendingIntent piSent = PendingIntent.getBroadcast(
					getBaseContext(), 0, new Intent("com.emergency.sent"), 0);
			SmsManager smsManager = SmsManager.getDefault();
			// A body too long for one SMS goes in parts, each reporting to piSent.
			ArrayList<String> parts = smsManager.divideMessage(getmessage() + "\n"
					+ getLocation());
			// With three parts, nCopies builds a list of three references to the same piSent.
			smsManager.sendMultipartTextMessage(number, null, parts,
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), piSent)), null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same body and splitting as sendMessage, but send results are broadcast under a separate
	 * action, so a receiver can tell contact messages from the emergency-number message.
	 */
	private void sendRescueMessage(String number) {

		try {

			PendingIntent piSent = PendingIntent.getBroadcast(
					getBaseContext(), 0, new Intent("com.rescuecontact.sent"), 0);
			SmsManager smsManager = SmsManager.getDefault();
			
			ArrayList<String> parts = smsManager.divideMessage(getmessage() + "\n"
					+ getLocation());
			smsManager.sendMultipartTextMessage(number, null, parts,
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), piSent)), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendmsg1() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		try {
			// getString returns null when contactnum1 was never stored, so length throws and the
			// catch skips the contact; an empty string is skipped by the length check. sendmsg2 to
			// sendmsg5 repeat this for their own keys.
			String contact = pref.getString("contactnum1", null);
			if (contact.length() > 0) {

				sendRescueMessage(contact);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void sendmsg2() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		try {
			String contact = pref.getString("contactnum2", null);
			if (contact.length() > 0) {

				sendRescueMessage(contact);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void sendmsg3() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		try {
			String contact = pref.getString("contactnum3", null);
			if (contact.length() > 0) {

				sendRescueMessage(contact);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void sendmsg4() {

		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		try {
			String contact = pref.getString("contactnum4", null);
			if (contact.length() > 0) {

				sendRescueMessage(contact);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void sendmsg5() {
		pref = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		try {
			String contact = pref.getString("contactnum5", null);
			if (contact.length() > 0) {

				sendRescueMessage(contact);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each call creates a new Locator with a fresh EmergencyLocator and replaces the field; an
	 * existing one is only logged.
	 */
	private void startLocator() {
		if (mLocator != null)
			Log.e("Rescue Screen", "locator exists ");

		mLocator = new Locator(this, new EmergencyLocator());

	}

	/**
	 * Both fields are static, so every instance sees the last status text and state.
	 */
	public void setLocationState(String locationString, int state) {
		mLocationString = locationString;
		locationState = state;
	}

	protected void updateGUI() {
		// runOnUiThread lets the location callback call this from any thread; the timestamp marks
		// when the text is shown, not when the fix was taken.
		runOnUiThread(new Runnable() {
			public void run() {
				mLocationData.setText("");
				updateTextField(mLocationData, strReturnedAddress);
				currentDateTimeString = DateFormat.getDateTimeInstance().format(
						new Date());
				updateTextField(mTimeStamp, currentDateTimeString);
			}
		});
	}

	protected void updateNoGPS() {
		// Shows the not-found text and stores it under LocContent, the key onStart clears.
		runOnUiThread(new Runnable() {

			public void run() {
				pref.edit();
				mLocationData.setText("Location Not Found");
				pref.edit();
				editor.putString("LocContent", "Location Not Found");
				editor.commit();
			}
		});

	}

	protected void updateTextField(TextView textLocation, String text) {
		textLocation.setText(text);
	}

	protected void updateTextField(TextView textLocation, StringBuilder text) {
		// A null builder shows a retry hint instead of the address.
		if (text != null)
			textLocation.setText(text);
		else
			textLocation.setText("location not found, try again.");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen stops SimpleService, which the yellow and red handlers start
		// after sending.
		stopService(new Intent(this, SimpleService.class));
		stopService(new Intent("in.wptrafficanalyzer.sent"));
	}

	/**
	 * Callback handed to each Locator; it turns a fix into the text sent by SMS and shown on
	 * screen, replacing strReturnedAddress with a new builder in every branch before filling it.
	 */
	private class EmergencyLocator implements Locator.BetterLocationListener {
		@Override
		public void onGoodLocation(Location location) {

			if (location != null) {
				// currentDate is taken once so the logged delta and the age test use the same now:
				// a fix stamped 25000 ms earlier exceeds 20000 and counts as missing, while one
				// 5000 ms old goes on to geocoding.
				Date currentDate = new Date();
				try {
					System.out.println(currentDate.getTime()
							- location.getTime() + "timedelta");
				} catch (NullPointerException e) {

					System.out.println(currentDate.getTime()
							- location.getTime() + "timedelta1");

					e.printStackTrace();
				}

				// a fix older than 20 seconds counts as no location
				if ((currentDate.getTime() - location.getTime()) > 20000L) {
					strReturnedAddress = new StringBuilder("");
					setLocationState("No location info, sending anyway.",
							STATE_X);
					updateNoGPS();
				}

				else {

					strReturnedAddress = new StringBuilder("");

					// Asks for at most one English address; an IOException leaves addresses null,
					// which falls through to the coordinates-only branch.
					Geocoder geocoder = new Geocoder(getApplicationContext(),
							Locale.ENGLISH);
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocation(
								location.getLatitude(), location.getLongitude(),
								1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (addresses != null && !addresses.isEmpty()) {
						strReturnedAddress = new StringBuilder("");

						Address returnedAddress = addresses.get(0);
						// getMaxAddressLineIndex is inclusive, hence the <=; an index of 2 yields
						// three lines, each ending in a newline.
						for (int i = 0; i <= returnedAddress
								.getMaxAddressLineIndex(); i++) {
							strReturnedAddress.append(
									returnedAddress.getAddressLine(i)).append(
									"\n");
						}
						strReturnedAddress
								.append("\nLatitude :" + location.getLatitude())
								.append("\n");
						strReturnedAddress.append(
								"Longitude: " + location.getLongitude()).append(
								"\n");
						strReturnedAddress.append("Accuracy: "
								+ location.getAccuracy() + "m");
						System.out.println(location.getLatitude()
								+ "when add found");

						// Accuracy is a radius in meters: 150 appends the warning and 40 does not.
						// The warning's language comes from langpref, last set by a button
						// handler, and is English until one has run.
						if (location.getAccuracy() > 100) {

							if (langpref.equalsIgnoreCase("Danish")) {
								strReturnedAddress
										.append("\nN\u00f8jagtighed er mere end 100 meter");

							} else {
								strReturnedAddress
										.append("\nAccuracy is more than 100 meters");
							}

						}

						pref.edit();
						// The accuracy is saved only when an address was found.
						editor.putFloat("accuracy", location.getAccuracy());
						editor.commit();

						updateGUI();

					} else {
						strReturnedAddress = new StringBuilder("");
						strReturnedAddress
								.append("\nLatitude :" + location.getLatitude())
								.append("\n");
						strReturnedAddress.append(
								"Longitude: " + location.getLongitude()).append(
								"\n");
						strReturnedAddress.append("Accuracy: "
								+ location.getAccuracy() + "m");
						System.out.println(strReturnedAddress
								+ "when latitude found");
						updateGUI();
						// Only the coordinates-only branch sets STATE_V; the address branch leaves
						// the earlier state as it was.
						setLocationState("Location found", STATE_V);

					}
				}
			} else {
				// A null fix is handled the same way as a stale one.
				strReturnedAddress = new StringBuilder("");
				setLocationState("No location info, sending anyway.",
						STATE_X);
				updateNoGPS();
			}
		}

	}

}
