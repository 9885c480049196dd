/*
 * Runs a two-round four-digit passcode setup screen. Each digit tap fills the next of four text
 * fields. When the fourth digit arrives, a short delayed check runs. In the first round it stores
 * the entered code and asks for it again. In the second round a match saves the code to
 * preferences under LOCK_PASSWD and closes the screen, while a mismatch vibrates, shows a failure
 * message and restarts from the first round.
 */
package com.weldanix.bridge.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppPreferences;
import unnamed.AppUtils;

public class SettingLockActivity extends RootActivity  {

	private Logger logger = LoggerFactory.getLogger(SettingLockActivity.class);
	private TextView passwdText1;
	private TextView passwdText2;
	private TextView passwdText3;
	private TextView passwdText4;
	TextView infoText;
	/**
	 * Holds the code from the first round; empty means the first round is in progress, non-empty
	 * means the user is confirming.
	 */
	String passwd = "";
	int count;
	private int failCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		passwdText1 = (TextView) findViewById(R.id.passwdText1);
		passwdText2 = (TextView) findViewById(R.id.passwdText2);
		passwdText3 = (TextView) findViewById(R.id.passwdText3);
		passwdText4 = (TextView) findViewById(R.id.passwdText4);
		infoText = (TextView) findViewById(R.id.infoText);
		count = 0;
	}

	/**
	 * Click handler for the digit buttons; the button's own label is taken as the digit, so each
	 * button must show exactly one character.
	 */
	public void onNumberButton(View v) {
		String number = ((Button) v).getText().toString();

		// count is how many digits are already shown, from 0 to 3. The fourth digit sets it to 4,
		// so further taps are ignored until the delayed check has run.
		if (count == 3) {
			passwdText4.setText(number);
			count = 4;
			// The 100 ms delay lets the fourth digit be drawn before the fields are cleared; the
			// Handler posts to the looper of the calling thread, the UI thread for a click.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (passwd.length() > 0) {
						// On a mismatch the stored first entry is dropped, so the user must enter
						// the code twice again, not just repeat the confirmation.
						if (passwd.equals(getPasswd())) {
							AppPreferences.putString(getApplicationContext(), "LOCK_PASSWD", passwd);
							finish();
						} else {
							AppUtils.vibrate(500);
							infoText.setText(getString(R.string.passwd_failed));
							passwd = "";
							resetPasswd();
							count = 0;
						}
					} else {
						infoText.setText(getString(R.string.passwd_sub_contirm_title));
						passwd = getPasswd();
						resetPasswd();
						count = 0;
					}
				}

			}, 100);

		} else if (count < 3) {
			if (count == 2) {
				passwdText3.setText(number);
			} else if (count == 1) {
				passwdText2.setText(number);
			} else {
				passwdText1.setText(number);
			}
			count++;
		}
	}

	/**
	 * Concatenates the fields in order, e.g. "1","9","0","5" gives "1905"; an empty field adds
	 * nothing, so a partial entry yields a shorter string.
	 */
	final String getPasswd() {
		return passwdText1.getText().toString() + passwdText2.getText().toString() + passwdText3.getText().toString() + passwdText4.getText().toString();
	}

	final void resetPasswd() {
		passwdText1.setText("");
		passwdText2.setText("");
		passwdText3.setText("");
		passwdText4.setText("");
	}

	/**
	 * Clears the most recently filled field: with count 3 the third field is emptied and count
	 * becomes 2; at 0 count stays clamped at 0.
	 */
	public void onDelButton(View v) {
		logger.debug("====" + count);
		if (count == 3) {
			passwdText3.setText("");
		} else if (count == 2) {
			passwdText2.setText("");
		} else if (count == 1) {
			passwdText1.setText("");
		}
		count--;
		if (count < 0)
			count = 0;
	}

}
