/*
 * Edits the user's nickname, pre-filled from the shared AppSession user. A live counter and a
 * clear button track the text. The OK button runs FormValidator against the annotations on
 * nameText and, if they pass, posts the name. On HTTP 200 the session name is updated, RESULT_OK
 * is set, a change broadcast is sent and the activity closes. Any failure leaves the screen open
 * with an error.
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
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class SettingNameActivity extends RootActivity {
	private IButton clearTextButton;
	private TextView countText;
	/**
	 * FormValidator reads these annotations in onOkButton: the name must be non-empty and 3 to 20
	 * characters long. For example, "ab" has length 2, fails the minimum and sends no request.
	 */
	@NotEmpty(messageId = R.string.required_nickname)
	@MinLength(messageId = R.string.required_nickname_min, value = 3)
	@MaxLength(messageId = R.string.required_nickname_min, value = 20)
	EditText nameText;
	private Logger logger = LoggerFactory.getLogger(SettingNameActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_name);
		
		nameText = (EditText)findViewById(R.id.nameText);
		countText = (TextView)findViewById(R.id.countText);
		clearTextButton = (IButton)findViewById(R.id.clearTextButton);
		
		nameText.setText(AppSession.getInstance().getUser().getName());
		// Runs setRule once so the counter and clear button match the pre-filled name before any
		// typing.
		setRule(nameText.getText().toString().length());
		nameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. After onClearButton empties the field, the count is 0 and
				// the clear button is hidden.
				setRule(nameText.getText().toString().length());
			}
		});
		
		// Moves the cursor to the end of the pre-filled name.
		int position = nameText.getText().length();
		nameText.setSelection(position);
	}
	
	final void setRule(int count) {
		// Shows the count against the max_name resource: for example, 7 characters show 7/
		// followed by that integer. The clear button is visible only for a count above 0.
		countText.setText(count + "/" + getResources().getInteger(R.integer.max_name));
		
		if(0 < count) 
			clearTextButton.setVisibility(View.VISIBLE);
		else
			clearTextButton.setVisibility(View.INVISIBLE);
	}
	
	public void onOkButton(View v) {
		// Only text that passes the annotations on nameText is sent. Otherwise the errors are
		// shown as popups.
		if (FormValidator.validate(this, new SimpleErrorPopupCallback(this))) {
			httpUpdateName(nameText.getText().toString());
		}
	}
	
	public void onClearButton(View v) {
		nameText.setText("");
	}
	
	public void httpUpdateName(final String name) {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
			progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progressDialog.setCancelable(false);
			progressDialog.show();
				
		Builders.Any.B builder = Ion.with(this).load("POST", AppConfig.getBaseUrl() + "user/updateName");
		builder.progressDialog(progressDialog)
			.setHeader("accessToken", AppPreferences.getString(getApplicationContext(), "ACCESSTOKEN"))
			.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
			.setTimeout(6000)
			.setBodyParameter("name", name)
			.asString()
			.withResponse()
			.setCallback(new FutureCallback<Response<String>>() {
				@Override
				public void onCompleted(java.lang.Exception e, Response<String> result) {
					progressDialog.dismiss();
					
					// Because of the short-circuit, the response code is read only when e is null.
					// On failure the dialog is already dismissed and the typed name stays for a
					// retry.
					if (null == e && 200 == result.getHeaders().getResponseCode()) {
						
						// The session is updated before setResult and the broadcast, so the caller
						// and any receiver read the new name.
						AppSession.getInstance().getUser().setName(name);
						
						setResult(RESULT_OK);
						
						// 프로필 브로드캐스트 인텐트
						Intent intent = new Intent("BROADCAST_USERINFO_CHANGED");
						sendBroadcast(intent);
						
						finish();
					
					} else {
						DialogHelper.showResponseError(SettingNameActivity.this, false, e, result);
					}
				}
			});
	}
}
