package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.BoardComment;

import unnamed.AppUtils;

/**
 * Report button for a top-level comment.
 */
class CommunityBaseFragment$BoardListAdapter$16 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final BoardComment val$comment;

    CommunityBaseFragment$BoardListAdapter$16(CommunityBaseFragment.BoardListAdapter adapter, BoardComment boardComment) {
        this.this$1 = adapter;
        this.val$comment = boardComment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Returns here when showBlockedPopupIfNeeded is true, so a blocked user never reaches the
        // report popup.
        if (AppUtils.showBlockedPopupIfNeeded((RootActivity) this.this$1.this$0.getActivity(), this.this$1.this$0.getResources())) {
            return;
        }
        // The popup gets code 274 with the comment as payload. The post report passes 273 with a
        // Board.
        String resultInfoString = this.this$1.this$0.getString(R.string.result_info);
        String reportMessage = this.this$1.this$0.getString(R.string.confirm_report);
        ((RootActivity) this.this$1.this$0.getActivity()).openPop(resultInfoString, reportMessage, this.this$1.this$0.getString(R.string.button_ok), this.this$1.this$0.getString(R.string.button_cancel), 274, this.val$comment, this.this$1.this$0.fragment, true);
    }
}
