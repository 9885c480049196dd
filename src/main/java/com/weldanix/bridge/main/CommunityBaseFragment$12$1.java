package com.weldanix.bridge.main;

import com.weldanix.bridge.model.Board;

class CommunityBaseFragment$12$1 implements Runnable {
    final CommunityBaseFragment$12 this$1;
    private final Board val$board;

    CommunityBaseFragment$12$1(CommunityBaseFragment$12 communityBaseFragment$12, Board board) {
        this.this$1 = communityBaseFragment$12;
        this.val$board = board;
    }

    @Override
    public void run() {
        // Uses the same value 10 as a pushed type-0 block in $1, then redraws the whole list.
        this.val$board.setReportCount(10);
        this.this$1.this$0.boardListAdapter.notifyDataSetChanged();
    }
}
