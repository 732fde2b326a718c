/*
 * Shows a notification's title and body, taken from the launching intent's "AlarmFor" and "Text"
 * extras, in the themed detail layout. It logs a screen view on creation and starts the foreground
 * clock service on each resume. Back opens MainActivity.
 */
package com.elrolor.banglaclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.clock.BottomTabNavigation;

public class NotificationDetailsActivity extends Activity {
	private BanglaTextView titleText, bodyText;
	private Context context;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	public void startClockService() {

		Intent serviceIntent = new Intent(this, ForegroundClockService.class);
		androidx.core.content.ContextCompat.startForegroundService(this, serviceIntent);
		
	}

	/**
	 * After the default back handling, MainActivity is launched explicitly, so the user lands on
	 * the main screen whatever opened this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.startActivity(new Intent(context, MainActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(SettingsActivity.getActiveTheme(NotificationDetailsActivity.this).equals("Black")) {
			setTheme(R.style.Theme_Black);
		}
		else if(SettingsActivity.getActiveTheme(NotificationDetailsActivity.this).equals("White")) {
			setTheme(R.style.Theme_White);
		}

		setContentView(R.layout.activity_notification_details);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Bundle bundle = new Bundle();
		bundle.putString("Screen", "NotificationDetails");
		mFirebaseAnalytics.logEvent("ScreenView", bundle);
		
		context = this;
		
		titleText = (BanglaTextView) findViewById(R.id.txtNotiDetailsTitle);
		bodyText = (BanglaTextView) findViewById(R.id.txtNotiDetailsText);
		
		Intent intent = getIntent();
		
		// getStringExtra returns null for a missing extra, so an intent without these keys shows
		// empty views.
		String title = intent.getStringExtra("AlarmFor");
		String text = intent.getStringExtra("Text");
		
		titleText.setText(title);
		bodyText.setText(text);

		new BottomTabNavigation(this, this).setupClickListeners();

		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A failure to start the service is only logged, so the screen stays open.
		try {
			startClockService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
