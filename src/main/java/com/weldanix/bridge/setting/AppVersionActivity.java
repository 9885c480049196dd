/*
 * Fills the version label from AppUtils.getVersionName when created, and reveals the update button
 * if AppUtils.hasNewVersion reports true; otherwise the button keeps the visibility its layout
 * gives it.
 */
package com.weldanix.bridge.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import unnamed.AppUtils;

/**
 * Shows the installed version; the update button appears only when the server announces a newer one.
 */
public class AppVersionActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_version);
		((TextView) findViewById(R.id.versionText)).setText(AppUtils.getVersionName());
		if (AppUtils.hasNewVersion())
			findViewById(R.id.updateButton).setVisibility(View.VISIBLE);
	}

	/**
	 * Public and taking a View so the layout can bind it as a click handler; it opens the store
	 * listing through ACTION_VIEW.
	 */
	public void onUpdateButton(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.weldanix.bridge"));
		startActivity(intent);
	}
}
