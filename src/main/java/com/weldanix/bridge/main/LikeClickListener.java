package com.weldanix.bridge.main;

import android.view.View;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

import unnamed.AppUtils;

/**
 * Click handler for a board row's like button.
 */
class LikeClickListener implements View.OnClickListener {
    final CommunityBaseFragment.BoardListAdapter adapter;
    private final Board board;
    private final int position;

    LikeClickListener(CommunityBaseFragment.BoardListAdapter boardListAdapter, Board board, int i) {
        this.adapter = boardListAdapter;
        this.board = board;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // For a blocked user the popup is shown and nothing else happens.
        if (!AppUtils.showBlockedPopupIfNeeded((RootActivity) this.adapter.fragment.getActivity(), this.adapter.fragment.getResources())) {
            // A hasLiked of 0 sends the like request. Any other value shows a toast instead, so a
            // board is not liked twice.
            if (this.board.getHasLiked().intValue() == 0) {
                this.adapter.fragment.httpBoardLikeTask(this.board.getCategorySeq().intValue(), this.position, this.board.getBoardSeq());
            } else {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.adapter.fragment.getActivity(), this.adapter.fragment.getString(R.string.result_hasliked), 1).show();
            }
        }
    }
}
