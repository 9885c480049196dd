/*
 * Settings menu whose two check boxes mirror stored preferences. The chat box is read once in
 * onCreate, while the lock box is read on every onResume, so it reflects whatever the lock screen
 * stored. The other buttons hand off to RootActivity's navigation methods.
 */
package com.weldanix.bridge.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import unnamed.AppPreferences;

/**
 * Settings menu. Resign uses RootActivity's onResignButton from the layout; the lock check opens
 * SettingLockActivity through onLockButton. "SETTING_CHAT" is 1 when 1:1 chat requests are
 * accepted, 0 when they are refused.
 */
public class ConfigActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		((CheckBox) findViewById(R.id.chatCheck)).setChecked(AppPreferences.getInt(this, "SETTING_CHAT", 1) == 1);
	}

	/** The lock is on while a 4-digit "LOCK_PASSWD" is stored (what goMainActivity checks). */
	@Override
	protected void onResume() {
		super.onResume();
		String passwd = AppPreferences.getString(this, "LOCK_PASSWD");
		((CheckBox) findViewById(R.id.lockCheck)).setChecked(passwd != null && passwd.length() == 4);
	}

	/** Checking opens the PIN screen; unchecking removes the stored PIN. */
	public void onLockCheck(View v) {
		// If the PIN screen returns without storing four digits, onResume unchecks the box again.
		if (((CheckBox) v).isChecked())
			onLockButton(v);
		else
			AppPreferences.putString(getApplicationContext(), "LOCK_PASSWD", null);
	}

	public void onChatCheck(View v) {
		AppPreferences.putInt(getApplicationContext(), "SETTING_CHAT", ((CheckBox) v).isChecked() ? 1 : 0);
	}

	public void onAlarmButton(View v) {
		goAlarmConfigActivity();
	}

	public void onAlarmStyleButton(View v) {
		goAlarmStyleConfigActivity();
	}

	public void onAppVersionButton(View v) {
		goAppVersionActivity();
	}
}
