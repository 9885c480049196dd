package com.weldanix.bridge.main;

import android.view.View;

import unnamed.SlideAnimator;

/**
 * Starts the reply's slide-out. The list data is changed only after the animation ends.
 */
class CommentReplyDeleteSlideRunnable implements Runnable {
    final CommentReplyDeleteCallback callback;
    private final View commentReplyView;
    private final int position;
    private final int commentPosition;
    private final int commentReplyPosition;

    CommentReplyDeleteSlideRunnable(CommentReplyDeleteCallback o, View view, int i, int i2, int i3) {
        this.callback = o;
        this.commentReplyView = view;
        this.position = i;
        this.commentPosition = i2;
        this.commentReplyPosition = i3;
    }

    @Override
    public void run() {
        // The same view and indexes are passed through to the listener unchanged.
        SlideAnimator.slideOutView(this.commentReplyView, new CommentReplyDeleteAnimationListener(this, this.commentReplyView, this.position, this.commentPosition, this.commentReplyPosition));
    }
}
