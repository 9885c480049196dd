package com.weldanix.bridge.main;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;
import com.weldanix.bridge.model.BoardComment;

import unnamed.AppUtils;

/**
 * Does the same as CommentReplyClickListener: switches the comment box to reply mode for the given
 * comment.
 */
class CommentReplyAltClickListener implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter adapter;
    private final Board board;
    private final BoardComment comment;

    CommentReplyAltClickListener(CommunityBaseFragment.BoardListAdapter adapter, BoardComment comment, Board board) {
        this.adapter = adapter;
        this.comment = comment;
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.showBlockedPopupIfNeeded((RootActivity) this.adapter.fragment.getActivity(), this.adapter.fragment.getResources())) {
            // writeBoard is cleared and writeBoardComment is set, so the next send goes to this
            // comment.
            this.adapter.fragment.writeBoard = null;
            this.adapter.fragment.writeBoardComment = this.comment;
            // This stamps the board's seq onto the shared comment object.
            this.adapter.fragment.writeBoardComment.setBoardSeq(this.board.getBoardSeq());
            // The field gets focus first, so showSoftInput (flag 1, SHOW_IMPLICIT) has a focused
            // view to act on.
            this.adapter.fragment.messageText.requestFocus();
            ((InputMethodManager) this.adapter.fragment.getActivity().getSystemService("input_method")).showSoftInput(this.adapter.fragment.messageText, 1);
            // The reply header shows the replied-to author and the comment text.
            AppUtils.bindUserView(this.comment.getUser(), this.adapter.fragment.commentProfileImage, this.adapter.fragment.commentGenderImage, this.adapter.fragment.commentAgeText, this.adapter.fragment.commentNameText, null, this.adapter.fragment.getResources());
            this.adapter.fragment.commentContentText.setText(this.comment.getContent());
        }
    }
}
