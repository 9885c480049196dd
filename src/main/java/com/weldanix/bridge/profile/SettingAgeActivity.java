/*
 * Lets the user change their age, stored on the shared AppSession user, which the screen displays
 * on a button. Tapping the button calls openPopAgeSelectActivity with the current age. A RESULT_OK
 * result for request 310 is posted to the server with httpUpdateAge. On success, the session is
 * updated, the button is refreshed and a change broadcast is sent, and the screen stays open.
 */
package com.weldanix.bridge.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class SettingAgeActivity extends RootActivity {
	private Button ageButton;
	private Logger logger = LoggerFactory.getLogger(SettingAgeActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_age);
		
		ageButton = (Button)findViewById(R.id.ageButton);
		
		setAge();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. For request 310 the picked value comes from the
		// "age" extra, and the session's current age is the fallback when the extra is absent.
		if (Activity.RESULT_OK == resultCode) {
			switch(requestCode) {
			// age picker result
			case 310:
				int age = data.getIntExtra("age", AppSession.getInstance().getUser().getAge());
				httpUpdateAge(age);
				break;
			}
		}
	}
	
	final void setAge() {
		ageButton.setText(String.valueOf(AppSession.getInstance().getUser().getAge().intValue()));
	}
	
	public void onAgeButton(View v) {
		openPopAgeSelectActivity(AppSession.getInstance().getUser().getAge(), null);
	}
	
	public void httpUpdateAge(final int age) {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
			progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progressDialog.setCancelable(false);
			progressDialog.show();
				
		// Posts the age as a form field, with the stored access token in a header and a 6000 ms
		// timeout. Ion is also given the non-cancelable progress dialog.
		Builders.Any.B builder = Ion.with(this).load("POST", AppConfig.getBaseUrl() + "user/updateAge");
		builder.progressDialog(progressDialog)
			.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
			.setTimeout(6000)
			.setBodyParameter("age", String.valueOf(age))
			.asString()
			.withResponse()
			.setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(java.lang.Exception e, Response<String> result) {
					progressDialog.dismiss();
					
					// The && short-circuits, so the response code is read only when no exception
					// came back. Any other outcome, including a non-200 reply, is passed to
					// DialogHelper with both e and result.
					if (null == e && 200 == result.getHeaders().getResponseCode()) {
						
						// The session is written before setAge re-reads it, so the button shows
						// the new age. It is also written before the broadcast, so a receiver
						// reading AppSession sees the new value.
						AppSession.getInstance().getUser().setAge(age);
						setAge();
						
						// 프로필 브로드캐스트 인텐트
						Intent intent = new Intent("BROADCAST_USERINFO_CHANGED");
						sendBroadcast(intent);
					
					} else {
						DialogHelper.showResponseError(SettingAgeActivity.this, false, e, result);
					}
				}
			});
	}
}
