package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.model.BoardComment;

import unnamed.DialogHelper;

/**
 * Delete button of a reply under a comment. It shows the same confirm_delete_comment text as a
 * comment delete. The work waits for OK in $18$1.
 */
class CommunityBaseFragment$BoardListAdapter$18 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final BoardComment val$commentReply;
    private final int val$commentReplyPosition;
    private final View val$commentReplyView;
    private final CommunityBaseFragment.ViewHolder val$holder;
    private final int val$position;
    private final int val$commentPosition;

    CommunityBaseFragment$BoardListAdapter$18(CommunityBaseFragment.BoardListAdapter adapter, CommunityBaseFragment.ViewHolder viewHolder, View view, int position, int commentPosition, int commentReplyPosition, BoardComment boardComment) {
        this.this$1 = adapter;
        this.val$holder = viewHolder;
        this.val$commentReplyView = view;
        this.val$position = position;
        this.val$commentPosition = commentPosition;
        this.val$commentReplyPosition = commentReplyPosition;
        this.val$commentReply = boardComment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Every captured value is forwarded as is. The positions are not read again when OK is
        // pressed, so they are the ones from when the row was bound.
        DialogHelper.showAlert(this.this$1.this$0.getActivity(), this.this$1.this$0.getString(R.string.confirm_delete_comment), this.this$1.this$0.getString(R.string.button_ok), new CommunityBaseFragment$BoardListAdapter$18$1(this, this.val$holder, this.val$commentReplyView, this.val$position, this.val$commentPosition, this.val$commentReplyPosition, this.val$commentReply));
    }
}
