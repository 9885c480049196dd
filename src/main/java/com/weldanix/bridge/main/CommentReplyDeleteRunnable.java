package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;

/**
 * Removes a deleted reply from its parent comment and lowers the board's comment count.
 */
class CommentReplyDeleteRunnable implements Runnable {
    final CommentReplyDeleteAnimationListener listener;
    private final View commentReplyView;
    private final int position;
    private final int commentPosition;
    private final int commentReplyPosition;

    CommentReplyDeleteRunnable(CommentReplyDeleteAnimationListener commentReplyDeleteAnimationListener, View view, int i, int i2, int i3) {
        this.listener = commentReplyDeleteAnimationListener;
        this.commentReplyView = view;
        this.position = i;
        this.commentPosition = i2;
        this.commentReplyPosition = i3;
    }

    @Override
    public void run() {
        this.commentReplyView.setVisibility(8);
        Board board = this.listener.slideRunnable.callback.fragment.boardList.get(this.position);
        // Deleting a reply also lowers the board's count, for example 3 becomes 2. The board total
        // therefore includes replies.
        board.setCommentCount(board.getCommentCount().intValue() - 1);
        ((BoardComment) this.listener.slideRunnable.callback.fragment.boardList.get(this.position).getCommentList().get(this.commentPosition)).getCommentReplyList().remove(this.commentReplyPosition);
        this.listener.slideRunnable.callback.fragment.boardListAdapter.notifyDataSetChanged();
    }
}
