package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.model.Board;

/**
 * Removes a deleted comment from its board locally and keeps the board's comment count in step.
 */
class CommentDeleteRunnable implements Runnable {
    final CommentDeleteAnimationListener listener;
    private final View commentView;
    private final int position;
    private final int commentPosition;

    CommentDeleteRunnable(CommentDeleteAnimationListener commentDeleteAnimationListener, View view, int i, int i2) {
        this.listener = commentDeleteAnimationListener;
        this.commentView = view;
        this.position = i;
        this.commentPosition = i2;
    }

    @Override
    public void run() {
        // The view is hidden (GONE) first, so it does not reappear before the refresh.
        this.commentView.setVisibility(8);
        // This removes by position. commentPosition must still index the board's current comment
        // list.
        this.listener.callback.fragment.boardList.get(this.position).getCommentList().remove(this.commentPosition);
        Board board = this.listener.callback.fragment.boardList.get(this.position);
        // It decrements by exactly one, for example 5 becomes 4. A null count throws when it is
        // unboxed.
        board.setCommentCount(board.getCommentCount().intValue() - 1);
        this.listener.callback.fragment.boardListAdapter.notifyDataSetChanged();
    }
}
