/*
 * Shows the CPR instructions as a bundled HTML page in a full-screen, title-less WebView. The
 * Danish or English page is chosen from the language stored under "selectedLang" in the
 * "Preference" shared preferences.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class CPRGuide extends Activity {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String langpref = "English";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cprguide);

		WebView helpDoc = (WebView) findViewById(R.id.helpdoc);
		helpDoc.setBackgroundColor(Color.parseColor("#333333"));

		pref = getSharedPreferences("Preference", MODE_PRIVATE);
		editor = pref.edit();
		// An empty default means a missing preference falls through to the English page.
		langpref = pref.getString("selectedLang", "");

		// The match ignores case, so "danish" also selects the Danish page; any other value loads
		// English.
		if (langpref.equalsIgnoreCase("Danish")) {
			helpDoc.loadUrl("file:///android_asset/cpr_danish.html");
		}

		else {
			helpDoc.loadUrl("file:///android_asset/cpr_english.html");
		}

	}
}
