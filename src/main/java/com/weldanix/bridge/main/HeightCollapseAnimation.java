package com.weldanix.bridge.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Collapses a view's height linearly from startHeight to zero, then hides it.
 */
class HeightCollapseAnimation extends Animation {
    private final View parentView;
    private final int startHeight;
    final CommunityBaseFragment fragment;

    HeightCollapseAnimation(CommunityBaseFragment communityBaseFragment, View view, int i) {
        this.fragment = communityBaseFragment;
        this.parentView = view;
        this.startHeight = i;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view is set to GONE (8) instead of being left at height 0.
        if (interpolatedTime == 1.0f) {
            this.parentView.setVisibility(8);
            return;
        }
        // For example, startHeight 200 at time 0.25 gives 200 - 50 = 150.
        this.parentView.getLayoutParams().height = this.startHeight - (int) (this.startHeight * interpolatedTime);
        this.parentView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // The height changes on every frame, so the bounds change.
        return true;
    }
}
