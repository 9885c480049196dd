package com.weldanix.bridge.main;

import android.view.View;

/**
 * Drops the hidden board from the list and refreshes the adapter.
 */
class BoardHideRunnable implements Runnable {
    final BoardHideAnimationListener listener;
    private final View view;
    private final int position;

    BoardHideRunnable(BoardHideAnimationListener o, View view, int i) {
        this.listener = o;
        this.view = view;
        this.position = i;
    }

    @Override
    public void run() {
        ((CommunityBaseFragment.ViewHolder) this.view.getTag()).needInflate = true;
        // There is no size check here. The position must still index boardList, or remove throws.
        this.listener.callback.fragment.boardList.remove(this.position);
        this.listener.callback.fragment.boardListAdapter.notifyDataSetChanged();
    }
}
