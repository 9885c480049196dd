/*
 * Withdrawal screen whose confirm button posts to the resign endpoint under the API base, sending
 * the stored token in an "accessToken" header. Ion completes the call asynchronously and passes
 * either an exception or the response to the callback. Only a 200 status clears the local login
 * state and restarts at the intro; anything else goes to DialogHelper.showResponseError.
 */
package com.weldanix.bridge.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldanix.R;
import com.weldanix.bridge.IntroActivity;
import com.weldanix.bridge.RootActivity;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DialogHelper;

/**
 * Account withdrawal. After the server removes the account, the token and session user are
 * dropped and the intro screen shows the login layout.
 */
public class ResignActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resign);
	}

	public void onConfirmButton(View v) {
		Ion.with(this).load("POST", AppConfig.getBaseUrl() + "user/resign")
			.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
			.asString()
			.withResponse()
			.setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(Exception e, Response<String> result) {
					// e is tested first, so the response is read only when no exception occurred.
					if (e == null && result.getHeaders().getResponseCode() == 200) {
						// null removes the key, so the next launch finds no token and validates by udid.
						AppPreferences.putString(getApplicationContext(), "ACCESSTOKEN", null);
						AppSession.getInstance().setUser(null);
						Intent intent = new Intent(ResignActivity.this, IntroActivity.class);
						intent.putExtra("intro", false);
						// CLEAR_TASK together with NEW_TASK drops every activity in the task, this
						// one included, so Back cannot return to the signed-out screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						DialogHelper.showResponseError(ResignActivity.this, false, e, result);
					}
				}
			});
	}
}
