/*
 * Wraps a ValueAnimator, handing it to BaseAnimation as well, and exposes only the duration,
 * update callbacks and the current frame's value.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

/**
 * Wraps an android.animation.ValueAnimator.
 */
public class ValueAnimation extends BaseAnimation {

    public interface UpdateListener {
        void onAnimationUpdate(ValueAnimation animation);
    }

    private final ValueAnimator valueAnimator;

    private ValueAnimation(ValueAnimator valueAnimator) {
        super(valueAnimator);
        this.valueAnimator = valueAnimator;
    }

    /**
     * The evaluator computes each frame's value between the given values; the wrapper keeps the
     * animator it builds here.
     */
    public static ValueAnimation ofObject(TypeEvaluator evaluator, Object... values) {
        return new ValueAnimation(ValueAnimator.ofObject(evaluator, values));
    }

    /**
     * Returns this so the duration can be chained right after ofObject.
     */
    public ValueAnimation setDuration(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    public void addUpdateListener(final UpdateListener listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Listeners receive the wrapper rather than the raw animator, and read the frame's
                // value through getAnimatedValue.
                listener.onAnimationUpdate(ValueAnimation.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return valueAnimator.getAnimatedValue();
    }
}
