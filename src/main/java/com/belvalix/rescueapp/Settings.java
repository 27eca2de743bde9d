/*
 * Lets the user configure an emergency helper app: the SMS text, two emergency numbers, the
 * contact used for a staged incoming call, the interface language and a full data reset. All
 * settings live in the private SharedPreferences file "Preference", which is read through the
 * shared pref and editor fields and written with commit(). Button clicks set dialogId and open
 * showDisplayDialog, whose OK handler uses openDialogId to decide which key to save. The contact
 * picker result and the reset both end by restarting this activity and finishing the current one,
 * so onCreate reloads every label and value from the stored preferences. Language choice is kept
 * as "English" or "Danish" under selectedLang and applied by updateUIText.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Settings extends Activity {

	ArrayList<String> contactData = new ArrayList<String>();
	/**
	 * dialogId is only the value passed to showDisplayDialog; openDialogId is what that method
	 * records and what its OK handler reads. The ids are 1 for message text, 2 for the first
	 * number, 3 for reset and 4 for the second number.
	 */
	int dialogId = 0;
	int openDialogId = 0;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Button play;
	Button callback;
	TextView selectedNum;
	Button configure;
	Button loca;
	Button lang;
	Button reset;
	/**
	 * Set by the location button before buildAlertMessageNoGps runs: 1 means GPS was off and 2
	 * means it was on. Any other value leaves the dialog without a message.
	 */
	int gpsFlag = 0;
	Button mAddContacts;
	Button mEmergencyNum;
	Button mEmergencyNum2;
	Button mSmsText;

	public static String globalNumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

		mSmsText = (Button) findViewById(R.id.smstext);
		mAddContacts = (Button) findViewById(R.id.addcontacts);
		mEmergencyNum = (Button) findViewById(R.id.edoitemergencty);
		mEmergencyNum2 = (Button) findViewById(R.id.emer2);

		play = (Button) findViewById(R.id.callback);
		configure = (Button) findViewById(R.id.callbackcinfig);
		callback = (Button) findViewById(R.id.callbacktext);
		selectedNum = (TextView) findViewById(R.id.selectednum);

		loca = (Button) findViewById(R.id.location);
		lang = (Button) findViewById(R.id.changeLanguage);
		reset = (Button) findViewById(R.id.resetapp);

		// Center the text
		selectedNum.setGravity(Gravity.CENTER);
		callback.setClickable(false);

		// UI Customisation
		mSmsText.setBackgroundColor(Color.parseColor("#333333"));
		mAddContacts.setBackgroundColor(Color.parseColor("#555555"));
		loca.setBackgroundColor(Color.parseColor("#333333"));
		mEmergencyNum.setBackgroundColor(Color.parseColor("#555555"));
		mEmergencyNum2.setBackgroundColor(Color.parseColor("#333333"));
		lang.setBackgroundColor(Color.parseColor("#555555"));
		reset.setBackgroundColor(Color.parseColor("#333333"));
		selectedNum.setMaxLines(2);
		configure.setBackgroundColor(Color.parseColor("#990011"));
		play.setBackgroundColor(Color.parseColor("#339900"));
		configure.setTextColor(Color.WHITE);
		play.setTextColor(Color.WHITE);
		callback.setBackgroundColor(Color.parseColor("#444444"));
		selectedNum.setBackgroundColor(Color.parseColor("#444444"));
		showGpsState();
		// pref and editor must be assigned before updateUIText, which reads selectedLang.
		// showGpsState above does not touch preferences, so it can run earlier.
		pref = getSharedPreferences("Preference", Settings.MODE_PRIVATE);
		editor = pref.edit();
		updateUIText();

		// Shows the stored caller, or a single space when fakedata has never been saved.
		showSelectedNum();

		mSmsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialogId = 1;
				showDisplayDialog(dialogId);
			}
		});

		lang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeLanguageDialog();
			}
		});

		configure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system contact picker. The chosen contact comes back to
				// onActivityResult under CONTACT_PICKER_RESULT.
				Intent i = new Intent(Intent.ACTION_PICK);
				i.setType(Contacts.CONTENT_TYPE);
				startActivityForResult(i, CONTACT_PICKER_RESULT);
			}
		});

		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is not cancelable, so it blocks input for the 5000 ms delay. The
				// handler then dismisses it and starts FakeCall.
				final ProgressDialog dialog = new ProgressDialog(Settings.this);
				dialog.setMessage("Preparing....");
				dialog.setCancelable(false);
				dialog.show();

				// After a timer given below the call will be activated
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.cancel();
						Intent intent = new Intent(getApplicationContext(),
								FakeCall.class);
						startActivity(intent);

					}
				}, 5000);
			}
		});

		loca.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				// Both branches only update gpsFlag and the text colour before showing the same
				// dialog. The location setting itself is never changed here.
				if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					gpsFlag = 1;
					loca.setTextColor(Color.GRAY);
					buildAlertMessageNoGps();
				}

				else {
					gpsFlag = 2;
					loca.setTextColor(Color.GREEN);
					buildAlertMessageNoGps();
				}
			}
		});
		mAddContacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ContactsScreen.class);
				startActivity(intent);
			}
		});
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				dialogId = 3;
				showDisplayDialog(dialogId);

			}
		});

		mEmergencyNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				dialogId = 2;
				showDisplayDialog(dialogId);
			}
		});

		mEmergencyNum2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				dialogId = 4;
				showDisplayDialog(dialogId);
			}
		});

	}

	@Override
	protected void onPause() {
		showGpsState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showGpsState();
		super.onResume();
	}

	/**
	 * Runs in onCreate, onPause and onResume, so the button colour follows the GPS state after the
	 * user returns from system settings: gray when GPS is off, green when it is on.
	 */
	private void showGpsState() {
		loca = (Button) findViewById(R.id.location);
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			loca.setTextColor(Color.GRAY);

		} else {
			loca.setTextColor(Color.GREEN);
		}

	}

	/**
	 * The message language comes from selectedLang, and any value other than "Danish" falls back
	 * to English. pref and editor are reassigned here on every call.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		pref = getSharedPreferences("Preference", Settings.MODE_PRIVATE);
		editor = pref.edit();
		String langpref = pref.getString("selectedLang", "");// fetch

		if (gpsFlag == 1) {

			if (langpref.equalsIgnoreCase("Danish")) {
				builder.setMessage("Din GPS er deaktiveret, skal du aktivere adgang til Position data");
			} else

				builder.setMessage("Your GPS is disabled, please enable to access location data");

		}
		if (gpsFlag == 2) {
			if (langpref.equalsIgnoreCase("Danish"))

				builder.setMessage("Din GPS er aktiveret, du ønsker at deaktivere?");

			else
				builder.setMessage("Your GPS is enabled, you want to disable?");
		}
		// OK opens the system location settings whichever state was reported. "No" only closes the
		// dialog.
		builder.setCancelable(false).setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {

						final Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private static final int CONTACT_PICKER_RESULT = 0;

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// A cancelled picker returns something other than RESULT_OK, and then nothing is stored.
		if (resultCode == Activity.RESULT_OK) {

			switch (reqCode) {
			case CONTACT_PICKER_RESULT:
				String number = "";
				String name = "";
				final List<String> nums = new ArrayList<String>();
				Cursor cursorNum = null;
				try {

					final Uri result = data.getData();

					// The picked contact URI ends with the contact id, which is used to select
					// that contact's phone rows.
					final String id = result.getLastPathSegment();

					cursorNum = getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=?", new String[] { id }, null);
					// cursors......indexing
					final int numIndex = cursorNum
							.getColumnIndex(Phone.NUMBER);

					// A contact with one phone row goes through the loop once. With several rows,
					// only the first is read, so nums never holds more than one entry.
					if (cursorNum.getCount() == 1) {

						if (cursorNum.moveToFirst()) {
							for (; cursorNum.isAfterLast() == false; cursorNum
									.moveToNext()) {
								number = cursorNum.getString(numIndex);
								name = cursorNum
										.getString(cursorNum
												.getColumnIndex(Phone.DISPLAY_NAME));
								nums.add(number);
							}
						}
					}

					else if (cursorNum.getCount() > 1) {
						if (cursorNum.moveToFirst()) {
							number = cursorNum.getString(numIndex);
							name = cursorNum.getString(cursorNum
									.getColumnIndex(Phone.DISPLAY_NAME));
							nums.add(number);
							cursorNum.moveToNext();
						}
					}

				} catch (final Exception e) {
				} finally {

					if (cursorNum != null) {
						cursorNum.close();
					}

					// Because nums holds at most one number, this branch also runs when the
					// contact has no phone rows or when the lookup threw. In that case number and
					// name are still empty strings.
					if (nums.size() <= 1) {

						// When the display name equals the number, the contact has no separate
						// name. For example, "12345678" with name "12345678" is saved as
						// "12345678\nUnknown".
						if (number.equalsIgnoreCase(name)) {
							name = "Unknown";
						}
						// The stored value keeps the newline so the number and name can sit on
						// separate lines. The label here shows them joined, as "\n12345678Ann",
						// until the restart reloads the two-line form.
						final String val = number + "\n" + name;
						editor.putString("fakedata", val);
						editor.commit();
						String singleLine = val.replace("\n", "");
						selectedNum.setText("\n" + singleLine);
						startActivity(new Intent(getApplicationContext(),
								Settings.class));
						finish();

					}
					// For an empty lookup the block above first stores "\nUnknown", since ""
					// equals ""; this then overwrites it with "Unknown Contact". The toast uses
					// the application context, so it still shows even though finish() was already
					// called.
					if (number.length() == 0) {
						editor.putString("fakedata", "Unknown Contact");
						editor.commit();
						Toast.makeText(getApplicationContext(),
								"No Contact Number", Toast.LENGTH_LONG).show();
					}

				}

				break;
			}
		}
	}

	/**
	 * Clicking either radio button commits the language, closes the dialog and relabels the
	 * buttons at once. Closing the dialog any other way keeps the current setting.
	 */
	public void changeLanguageDialog() {

		String langpref = pref.getString("selectedLang", "");// fetch

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) factory.inflate(
				R.layout.langlayout, null);
		layout.setVisibility(View.VISIBLE);

		final RadioButton englishButton = (RadioButton) layout.findViewById(R.id.radio1);
		final RadioButton danishButton = (RadioButton) layout.findViewById(R.id.radio2);

		builder.setView(layout);
		final AlertDialog dialog = builder.create();

		// Here the stored value is trimmed before comparing, so " Danish" also preselects Danish.
		// Any other value preselects English.
		if (langpref.trim().equalsIgnoreCase("Danish"))
			danishButton.setChecked(true);
		else
			englishButton.setChecked(true);

		englishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putString("selectedLang", "English");
				editor.commit();
				dialog.dismiss();
				updateUIText();

			}
		});

		danishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putString("selectedLang", "Danish");
				editor.commit();
				dialog.dismiss();
				updateUIText();

			}
		});

		dialog.show();
	}

	/**
	 * Builds one of four dialogs from id. For ids 1, 2 and 4, the text field is prefilled with the
	 * stored value or a default: "Help me" for the message, "112" for both numbers. Only the
	 * Danish branches replace the "cancel" label with "Afbryd".
	 */
	public void showDisplayDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText edit = new EditText(getApplicationContext());
		String langpref = pref.getString("selectedLang", "");// fetch

		System.out.println("langg" + langpref);
		String cancelLabel = "cancel";

		edit.setMaxLines(2);

		if (id == 1) {

			openDialogId = 1;
			if (pref.getString("emertext", "") != "")
				edit.setText(pref.getString("emertext", ""));
			else
				edit.setText("Help me");

			builder.setView(edit);

			if (langpref.equalsIgnoreCase("Danish")) {
				builder.setTitle("Ændre beskedens tekst");
				cancelLabel = "Afbryd";

			} else
				builder.setTitle("Edit Message Text");

		} else if (id == 2) {
			// Numeric input is set only for the two number dialogs; the message dialog accepts any
			// text.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			openDialogId = 2;

			if (pref.getString("emernum", "") != "")
				edit.setText(pref.getString("emernum", ""));
			else
				edit.setText("112");

			builder.setView(edit);
			if (langpref.equalsIgnoreCase("Danish")) {
				builder.setTitle("Ændre nødnummer");
				cancelLabel = "Afbryd";

			} else
				builder.setTitle("Edit Emergency Number");

		} else if (id == 3) {

			openDialogId = 3;
			if (langpref.equalsIgnoreCase("Danish")) {
				builder.setTitle("Nulstil App?");
				cancelLabel = "Afbryd";

			} else {
				builder.setTitle("Reset App?");
				builder.setMessage("Resetting the aplication will delete all the saved data");

			}

		} else if (id == 4) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			openDialogId = 4;

			if (pref.getString("emernum2", "") != "")
				edit.setText(pref.getString("emernum2", ""));
			else
				edit.setText("112");

			builder.setView(edit);
			if (langpref.equalsIgnoreCase("Danish")) {
				builder.setTitle("Ændre Red mig nummer");
				cancelLabel = "Afbryd";

			} else
				builder.setTitle("Edit Rescue Me Number");

		}

		// Runs when OK is clicked and reads openDialogId as it stands at that moment. An empty
		// field is saved as the same default that prefilled it, so the emertext, emernum and
		// emernum2 keys never end up empty through this dialog.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String str = edit.getText().toString();
				if (openDialogId == 1) {
					if (str == null || str.length() == 0)
						str = "Help me";

					if (str != null) {
						pref.edit();
						editor.putString("emertext", str);// save text
						editor.commit();

					}
				}

				if (openDialogId == 2) {
					if (str.length() == 0)
						str = "112";

					if (str != null) {
						pref.edit();
						editor.putString("emernum", str);// save text
						editor.commit();
					}
				}
				// The toast language is read before the preferences are cleared, so it matches the
				// language that was active when Reset was confirmed.
				if (openDialogId == 3) {

					pref = getSharedPreferences("Preference",
							Settings.MODE_PRIVATE);
					editor = pref.edit();

					String langpref = pref.getString("selectedLang", "");
					if (langpref.equalsIgnoreCase("Danish")) {

						Toast.makeText(getApplicationContext(),
								"data slettet", Toast.LENGTH_LONG).show();

					} else
						Toast.makeText(getApplicationContext(),
								"Data deleted", Toast.LENGTH_LONG).show();

					pref.edit();
					// clear() on commit wipes every key in "Preference", including selectedLang,
					// fakedata, emertext, emernum and emernum2. After the restart the app
					// therefore shows English and the built-in defaults.
					editor.remove("fakedata").clear().commit();
					editor.remove("selectedLang").clear().commit();
					editor.clear();
					editor.commit();
					// Restarting the activity rebuilds it from the now-empty preferences. The
					// dismiss below still runs on the old dialog.
					startActivity(new Intent(getApplicationContext(),
							Settings.class));
					finish();

				}
				if (openDialogId == 4) {
					if (str.length() == 0)
						str = "112";

					if (str != null) {
						pref.edit();
						editor.putString("emernum2", str);// save text
						editor.commit();
					}
				}

				dialog.dismiss();

			}
		});
		// For reset (id 3) only the Danish branch changes the cancel label, and only the English
		// branch adds an explanatory message.
		builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reassigns pref and editor to the same preference file before reading fakedata, which holds
	 * either "number\nname" or "Unknown Contact".
	 */
	private void showSelectedNum() {
		pref = getSharedPreferences("Preference", Settings.MODE_PRIVATE);
		editor = pref.edit();
		String mfakedata = pref.getString("fakedata", null);
		if (mfakedata != null) {

			selectedNum.setText(mfakedata);
		} else {
			selectedNum.setText(" ");
		}

	}

	/**
	 * Sets the default Locale and updates the application resources' configuration, so
	 * getResources() returns the "da" or "en" strings. Every button label is then reset from those
	 * resources.
	 */
	private void updateUIText() {

		String langpref = pref.getString("selectedLang", "");// fetch
		System.out.println("langg" + langpref);

		if (langpref.equalsIgnoreCase("Danish")) {
			// Any selectedLang other than "Danish", including the empty default after a reset,
			// takes the English branch below.
			Locale locale = new Locale("da");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			mSmsText.setText(getResources().getText(R.string.editmessagetest));
			mEmergencyNum.setText(getResources()
					.getText(R.string.Emergencynum));
			mEmergencyNum2.setText(getResources().getText(
					R.string.Emergencynum2));
			mAddContacts.setText(getResources()
					.getText(R.string.selectcontacts));
			play.setText(getResources().getText(R.string.Call));
			configure.setText(getResources().getText(R.string.Config));
			callback.setText(getResources().getText(R.string.Callback));
			loca.setText(getResources().getText(R.string.Location));
			lang.setText(getResources().getText(R.string.ChaneLang));
			reset.setText(getResources().getText(R.string.Resetapp));

		} else {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			mSmsText.setText(getResources().getText(R.string.editmessagetest));
			mEmergencyNum.setText(getResources()
					.getText(R.string.Emergencynum));
			mEmergencyNum2.setText(getResources().getText(
					R.string.Emergencynum2));
			mAddContacts.setText(getResources()
					.getText(R.string.selectcontacts));
			play.setText(getResources().getText(R.string.Call));
			// Only the English branch puts a leading newline before the Callback label; the Danish
			// branch sets it without one.
			callback.setText("\n" + getResources().getText(R.string.Callback));
			configure.setText(getResources().getText(R.string.Config));
			loca.setText(getResources().getText(R.string.Location));
			lang.setText(getResources().getText(R.string.ChaneLang));
			reset.setText(getResources().getText(R.string.Resetapp));

		}

	}

}
