/*
 * Puts the report confirm texts into its own intent and then lets PopConfirmActivity build the
 * dialog. Subclasses change only the message, through contentId.
 */
package com.weldanix.bridge.main;

import android.os.Bundle;

import com.weldanix.R;
import com.weldanix.bridge.pop.PopConfirmActivity;

/**
 * Confirms a board report. The "dataObject" extra the caller sent is handed back on OK.
 */
public class BoardReportDialog extends PopConfirmActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.result_info));
		getIntent().putExtra("content", getString(contentId()));
		getIntent().putExtra("okButtonTitle", getString(R.string.button_ok));
		getIntent().putExtra("cancelButtonTitle", getString(R.string.button_cancel));
		// Runs after the extras are written, so the parent's setup already finds them in the
		// intent.
		super.onCreate(savedInstanceState);
	}

	int contentId() {
		return R.string.confirm_report;
	}
}
