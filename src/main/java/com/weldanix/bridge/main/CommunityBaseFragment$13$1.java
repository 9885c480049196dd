package com.weldanix.bridge.main;

import com.weldanix.bridge.model.BoardComment;

class CommunityBaseFragment$13$1 implements Runnable {
    final CommunityBaseFragment$13 this$1;
    private final BoardComment val$comment;

    CommunityBaseFragment$13$1(CommunityBaseFragment$13 communityBaseFragment$13, BoardComment boardComment) {
        this.this$1 = communityBaseFragment$13;
        this.val$comment = boardComment;
    }

    @Override
    public void run() {
        // Uses the same value 10 as a pushed type-1 or type-2 block in $1.
        this.val$comment.setReportCount(10);
        this.this$1.this$0.boardListAdapter.notifyDataSetChanged();
    }
}
