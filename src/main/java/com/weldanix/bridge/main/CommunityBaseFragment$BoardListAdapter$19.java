package com.weldanix.bridge.main;

import android.view.View;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.BoardComment;

import unnamed.AppUtils;

/**
 * Report button for a reply. It follows the same flow as the comment report in $16.
 */
class CommunityBaseFragment$BoardListAdapter$19 implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final BoardComment val$commentReply;

    CommunityBaseFragment$BoardListAdapter$19(CommunityBaseFragment.BoardListAdapter adapter, BoardComment boardComment) {
        this.this$1 = adapter;
        this.val$commentReply = boardComment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A blocked user gets the blocked popup and no report popup.
        if (AppUtils.showBlockedPopupIfNeeded((RootActivity) this.this$1.this$0.getActivity(), this.this$1.this$0.getResources())) {
            return;
        }
        // Replies use the same code 274 and BoardComment payload type as top-level comments.
        String resultInfoString = this.this$1.this$0.getString(R.string.result_info);
        String reportMessage = this.this$1.this$0.getString(R.string.confirm_report);
        ((RootActivity) this.this$1.this$0.getActivity()).openPop(resultInfoString, reportMessage, this.this$1.this$0.getString(R.string.button_ok), this.this$1.this$0.getString(R.string.button_cancel), 274, this.val$commentReply, this.this$1.this$0.fragment, true);
    }
}
