package com.weldanix.bridge.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the slide-out ends, it posts the list update for the hidden board.
 */
class BoardHideAnimationListener implements Animation.AnimationListener {
    final BoardHideCallback callback;
    private final View view;
    private final int position;

    BoardHideAnimationListener(BoardHideCallback o, View view, int i) {
        this.callback = o;
        this.view = view;
        this.position = i;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The list change and notifyDataSetChanged are posted to the UI thread.
        this.callback.fragment.getActivity().runOnUiThread(new BoardHideRunnable(this, view, this.position));
    }
}
