/*
 * Invisible trampoline opened from comment and reply notifications. It copies goIntentType (-1
 * when absent) and the board, comment and reply sequence numbers (0 when absent) into AppSession
 * as a pending action, then finishes at once so another screen can act on them.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;

import unnamed.AppSession;

public class GoCommunityDetailActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 이 액티비티의 존재 이유는 푸시 알림창을 통한 액티비티 전용 페이지 이동을 위한 것입니다. 
		Intent intent = getIntent();

		int goIntentType = intent.getIntExtra("goIntentType", -1);
		int boardSeq = getIntent().getIntExtra("boardSeq", 0);
		int boardCommentSeq = getIntent().getIntExtra("boardCommentSeq", 0);
		int boardCommentReplySeq = getIntent().getIntExtra("boardCommentReplySeq", 0);

		AppSession.getInstance().setPendingAction(goIntentType);
		AppSession.getInstance().setBoardSeq(boardSeq);
		AppSession.getInstance().setBoardCommentSeq(boardCommentSeq);
		AppSession.getInstance().setBoardCommentReplySeq(boardCommentReplySeq);
		
		this.finish();
	}
}
