/*
 * One check box bound to "ALARM_SETTING": onCreate shows it checked for any nonzero stored value,
 * and onAlarmCheck writes 3 or 0 back.
 */
package com.weldanix.bridge.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import unnamed.AppPreferences;

/**
 * Push on/off. "ALARM_SETTING" is 3 when on (the default) and 0 when off, which drops every push.
 */
public class ConfigAlarmActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_alarm);
		((CheckBox) findViewById(R.id.alarmCheck)).setChecked(AppPreferences.getInt(this, "ALARM_SETTING", 3) != 0);
	}

	public void onAlarmCheck(View v) {
		AppPreferences.putInt(getApplicationContext(), "ALARM_SETTING", ((CheckBox) v).isChecked() ? 3 : 0);
	}
}
