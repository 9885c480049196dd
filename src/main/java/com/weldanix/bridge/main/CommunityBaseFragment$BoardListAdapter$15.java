package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.model.BoardComment;

import unnamed.DialogHelper;

/**
 * Delete button of a top-level comment. A tap only opens a confirmation. The holder, view and
 * positions are handed on so the delete runs from the dialog's OK button.
 */
class CommunityBaseFragment$BoardListAdapter$15 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final BoardComment val$comment;
    private final int val$commentPosition;
    private final View val$commentView;
    private final CommunityBaseFragment.ViewHolder val$holder;
    private final int val$position;

    CommunityBaseFragment$BoardListAdapter$15(CommunityBaseFragment.BoardListAdapter adapter, CommunityBaseFragment.ViewHolder viewHolder, View view, int position, int commentPosition, BoardComment boardComment) {
        this.this$1 = adapter;
        this.val$holder = viewHolder;
        this.val$commentView = view;
        this.val$position = position;
        this.val$commentPosition = commentPosition;
        this.val$comment = boardComment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only an OK listener is passed here. The positions used are the ones captured when the
        // row was bound.
        DialogHelper.showAlert(this.this$1.this$0.getActivity(), this.this$1.this$0.getString(R.string.confirm_delete_comment), this.this$1.this$0.getString(R.string.button_ok), new CommunityBaseFragment$BoardListAdapter$15$1(this, this.val$holder, this.val$commentView, this.val$position, this.val$commentPosition, this.val$comment));
    }
}
