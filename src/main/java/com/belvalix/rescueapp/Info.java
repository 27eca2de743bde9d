/*
 * Shows the help page from the app's assets in a WebView, under a title bearing the system info
 * icon. The Danish page loads when "selectedLang" equals "Danish", ignoring case; otherwise the
 * English page loads, including when the preference is unset.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class Info extends Activity {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String langpref = "English";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be; the icon drawable itself is
		// assigned after the layout is set.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.help);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);
		WebView helpDoc = (WebView) findViewById(R.id.helpdoc);

		pref = getSharedPreferences("Preference", MODE_PRIVATE);
		editor = pref.edit();
		langpref = pref.getString("selectedLang", "");

		if (langpref.equalsIgnoreCase("Danish")) {
			helpDoc.loadUrl("file:///android_asset/helpdocdanish.html");
		}

		else {
			helpDoc.loadUrl("file:///android_asset/helpdoc.html");
		}

	}

}
