/*
 * Lets the user pick a gender, marking the current one with a select image and a selected text
 * style. Each button posts its code (0 male, 1 female) with httpUpdateGender. On HTTP 200 the code
 * is written to the shared AppSession user, setGenderButton redraws from the session, and a change
 * broadcast is sent. The screen stays open until the back button, which always returns RESULT_OK.
 */
package com.weldanix.bridge.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class SettingGenderActivity extends RootActivity {
	private Button maleButton;
	private Button femaleButton;
	private ImageView maleSelectImage;
	private ImageView femaleSelectImage;
	private Logger logger = LoggerFactory.getLogger(SettingGenderActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_gender);
		
		maleButton = (Button)findViewById(R.id.maleButton);
		femaleButton = (Button)findViewById(R.id.femaleButton);
		
		maleSelectImage = (ImageView)findViewById(R.id.maleSelectImage);
		femaleSelectImage = (ImageView)findViewById(R.id.femaleSelectImage);
		
		setGenderButton();
	}
	
	@Override
	public void onBackButton(View v) {
		// The result is RESULT_OK even when no gender was changed, so the caller cannot tell from
		// it whether anything was updated.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	public void onMaleButton(View v) {
		// Sends code 0, which setGenderButton reads as male.
		httpUpdateGender(0);
	}
	
	public void onFemaleButton(View v) {
		httpUpdateGender(1);
	}
	
	final void setGenderButton() {
		// Resets both sides to unselected first so the previous choice does not stay marked.
		maleSelectImage.setVisibility(View.INVISIBLE);
		femaleSelectImage.setVisibility(View.INVISIBLE);
		
		maleButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		femaleButton.setTextAppearance(getApplicationContext(), R.style.tabButtonUnselectedStyle);
		
		// Only 0 marks male. Any other stored value, not just 1, marks female.
		if(0 == AppSession.getInstance().getUser().getGender()) {
			maleSelectImage.setVisibility(View.VISIBLE);
			maleButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
			
		} else {
			femaleSelectImage.setVisibility(View.VISIBLE);
			femaleButton.setTextAppearance(getApplicationContext(), R.style.tabButtonSelectedStyle);
		}
	}
	
	public void httpUpdateGender(final int gender) {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
			progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progressDialog.setCancelable(false);
			progressDialog.show();
				
		Builders.Any.B builder = Ion.with(this).load("POST", AppConfig.getBaseUrl() + "user/updateGender");
		builder.progressDialog(progressDialog)
			.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
			.setTimeout(6000)
			.setBodyParameter("gender", String.valueOf(gender))
			.asString()
			.withResponse()
			.setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(java.lang.Exception e, Response<String> result) {
					progressDialog.dismiss();
					
					// The response code is checked only when no exception occurred. Any failure is
					// handed to DialogHelper with e and result, and the marks stay as they were.
					if (null == e && 200 == result.getHeaders().getResponseCode()) {
						
						// The session is written before setGenderButton reads it back, so the
						// marks reflect the confirmed value.
						AppSession.getInstance().getUser().setGender(gender);
						setGenderButton();
						
						// 프로필 브로드캐스트 인텐트
						Intent intent = new Intent("BROADCAST_USERINFO_CHANGED");
						sendBroadcast(intent);
					
					} else {
						DialogHelper.showResponseError(SettingGenderActivity.this, false, e, result);
					}
				}
			});
	}
}
