package com.weldanix.bridge.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the slide-out ends, it passes the captured board and comment indexes to
 * CommentDeleteRunnable.
 */
class CommentDeleteAnimationListener implements Animation.AnimationListener {
    final CommentDeleteCallback callback;
    private final View commentView;
    private final int position;
    private final int commentPosition;

    CommentDeleteAnimationListener(CommentDeleteCallback commentDeleteCallback, View view, int i, int i2) {
        this.callback = commentDeleteCallback;
        this.commentView = view;
        this.position = i;
        this.commentPosition = i2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The data change happens only after the animation has ended, and it is posted to the UI
        // thread.
        this.callback.fragment.getActivity().runOnUiThread(new CommentDeleteRunnable(this, this.commentView, this.position, this.commentPosition));
    }
}
