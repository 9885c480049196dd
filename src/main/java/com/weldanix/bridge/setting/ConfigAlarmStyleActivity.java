/*
 * Radio list kept in step with "ALARM_STYLE_SETTING" by position. onCreate checks the child at the
 * stored index, and each click stores the clicked button's index in the group.
 */
package com.weldanix.bridge.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import unnamed.AppPreferences;

/**
 * "ALARM_STYLE_SETTING" is the index of the chosen radio button: 0 name and text, 1 name and a
 * generic text, 2 app name only.
 */
public class ConfigAlarmStyleActivity extends RootActivity {

	private RadioGroup styleGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_alarm_style);
		styleGroup = (RadioGroup) findViewById(R.id.styleGroup);
		((RadioButton) styleGroup.getChildAt(AppPreferences.getInt(this, "ALARM_STYLE_SETTING", 0))).setChecked(true);
	}

	public void onStyleButton(View v) {
		// indexOfChild counts every child, so the stored number lines up only while the group
		// holds just the radio buttons, in order.
		AppPreferences.putInt(getApplicationContext(), "ALARM_STYLE_SETTING", styleGroup.indexOfChild(v));
	}
}
