package com.weldanix.bridge.main;

import android.view.View;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

import unnamed.AppUtils;

/**
 * Scrap button of a post.
 */
class CommunityBaseFragment$BoardListAdapter$2 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;
    private final int val$position;

    CommunityBaseFragment$BoardListAdapter$2(CommunityBaseFragment.BoardListAdapter adapter, Board board, int position) {
        this.this$1 = adapter;
        this.val$board = board;
        this.val$position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Checked first, so a blocked user gets neither the scrap request nor the already-scraped
        // toast.
        if (AppUtils.showBlockedPopupIfNeeded((RootActivity) this.this$1.this$0.getActivity(), this.this$1.this$0.getResources())) {
            return;
        }
        // 0 means not yet scraped. Any other value shows the toast instead of sending a second
        // request. getHasScraped and getCategorySeq must be non-null, because intValue unboxes
        // them.
        if (this.val$board.getHasScraped().intValue() == 0) {
            CommunityBaseFragment communityBaseFragment = this.this$1.this$0;
            int intValue = this.val$board.getCategorySeq().intValue();
            int i = this.val$position;
            int boardSeq = this.val$board.getBoardSeq();
            communityBaseFragment.httpBoardScrapTask(intValue, i, boardSeq);
            return;
        }
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$1.this$0.getActivity(), this.this$1.this$0.getString(R.string.result_hasscraped), 1).show();
    }
}
