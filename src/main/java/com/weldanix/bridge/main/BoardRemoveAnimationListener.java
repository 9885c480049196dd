package com.weldanix.bridge.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Removes the board at index from the list once the row's removal animation ends.
 */
class BoardRemoveAnimationListener implements Animation.AnimationListener {
    final CommunityBaseFragment fragment;
    private final int index;
    private final View parentView;

    BoardRemoveAnimationListener(CommunityBaseFragment fragment, int i, View view) {
        this.fragment = fragment;
        this.index = i;
        this.parentView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The size check skips the removal when the list has already shrunk, so a stale index does
        // not throw.
        if (fragment.boardList.size() > this.index) {
            fragment.boardList.remove(this.index);
        }
        ((CommunityBaseFragment.ViewHolder) this.parentView.getTag()).needInflate = true;
        fragment.boardListAdapter.notifyDataSetChanged();
    }
}
