package com.weldanix.bridge.main;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

import unnamed.AppUtils;

/**
 * Reply-to-post button. It points the fragment's comment input at this post.
 */
class CommunityBaseFragment$BoardListAdapter$3 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;

    CommunityBaseFragment$BoardListAdapter$3(CommunityBaseFragment.BoardListAdapter adapter, Board board) {
        this.this$1 = adapter;
        this.val$board = board;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (AppUtils.showBlockedPopupIfNeeded((RootActivity) this.this$1.this$0.getActivity(), this.this$1.this$0.getResources())) {
            return;
        }
        // writeBoard is set and writeBoardComment is cleared together. The next message then
        // targets the post, not a comment picked earlier.
        this.this$1.this$0.writeBoard = this.val$board;
        this.this$1.this$0.writeBoardComment = null;
        // Focus comes before showSoftInput. Flag 1 is SHOW_IMPLICIT, and "input_method" is
        // INPUT_METHOD_SERVICE.
        this.this$1.this$0.messageText.requestFocus();
        ((InputMethodManager) this.this$1.this$0.getActivity().getSystemService("input_method")).showSoftInput(this.this$1.this$0.messageText, 1);
        // Fills the header above the input with the post's author and content.
        AppUtils.bindUserView(this.val$board.getUser(), this.this$1.this$0.commentProfileImage, this.this$1.this$0.commentGenderImage, this.this$1.this$0.commentAgeText, this.this$1.this$0.commentNameText, null, this.this$1.this$0.getResources());
        this.this$1.this$0.commentContentText.setText(this.val$board.getContent());
    }
}
