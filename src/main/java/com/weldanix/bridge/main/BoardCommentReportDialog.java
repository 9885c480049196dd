/*
 * Reuses the whole BoardReportDialog confirm flow and changes only the message string.
 */
package com.weldanix.bridge.main;

import com.weldanix.R;

/**
 * Confirms a comment report.
 */
public class BoardCommentReportDialog extends BoardReportDialog {

	@Override
	int contentId() {
		return R.string.confirm_report_comment;
	}
}
