package com.weldanix.bridge.main;

import android.view.View;
import android.widget.AdapterView;

import com.weldanix.bridge.model.Board;

/**
 * Keeps the gallery's current position on the Board.
 */
class CommunityBaseFragment$BoardListAdapter$9 implements AdapterView.OnItemSelectedListener {
    final CommunityBaseFragment.BoardListAdapter this$1;
    private final Board val$board;

    CommunityBaseFragment$BoardListAdapter$9(CommunityBaseFragment.BoardListAdapter adapter, Board board) {
        this.this$1 = adapter;
        this.val$board = board;
    }

    /**
     * The position is stored on the Board, not the view, so it outlives the row's views.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.val$board.setSelectedGallery(position);
    }

    /**
     * When nothing is selected, the last stored position is left as it is.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
