package com.weldanix.bridge.main;

import android.view.View;

import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.SlideAnimator;

/**
 * Slides out a deleted comment's view once the delete request completes. It carries the board and
 * comment indexes.
 */
class CommentDeleteCallback implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment fragment;
    private final View commentView;
    private final int position;
    private final int commentPosition;

    CommentDeleteCallback(CommunityBaseFragment fragment, View view, int i, int i2) {
        this.fragment = fragment;
        this.commentView = view;
        this.position = i;
        this.commentPosition = i2;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> r) {
        // The result is not examined, so the view slides out even when the request failed.
        SlideAnimator.slideOutView(this.commentView, new CommentDeleteAnimationListener(this, this.commentView, this.position, this.commentPosition));
    }
}
