/*
 * Shows the app name followed by its version name, and wires two buttons to start the Facebook and
 * Twitter intents that Utility builds.
 */
package it.welletor.polimimobile.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.utils.Utility;

/**
 * The app's name and version, with its Facebook and Twitter pages.
 */
public class InfoActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);

		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty version, so the text is just the app name and a trailing
			// space.
			version = "";
		}
		((TextView) findViewById(R.id.textInfoVersione)).setText(getString(R.string.app_name) + " " + version);

		findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Utility.getFacebookIntent(v.getContext()));
			}
		});
		findViewById(R.id.btn_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Utility.getTwitterIntent(v.getContext()));
			}
		});
	}
}
