package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.model.Board;

import unnamed.DialogHelper;

/**
 * Delete button of a post.
 */
class CommunityBaseFragment$BoardListAdapter$5 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;
    private final int val$position;
    private final View val$view;

    CommunityBaseFragment$BoardListAdapter$5(CommunityBaseFragment.BoardListAdapter adapter, View view, int position, Board board) {
        this.this$1 = adapter;
        this.val$view = view;
        this.val$position = position;
        this.val$board = board;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The confirmation uses the confirm_delete_comment text even for a post. The delete itself
        // waits for OK in $5$1.
        DialogHelper.showAlert(this.this$1.this$0.getActivity(), this.this$1.this$0.getString(R.string.confirm_delete_comment), this.this$1.this$0.getString(R.string.button_ok), new CommunityBaseFragment$BoardListAdapter$5$1(this, this.val$view, this.val$position, this.val$board));
    }
}
