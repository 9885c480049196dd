package com.weldanix.bridge.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import unnamed.AppPreferences;

/**
 * Settings menu. Lock and resign use RootActivity's onLockButton and onResignButton from the
 * layout. "SETTING_CHAT" is 1 when 1:1 chat requests are accepted, 0 when they are refused.
 */
public class ConfigActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		((CheckBox) findViewById(R.id.chatCheck)).setChecked(AppPreferences.getInt(this, "SETTING_CHAT", 1) == 1);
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
