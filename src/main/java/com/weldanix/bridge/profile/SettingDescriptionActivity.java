/*
 * Edits the user's free-text description, pre-filled from the shared AppSession user. A live
 * counter and a clear button follow the text length. The OK button runs FormValidator and, if it
 * passes, posts the text to the server. On HTTP 200 the session is updated, RESULT_OK is set, a
 * change broadcast is sent and the activity finishes. On failure the screen stays open with the
 * typed text.
 */
package com.weldanix.bridge.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.widget.IButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class SettingDescriptionActivity extends RootActivity {
	EditText descriptionText;
	private TextView countText;
	private IButton clearTextButton;
	private Logger logger = LoggerFactory.getLogger(SettingDescriptionActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_description);
		
		descriptionText = (EditText)findViewById(R.id.descriptionText);
		countText = (TextView)findViewById(R.id.countText);
		clearTextButton = (IButton)findViewById(R.id.clearTextButton);
		
		descriptionText.setText(AppSession.getInstance().getUser().getDescription());
		// Runs setRule once on the pre-filled text so the counter and clear button are right
		// before any edit.
		setRule(descriptionText.getText().toString().length());
		descriptionText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including onClearButton's setText(""). That call brings
				// the count to 0 and hides the clear button.
				setRule(descriptionText.getText().toString().length());
			}
		});
		
		// Puts the cursor after the pre-filled text so typing appends to it.
		int position = descriptionText.getText().length();
		descriptionText.setSelection(position);
	}
	
	/**
	 * Shows the count against the max_description resource: for example, 5 characters show 5/
	 * followed by that integer. The clear button is shown only when the count is above 0.
	 * INVISIBLE keeps its space in the layout.
	 */
	final void setRule(int count) {
		countText.setText(count + "/" + getResources().getInteger(R.integer.max_description));
		
		if(0 < count) 
			clearTextButton.setVisibility(View.VISIBLE);
		else
			clearTextButton.setVisibility(View.INVISIBLE);
	}
	
	public void onOkButton(View v) {
		// Sends the request only when FormValidator accepts this activity's fields. Otherwise
		// SimpleErrorPopupCallback reports the errors and nothing is sent.
		if (FormValidator.validate(this, new SimpleErrorPopupCallback(this))) {
			httpUpdateDescription(descriptionText.getText().toString());
		}
	}
	
	public void onClearButton(View v) {
		descriptionText.setText("");
	}
	
	public void httpUpdateDescription(final String description) {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
			progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progressDialog.setCancelable(false);
			progressDialog.show();
				
		Builders.Any.B builder = Ion.with(this).load("POST", AppConfig.getBaseUrl() + "user/updateDescription");
		builder.progressDialog(progressDialog)
			.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
			.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
			.setTimeout(6000)
			.setBodyParameter("description", description)
			.asString()
			.withResponse()
			.setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(java.lang.Exception e, Response<String> result) {
					progressDialog.dismiss();
					
					// The response code is read only when e is null. A failure shows the error and
					// does not finish, so the text is kept for a retry.
					if (null == e && 200 == result.getHeaders().getResponseCode()) {
						
						// The session is updated before setResult and the broadcast, so the caller
						// and any receiver see the new description.
						AppSession.getInstance().getUser().setDescription(description);
						
						setResult(RESULT_OK);
						
						// 프로필 브로드캐스트 인텐트
						Intent intent = new Intent("BROADCAST_USERINFO_CHANGED");
						sendBroadcast(intent);
						
						finish();
					
					} else {
						DialogHelper.showResponseError(SettingDescriptionActivity.this, false, e, result);
					}
				}
			});
	}
}
