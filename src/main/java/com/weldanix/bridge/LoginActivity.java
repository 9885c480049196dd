/*
 * Login screen whose gender button reloads it by launching a fresh LoginActivity and finishing the
 * current one.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldanix.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends RootActivity {
	private Logger logger = LoggerFactory.getLogger(LoginActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	public void onGenderButton(View v){
		// Calling finish() after startActivity leaves only the new instance on the back stack.
		Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
