package com.weldanix.bridge.main;

import android.view.View;
import android.widget.AdapterView;

import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Board;

/**
 * Tap handler for a post's image gallery.
 */
class CommunityBaseFragment$BoardListAdapter$8 implements AdapterView.OnItemClickListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;

    CommunityBaseFragment$BoardListAdapter$8(CommunityBaseFragment.BoardListAdapter adapter, Board board) {
        this.this$1 = adapter;
        this.val$board = board;
    }

    /**
     * The tapped position is not passed on. The viewer gets the whole file list and the Board.
     */
    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((RootActivity) this.this$1.this$0.getActivity()).goImageViewActivity(this.val$board.getFileList(), this.val$board);
    }
}
