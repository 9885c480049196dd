/*
 * Starts a 300 ms view animation that moves a view one own width to the right and reports to the
 * given listener.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a list row out to the right.
 */
public class SlideAnimator {

    private static final long DURATION_MILLIS = 300;

    public static void slideOutView(View view, Animation.AnimationListener listener) {
        // RELATIVE_TO_SELF from 0 to 1 on X moves the view by its own width, while Y stays 0. It
        // moves only what is drawn, not the layout position, and without fillAfter the view snaps
        // back at the end.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION_MILLIS);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
