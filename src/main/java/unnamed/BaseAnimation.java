/*
 * Wraps an Animator so listeners get the wrapper rather than the raw Animator; subclasses in this
 * package pass in the Animator through the package-private constructor, and start runs it.
 */
package unnamed;

import android.animation.Animator;

/**
 * Wraps an android.animation.Animator.
 */
public abstract class BaseAnimation {

    public interface Listener {
        void onAnimationStart(BaseAnimation animation);

        void onAnimationEnd(BaseAnimation animation);

        void onAnimationCancel(BaseAnimation animation);

        void onAnimationRepeat(BaseAnimation animation);
    }

    /**
     * Package-private so subclasses in this package can configure the Animator directly.
     */
    final Animator animator;

    BaseAnimation(Animator animator) {
        this.animator = animator;
    }

    public void addListener(final Listener listener) {
        // Each call registers a new adapter on the Animator, so adding the same Listener twice
        // delivers every event twice; BaseAnimation.this is passed so a shared listener can tell
        // which wrapper fired.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(BaseAnimation.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(BaseAnimation.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(BaseAnimation.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(BaseAnimation.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
