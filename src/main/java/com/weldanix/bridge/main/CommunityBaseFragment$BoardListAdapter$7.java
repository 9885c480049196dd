package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

/**
 * Opens the home screen of the post's author.
 */
class CommunityBaseFragment$BoardListAdapter$7 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;

    CommunityBaseFragment$BoardListAdapter$7(CommunityBaseFragment.BoardListAdapter adapter, Board board) {
        this.this$1 = adapter;
        this.val$board = board;
    }

    /**
     * getUser() must be non-null here. The second argument is always null.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((RootActivity) this.this$1.this$0.getActivity()).goHomeActivity(this.val$board.getUser().getUserSeq(), null);
    }
}
