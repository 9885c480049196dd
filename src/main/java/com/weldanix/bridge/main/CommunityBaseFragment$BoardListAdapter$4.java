package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.model.Board;

/**
 * "More" button that expands a post's comment list.
 */
class CommunityBaseFragment$BoardListAdapter$4 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;
    private final CommunityBaseFragment.ViewHolder val$holder;

    CommunityBaseFragment$BoardListAdapter$4(CommunityBaseFragment.BoardListAdapter adapter, Board board, CommunityBaseFragment.ViewHolder viewHolder) {
        this.this$1 = adapter;
        this.val$board = board;
        this.val$holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The flag is kept on the Board. 8 (GONE) and 0 (VISIBLE) change only this holder's views,
        // and notifyDataSetChanged then rebinds every row.
        this.val$board.setMoreViewClicked(true);
        this.val$holder.moreView.setVisibility(8);
        this.val$holder.commentListView.setVisibility(0);
        this.this$1.this$0.boardListAdapter.notifyDataSetChanged();
    }
}
