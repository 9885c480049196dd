package com.weldanix.bridge.main;

/**
 * Confirms a comment reply report; the text is the comment one.
 */
public class BoardCommentReplyReportDialog extends BoardCommentReportDialog {
}
