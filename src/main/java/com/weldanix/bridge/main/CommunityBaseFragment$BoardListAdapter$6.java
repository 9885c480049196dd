package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

import unnamed.AppUtils;

/**
 * Report button for a post.
 */
class CommunityBaseFragment$BoardListAdapter$6 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;

    CommunityBaseFragment$BoardListAdapter$6(CommunityBaseFragment.BoardListAdapter adapter, Board board) {
        this.this$1 = adapter;
        this.val$board = board;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A blocked user gets the blocked popup and no report popup.
        if (AppUtils.showBlockedPopupIfNeeded((RootActivity) this.this$1.this$0.getActivity(), this.this$1.this$0.getResources())) {
            return;
        }
        // Posts are reported with code 273 and the Board as payload. Comments and replies use 274
        // with a BoardComment.
        String resultInfoString = this.this$1.this$0.getString(R.string.result_info);
        String reportMessage = this.this$1.this$0.getString(R.string.confirm_report);
        ((RootActivity) this.this$1.this$0.getActivity()).openPop(resultInfoString, reportMessage, this.this$1.this$0.getString(R.string.button_ok), this.this$1.this$0.getString(R.string.button_cancel), 273, this.val$board, this.this$1.this$0.fragment, true);
    }
}
