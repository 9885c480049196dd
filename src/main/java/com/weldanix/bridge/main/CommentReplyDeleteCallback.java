package com.weldanix.bridge.main;

import android.view.View;

import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;

/**
 * Handles the completion of a reply delete. It carries the board, comment and reply indexes.
 */
class CommentReplyDeleteCallback implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment fragment;
    private final View commentReplyView;
    private final int position;
    private final int commentPosition;
    private final int commentReplyPosition;

    CommentReplyDeleteCallback(CommunityBaseFragment communityBaseFragment, View view, int i, int i2, int i3) {
        this.fragment = communityBaseFragment;
        this.commentReplyView = view;
        this.position = i;
        this.commentPosition = i2;
        this.commentReplyPosition = i3;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> r) {
        // The result is not examined. Unlike the comment path, the slide-out itself is started
        // from a UI-thread runnable.
        fragment.getActivity().runOnUiThread(new CommentReplyDeleteSlideRunnable(this, this.commentReplyView, this.position, this.commentPosition, this.commentReplyPosition));
    }
}
