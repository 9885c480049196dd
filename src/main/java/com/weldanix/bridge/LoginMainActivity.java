/*
 * Login entry screen whose signup button opens SignupActivity on top of it.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldanix.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginMainActivity extends RootActivity {
	private Logger logger = LoggerFactory.getLogger(LoginMainActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
	}

	public void onSignupButton(View v){
		// This activity is not finished, so pressing back on the signup screen returns here.
		Intent intent = new Intent(LoginMainActivity.this, SignupActivity.class);
		startActivity(intent);
	}
}
