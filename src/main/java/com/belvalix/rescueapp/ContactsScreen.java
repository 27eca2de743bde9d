/*
 * Lets the user keep up to five contacts, each a phone number and a display name stored in the
 * private "Preference" SharedPreferences under contactnum1 to contactnum5 and contactname1 to
 * contactname5, and shows them in five fixed slots. getSharedPrefValues is the reload point: it
 * reopens the preferences and editor, rebinds the ten TextViews, caches the ten stored values in
 * fields and fills each slot that has a number. Every lifecycle callback shown and each delete
 * path call it. The Add button opens the system contact picker, and onActivityResult or
 * loadContactInfo writes the pick into the first free slot. A long press deletes one slot after a
 * confirmation dialog, and the options menu clears all five.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactsScreen extends Activity {
	RelativeLayout contact1, contact2, contact3, contact4, contact5;

	TextView contactnum1, contactnum2, contactnum3, contactnum4, contactnum5,
			contactnam1, contactnam2, contactnam3, contactnam4, contactnam5;
	/**
	 * Both pref and editor are replaced on each getSharedPrefValues call; edits made through
	 * editor only reach storage at commit().
	 */
	SharedPreferences pref;
	Button add;
	/**
	 * Request code passed to the picker and matched in onActivityResult; a result with any other
	 * request code changes nothing there.
	 */
	private static final int CONTACT_PICKER_RESULT = 0;
	protected static final int PICK_CONTACT = 0;
	String multiContact = "";

	SharedPreferences.Editor editor;
	/**
	 * Cache of the stored numbers and names. The "" starting values are replaced on the first
	 * getSharedPrefValues call by the stored string or by null, and null is what marks a slot as
	 * free, both for the Add check and for the slot-filling code.
	 */
	String contact1pref = "", contact2pref = "", contact3pref = "",
			contact4pref = "", contact5pref = "", contactname1 = "",
			contactname2 = "", contactname3 = "", contactname4 = "",
			contactname5 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Display d = getWindowManager().getDefaultDisplay();
		int wid = d.getWidth();
		int ht = d.getHeight();
		// Only an exact 320 by 480 pixel display gets the addcontacts1 layout; every other size,
		// including 480 by 320, uses addcontacts.
		if (wid == 320 && ht == 480) {

			setContentView(R.layout.addcontacts1);
		} else {
			setContentView(R.layout.addcontacts);
		}

		// Must run before the code below, because it sets pref, which the language check reads
		// next, and it binds the TextViews that the long-press handlers read.
		getSharedPrefValues();

		contact1 = (RelativeLayout) findViewById(R.id.contact1);
		contact2 = (RelativeLayout) findViewById(R.id.contact2);
		contact3 = (RelativeLayout) findViewById(R.id.contact3);
		contact4 = (RelativeLayout) findViewById(R.id.contact4);
		contact5 = (RelativeLayout) findViewById(R.id.contact5);
		add = (Button) findViewById(R.id.add);

		// Any stored language other than "Danish" (case ignored), including no stored value at
		// all, gives the English label.
		if (pref.getString("selectedLang", "").equalsIgnoreCase("Danish")) {
			add.setText("Tilføj");
		} else {
			add.setText("Add");

		}
		/**
		 * Add a new contact onclick event handler
		 * 
		 */
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list counts as full only when all five cached numbers are non-null, so one
				// free slot at any position lets the picker open. The cache is only as fresh as
				// the last getSharedPrefValues call.
				if ((contact1pref != null) && (contact2pref != null)
						&& (contact3pref != null) && (contact4pref != null)
						&& (contact5pref != null)) {

					Toast.makeText(getApplicationContext(),
							"Only 5 contacts are allowed", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent contactPickerIntent = new Intent(
							Intent.ACTION_PICK);
					// The picked contact comes back as a URI whose last path segment
					// onActivityResult uses as the contact id.
					contactPickerIntent.setType("vnd.android.cursor.dir/contact");
					startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
				}
			}
		});

		/**
		 * delete contact onlongclick event handler
		 * 
		 */
		contact1.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v)
			{
				// Only slots whose shown name and number are both non-empty can be deleted. Empty
				// slots show "" and are ignored. Returning true consumes the long press either way.
				if ((contactnam1.getText().toString().length() > 0)
						&& (contactnum1.getText().toString().length() > 0)) {
					removesContact1();
				}

				return true;

			}
		});

		/**
		 * delete contact onlongclick event handler
		 * 
		 */
		contact2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((contactnam2.getText().toString().length() > 0)
						&& (contactnum2.getText().toString().length() > 0)) {
					removesContact2();
				}
				return true;

			}
		});

		/**
		 * delete contact onlongclick event handler
		 * 
		 */
		contact3.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((contactnam3.getText().toString().length() > 0)
						&& (contactnum3.getText().toString().length() > 0)) {
					removesContact3();
				}
				return true;

			}
		});

		/**
		 * delete contact onlongclick event handler
		 * 
		 */
		contact4.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((contactnam4.getText().toString().length() > 0)
						&& (contactnum4.getText().toString().length() > 0)) {
					removesContact4();
				}
				return true;

			}
		});

		/**
		 * delete contact onlongclick event handler
		 * 
		 */
		contact5.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ((contactnam5.getText().toString().length() > 0)
						&& (contactnum5.getText().toString().length() > 0)) {
					removesContact5();
				}
				return true;

			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getSharedPrefValues();

	}

	/**
	 * Each lifecycle callback here reloads the preferences and redraws the slots. onActivityResult
	 * runs before onResume, so a contact it stores appears without an explicit reload.
	 */
	@Override
	protected void onResume() {

		super.onResume();	
		getSharedPrefValues();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		getSharedPrefValues();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		getSharedPrefValues();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		getSharedPrefValues();
	}

	@Override
	protected void onStart() {
    	super.onStart();
		
		getSharedPrefValues();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Create and add new menu items.
		if (pref.getString("selectedLang", "").equalsIgnoreCase("Danish")) {
			menu.add("Slet alle?");
		} else {
			menu.add("Delete All?");

		}

		return true;
	}

	void refresh(){
		super.onRestart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item lands here, and only one is added. Only the ten contact keys are removed;
		// the language, numbers and message text stay.
		for (int i = 1; i <= 5; i++)
			editor.remove("contactnum" + i).remove("contactname" + i);
		// commit writes synchronously, so the getSharedPrefValues call below already reads null
		// for all ten keys.
		editor.commit();
		// The views are blanked by hand because getSharedPrefValues only sets text for slots that
		// still have a number and never clears the others.
		contactnam1.setText("");
		contactnam2.setText("");
		contactnam3.setText("");
		contactnam4.setText("");
		contactnam5.setText("");
		contactnum1.setText("");
		contactnum2.setText("");
		contactnum3.setText("");
		contactnum4.setText("");
		contactnum5.setText("");
		
		getSharedPrefValues();
		
		Toast.makeText(getBaseContext(), "Contacts Deleted", Toast.LENGTH_SHORT).show();
	
		return true;
	}

	/**
	 * displays a popup and if ok pressed removes sharedPreference number and
	 * name from UI textviews
	 */
	
	private void removesContact1()
	{

		// The dialog cannot be dismissed with the back key, so only Ok or Cancel closes it, and
		// only Ok changes anything. The views are blanked before the reload because the reload
		// skips slots with no number and would otherwise leave the old text in place.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete?").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The toast is built before the name view is cleared, so it still shows
						// the name being deleted.
						Toast.makeText(getApplicationContext(),
								contactnam1.getText().toString().trim()
										+ "  deleted", Toast.LENGTH_SHORT)
								.show();

						contactnam1.setText("");
						contactnum1.setText("");

						// Putting null removes the key, so the next read returns null and this
						// slot becomes free again, to be refilled by a later pick if no lower slot
						// is free.
						editor.putString("contactnum1", null);
						editor.putString("contactname1", null);
						editor.commit();

						getSharedPrefValues();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	
	/**
	 * Same confirm-and-clear flow as removesContact1 for slot 2. The two keys are committed
	 * separately, which ends in the same stored state.
	 */
	private void removesContact2()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete?").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Toast.makeText(getApplicationContext(),
								contactnam2.getText().toString().trim()
										+ "  deleted", Toast.LENGTH_SHORT)
								.show();

						contactnam2.setText("");
						contactnum2.setText("");

						editor.putString("contactnum2", null);
						editor.commit();
						editor.putString("contactname2", null);
						editor.commit();
						getSharedPrefValues();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Same confirm-and-clear flow for slot 3.
	 */
	private void removesContact3()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete?").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Toast.makeText(getApplicationContext(),
								contactnam3.getText().toString().trim()
										+ "  deleted", Toast.LENGTH_SHORT)
								.show();

						contactnam3.setText("");
						contactnum3.setText("");

						editor.putString("contactnum3", null);
						editor.commit();
						editor.putString("contactname3", null);
						editor.commit();

						getSharedPrefValues();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	
	/**
	 * Same confirm-and-clear flow for slot 4.
	 */
	private void removesContact4()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete?").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Toast.makeText(getApplicationContext(),
								contactnam4.getText().toString().trim()
										+ "  deleted", Toast.LENGTH_SHORT)
								.show();

						contactnam4.setText("");
						contactnum4.setText("");

						editor.putString("contactnum4", null);
						editor.commit();
						editor.putString("contactname4", null);
						editor.commit();

						getSharedPrefValues();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Same confirm-and-clear flow for slot 5.
	 */
	private void removesContact5()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete?").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Toast.makeText(getApplicationContext(),
								contactnam5.getText().toString().trim()
										+ "  deleted", Toast.LENGTH_SHORT)
								.show();

						contactnam5.setText("");
						contactnum5.setText("");

						editor.putString("contactnum5", null);
						editor.commit();
						editor.putString("contactname5", null);
						editor.commit();
						getSharedPrefValues();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();

	}

	void getSharedPrefValues()
	{

		// A new editor is created on every call, so any uncommitted edits on the previous editor
		// are not carried over.
		pref = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		editor = pref.edit();
		System.out.println("getsharedprefrencevalues funn");
		contactnum1 = (TextView) findViewById(R.id.contactNumber1);
		contactnum2 = (TextView) findViewById(R.id.contactNumber2);
		contactnum3 = (TextView) findViewById(R.id.contactNumber3);
		contactnum4 = (TextView) findViewById(R.id.contactNumber4);
		contactnum5 = (TextView) findViewById(R.id.contactNumber5);

		contactnam1 = (TextView) findViewById(R.id.contactName1);
		contactnam2 = (TextView) findViewById(R.id.contactName2);
		contactnam3 = (TextView) findViewById(R.id.contactName3);
		contactnam4 = (TextView) findViewById(R.id.contactName4);
		contactnam5 = (TextView) findViewById(R.id.contactName5);

		// A null result means the slot is empty, because single deletes and Delete All both leave
		// the key absent.
		contact1pref = pref.getString("contactnum1", null);
		contact2pref = pref.getString("contactnum2", null);
		contact3pref = pref.getString("contactnum3", null); 
		contact4pref = pref.getString("contactnum4", null);
		contact5pref = pref.getString("contactnum5", null);
			
		contactname1 = pref.getString("contactname1", null);	
		contactname2 = pref.getString("contactname2", null);
		contactname3 = pref.getString("contactname3", null);
		contactname4 = pref.getString("contactname4", null);
		contactname5 = pref.getString("contactname5", null);
		
		System.out.println("contact1 number "+contact1pref);
		System.out.println("contact2 number "+contact2pref);
		System.out.println("contact3 number "+contact3pref);
		System.out.println("contact4 number "+contact4pref);
		System.out.println("contact5 number "+contact5pref);
		
		System.out.println(".......................");

		System.out.println("contact1 name "+contactname1);
		System.out.println("contact2 name "+contactname2);
		System.out.println("contact3 name "+contactname3);
		System.out.println("contact4 name "+contactname4);
		System.out.println("contact5 name "+contactname5);


		// A slot is drawn only when its number exists, and its name is set from the cache even
		// when that name is null. Empty slots keep whatever text they already had.
		if (contact1pref != null) {
			contactnum1.setText(contact1pref);
			contactnam1.setText(contactname1);

		}


		if (contact2pref != null) {
			contactnum2.setText(contact2pref);
			contactnam2.setText(contactname2);

		}



		if (contact3pref != null) {
			contactnum3.setText(contact3pref);
			contactnam3.setText(contactname3);

		}



		if (contact4pref != null) {
			contactnum4.setText(contact4pref);
			contactnam4.setText(contactname4);

		}



		if (contact5pref != null) {
			contactnum5.setText(contact5pref);
			contactnam5.setText(contactname5);

		}


	}

	/**
	 * accepts value corresponding to a contact from PICK_CONTACT if the result
	 * contact has only 1 no and writes it into sharedpreferences and if the
	 * result contact has multiple no ,offers user to choose a particular number
	 * and in turn calls loadContactInfo()
	 * 
	 */

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// A cancelled pick or any other request code falls through and changes nothing.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			case (CONTACT_PICKER_RESULT):

				Cursor c = null;
				final List<String> allNumbers = new ArrayList<String>();
				String name = "", selectedNumber = "";
				try {
					Uri result = data.getData();
					String id = result.getLastPathSegment();
					// Returns one phone row per number of the picked contact, matched by its
					// contact id.
					c = getContentResolver().query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + "=?", new String[] { id }, null);
					// Sized to the row count, so that each number in the multi-number branch gets
					// one dialog entry.
					final CharSequence items[] = new CharSequence[c.getCount()];

					int pos = 0;
					int phoneIdx = c.getColumnIndex(Phone.DATA);
					// With exactly one row, the loop runs once and the finally block stores that
					// number and name. With zero rows neither branch runs, selectedNumber stays ""
					// and nothing is saved.
					if (c.getCount() == 1)
					{
						if (c.moveToFirst()) {
							while (!c.isAfterLast()) {
								selectedNumber = c.getString(phoneIdx);

								name = c.getString(c
										.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
								allNumbers.add(selectedNumber);

								c.moveToNext();
							}
						}
					} else if (c.getCount() > 1 && c.moveToFirst()) {
						while (!c.isAfterLast()) {

							name = c.getString(c
									.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

							// Every row belongs to the same contact, so overwriting multiname on
							// each pass still leaves that contact's name. It has to be stored
							// because the dialog callback runs after this method returns, and
							// loadContactInfo reads it back from preferences.
							pref.edit();
							editor.putString("multiname", name);
							editor.commit();

							String eachNumber = c.getString(phoneIdx);

							items[pos] = eachNumber;
							pos++;
							c.moveToNext();
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("select from below ");
						builder.setItems(items,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int item) {

										String selected = (String) items[item];
										System.out.println("pppp11"
												+ multiContact);

										// After loadContactInfo stores the number, a new
										// ContactsScreen is started and this one is finished, so
										// the new instance's onCreate shows the updated list.
										loadContactInfo(selected);

										startActivity(new Intent(
												getApplicationContext(),
												ContactsScreen.class));

										ContactsScreen.this.finish();

									}
								});
						AlertDialog alert = builder.create();
						alert.show();

						System.out.println("pppp" + selectedNumber);

					}

				} catch (Exception e) {

				} finally {
					// Runs both on success and after a swallowed exception; a contact is stored
					// only if a non-empty number was read.
					if (c != null) {
						c.close();
					}

					// The multi-number branch adds nothing to allNumbers and leaves selectedNumber
					// as "", so this block stores nothing in that case; the choice made in the
					// dialog goes through loadContactInfo instead.
					if (allNumbers.size() <= 1) {

						// Only hyphens are stripped, for example "12-34-56" becomes "123456".
						// Spaces and other characters stay.
						selectedNumber = selectedNumber.replace("-", "");

						System.out.println(contact1pref + "num1"
								+ contactname1 + "name1" + selectedNumber.length() + "num1");
						System.out.println(contact2pref + "num2"
								+ contactname2 + "name2" + selectedNumber.length() + "num2");
						System.out.println(contact3pref + "num3"
								+ contactname3 + "name3" + selectedNumber.length() + "num3");
						System.out.println(contact4pref + "num4"
								+ contactname4 + "name4" + selectedNumber.length() + "num4");
						System.out.println(contact5pref + "num5"
								+ contactname5 + "name5" + selectedNumber.length() + "num5");

						if (selectedNumber.length() != 0) {
							
							// The first slot whose cached number and name are both null takes the
							// pick, and if all five are taken the pick is dropped without a
							// message. Example: slots 1 and 3 are filled and slot 2 is empty, so
							// the number and name go to slot 2.
							if ((contact1pref == null) && (contactname1 == null)) {
								if (selectedNumber.length() != 0) {
									editor.putString("contactnum1",
											selectedNumber);
									editor.putString("contactname1", name);

									editor.commit();
								}
							}

							else if ((contact2pref == null)
									&& (contactname2 == null)) {
								if (selectedNumber.length() != 0) {
									editor.putString("contactnum2",
											selectedNumber);
									editor.putString("contactname2", name);
									editor.commit();
								}
							}

							else if ((contact3pref == null)
									&& (contactname3 == null)) {
								if (selectedNumber.length() != 0) {
									editor.putString("contactnum3",
											selectedNumber);
									editor.putString("contactname3", name);
									editor.commit();
								}
							}

							else if ((contact4pref == null)
									&& (contactname4 == null)) {
								if (selectedNumber.length() != 0) {
									editor.putString("contactnum4",
											selectedNumber);
									editor.putString("contactname4", name);
									editor.commit();
								}
							}

							else if ((contact5pref == null)
									&& (contactname5 == null)) {
								if (selectedNumber.length() != 0) {
									editor.putString("contactnum5",
											selectedNumber);
									editor.putString("contactname5", name);
									editor.commit();
								}
							}
						}
					}

				}

			}
		}

	}

	/**
	 * Stores a number chosen in the multi-number dialog, with the name saved under multiname,
	 * using the same first-free-slot rule as onActivityResult. It relies on the slot cache from
	 * the last getSharedPrefValues call, which ran during the resume that followed the picker.
	 */
	protected void loadContactInfo(String number) {

		// Same hyphen stripping as the single-number path, so numbers from both paths are stored
		// in the same form.
		number = number.replace("-", "");
		String name = pref.getString("multiname", null);
		
		System.out.println(contact1pref + "num1"
				+ contactname1 + "name1" + number.length() + "num1");
		System.out.println(contact2pref + "num2"
				+ contactname2 + "name2" + number.length() + "num2");
		System.out.println(contact3pref + "num3"
				+ contactname3 + "name3" + number.length() + "num3");
		System.out.println(contact4pref + "num4"
				+ contactname4 + "name4" + number.length() + "num4");
		System.out.println(contact5pref + "num5"
				+ contactname5 + "name5" + number.length() + "num5");

		// An empty choice stores nothing.
		if (number.length() != 0) {

			// Example: slots 1 and 2 are filled, so the chosen number and the multiname value land
			// in contactnum3 and contactname3.
			if ((contact1pref == null) && (contactname1 == null)) {
				if (number.length() != 0) {
					editor.putString("contactnum1", number);
					editor.putString("contactname1", name);

					editor.commit();
				}
			}

			else if ((contact2pref == null) && (contactname2 == null)) {
				if (number.length() != 0) {
					editor.putString("contactnum2", number);
					editor.putString("contactname2", name);
					editor.commit();
				}
			}

			else if ((contact3pref == null) && (contactname3 == null)) {
				if (number.length() != 0) {
					editor.putString("contactnum3", number);
					editor.putString("contactname3", name);
					editor.commit();
				}
			}

			else if ((contact4pref == null) && (contactname4 == null)) {
				if (number.length() != 0) {
					editor.putString("contactnum4", number);
					editor.putString("contactname4", name);
					editor.commit();
				}
			}

			else if ((contact5pref == null) && (contactname5 == null)) {
				if (number.length() != 0) {
					editor.putString("contactnum5", number);
					editor.putString("contactname5", name);
					editor.commit();
				}
			}
		}
	}

}
