package com.weldanix.bridge.main;

import android.content.DialogInterface;
import android.view.View;

import com.weldanix.bridge.model.Board;

/**
 * OK handler of the post-delete confirmation.
 */
class CommunityBaseFragment$BoardListAdapter$5$1 implements DialogInterface.OnClickListener {
    final CommunityBaseFragment$BoardListAdapter$5 this$2;
    private final Board val$board;
    private final int val$position;
    private final View val$view;

    CommunityBaseFragment$BoardListAdapter$5$1(CommunityBaseFragment$BoardListAdapter$5 listener, View view, int position, Board board) {
        this.this$2 = listener;
        this.val$view = view;
        this.val$position = position;
        this.val$board = board;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Deletes by getBoardSeq with the view and position captured at bind time. No holder flag
        // is set here, unlike the comment deletes.
        this.this$2.this$1.this$0.httpBoardDelete(this.val$view, this.val$position, this.val$board.getBoardSeq());
    }
}
