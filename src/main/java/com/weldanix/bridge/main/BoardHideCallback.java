package com.weldanix.bridge.main;

import android.view.View;

import com.koushikdutta.async.future.FutureCallback;

import unnamed.HttpResponse;
import unnamed.SlideAnimator;

/**
 * Slides out a hidden board's row once the hide request completes.
 */
class BoardHideCallback implements FutureCallback<HttpResponse<String>> {
    final CommunityBaseFragment fragment;
    private final View view;
    private final int position;

    BoardHideCallback(CommunityBaseFragment fragment, View view, int i) {
        this.fragment = fragment;
        this.view = view;
        this.position = i;
    }

    @Override
    public void onCompleted(Exception e, HttpResponse<String> httpResponse) {
        // The exception and response are not read, so the slide-out runs whether the request
        // succeeded or failed.
        SlideAnimator.slideOutView(this.view, new BoardHideAnimationListener(this, this.view, this.position));
    }
}
