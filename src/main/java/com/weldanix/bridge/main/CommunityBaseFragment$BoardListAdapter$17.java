package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.BoardComment;

/**
 * Opens the home screen of the reply's author.
 */
class CommunityBaseFragment$BoardListAdapter$17 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final BoardComment val$commentReply;

    CommunityBaseFragment$BoardListAdapter$17(CommunityBaseFragment.BoardListAdapter adapter, BoardComment boardComment) {
        this.this$1 = adapter;
        this.val$commentReply = boardComment;
    }

    /**
     * getUser() must be non-null here. The second argument is always null.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((RootActivity) this.this$1.this$0.getActivity()).goHomeActivity(this.val$commentReply.getUser().getUserSeq(), null);
    }
}
