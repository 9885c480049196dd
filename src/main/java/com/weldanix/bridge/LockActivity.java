/*
 * Four-digit lock screen: each number button fills the next digit field and the delete button
 * clears the last one. After the fourth digit, the combined entry is compared with the LOCK_PASSWD
 * preference 100 ms later. A match finishes the activity; a mismatch vibrates, shows an error and
 * clears all four fields. count, shared by both button handlers, tracks how many digits have been
 * entered.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppPreferences;
import unnamed.AppUtils;

public class LockActivity extends RootActivity {
	private Logger logger = LoggerFactory.getLogger(LockActivity.class);

	private TextView passwdText1;
	private TextView passwdText2;
	private TextView passwdText3;
	private TextView passwdText4;
	TextView infoText;
	private RelativeLayout titleView;
	/**
	 * Number of digits entered; it reaches 4 once the check is scheduled and is reset to 0 on a
	 * mismatch.
	 */
	int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		passwdText1 = (TextView) findViewById(R.id.passwdText1);
		passwdText2 = (TextView) findViewById(R.id.passwdText2);
		passwdText3 = (TextView) findViewById(R.id.passwdText3);
		passwdText4 = (TextView) findViewById(R.id.passwdText4);
		infoText = (TextView) findViewById(R.id.infoText);
		titleView = (RelativeLayout) findViewById(R.id.titleView);
		titleView.setVisibility(View.GONE);
		count = 0;
	}


	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing, so this screen cannot be
		// left with back.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void onNumberButton(View v){
		String number = ((Button)v).getText().toString();

		if (count == 3) {
			passwdText4.setText(number);
			Handler handler = new Handler();
			// The short delay lets the fourth digit show before the check runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String passwd = getPasswd();
					String regPasswd = AppPreferences.getString(getApplicationContext(), "LOCK_PASSWD");

					// A null stored password never equals the entry, so it counts as a mismatch.
					if(passwd.equals(regPasswd)){
						finish();
					} else {
						AppUtils.vibrate(500);
						infoText.setText(getString(R.string.passwd_not_match));
						resetPasswd();
						count = 0;
					}
				}
			}, 100);
		} else if (count == 2) {
			passwdText3.setText(number);
		} else if (count == 1) {
			passwdText2.setText(number);
		} else if (count == 0) {
			// A tap after the fourth digit, before the check has run, changes no digit.
			passwdText1.setText(number);
		}
		count++;
	}

	public void onDelButton(View v){
		logger.debug("===="+count);

		// The field at position count is cleared, e.g. count 2 clears the second digit; count is
		// then kept at 0 or above.
		if (count == 3) {
			passwdText3.setText("");
		} else if (count == 2) {
			passwdText2.setText("");
		} else if (count == 1) {
			passwdText1.setText("");
		}
		count--;
		if(count<0){
			count = 0;
		}
	}

	final String getPasswd() {
		return passwdText1.getText().toString() + passwdText2.getText().toString() + passwdText3.getText().toString() + passwdText4.getText().toString();
	}
	final void resetPasswd() {
		passwdText1.setText("");
		passwdText2.setText("");
		passwdText3.setText("");
		passwdText4.setText("");
	}
}
