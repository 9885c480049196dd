package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.BoardComment;

/**
 * Opens the home screen of the comment's author.
 */
class CommentProfileClickListener implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter adapter;
    private final BoardComment comment;

    CommentProfileClickListener(CommunityBaseFragment.BoardListAdapter adapter, BoardComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    /**
     * This passes the author's userSeq and null to goHomeActivity.
     */
    @Override
    public void onClick(View view) {
        ((RootActivity) this.adapter.fragment.getActivity()).goHomeActivity(this.comment.getUser().getUserSeq(), null);
    }
}
