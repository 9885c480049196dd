package com.weldanix.bridge.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the reply's slide-out ends, it hands the indexes to CommentReplyDeleteRunnable.
 */
class CommentReplyDeleteAnimationListener implements Animation.AnimationListener {
    final CommentReplyDeleteSlideRunnable slideRunnable;
    private final View commentReplyView;
    private final int position;
    private final int commentPosition;
    private final int commentReplyPosition;

    CommentReplyDeleteAnimationListener(CommentReplyDeleteSlideRunnable commentReplyDeleteSlideRunnable, View view, int i, int i2, int i3) {
        this.slideRunnable = commentReplyDeleteSlideRunnable;
        this.commentReplyView = view;
        this.position = i;
        this.commentPosition = i2;
        this.commentReplyPosition = i3;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached through slideRunnable.callback. The data change is posted to the
        // UI thread because it touches the adapter's list.
        this.slideRunnable.callback.fragment.getActivity().runOnUiThread(new CommentReplyDeleteRunnable(this, this.commentReplyView, this.position, this.commentPosition, this.commentReplyPosition));
    }
}
