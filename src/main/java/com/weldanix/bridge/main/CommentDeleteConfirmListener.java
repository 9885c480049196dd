package com.weldanix.bridge.main;

import android.content.DialogInterface;
import android.view.View;

import com.weldanix.bridge.model.BoardComment;

/**
 * Confirm button of the comment delete dialog.
 */
class CommentDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CommentDeleteMenuListener menuListener;
    private final CommunityBaseFragment.ViewHolder holder;
    private final View commentView;
    private final int position;
    private final int commentPosition;
    private final BoardComment comment;

    CommentDeleteConfirmListener(CommentDeleteMenuListener commentDeleteMenuListener, CommunityBaseFragment.ViewHolder viewHolder, View view, int i, int i2, BoardComment boardComment) {
        this.menuListener = commentDeleteMenuListener;
        this.holder = viewHolder;
        this.commentView = view;
        this.position = i;
        this.commentPosition = i2;
        this.comment = boardComment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The holder is flagged before the request, so the refresh after the slide-out sees
        // needInflate already set.
        this.holder.needInflate = true;
        // The indexes are the ones captured when the menu opened. The delete flow reuses them
        // after the request completes.
        this.menuListener.adapter.fragment.httpBoardCommentDelete(this.commentView, this.position, this.commentPosition, this.comment.getBoardCommentSeq());
    }
}
