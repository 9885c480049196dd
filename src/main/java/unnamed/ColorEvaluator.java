package unnamed;

import android.animation.ArgbEvaluator;

/**
 * Blends two ARGB colours (Integer values).
 */
public class ColorEvaluator extends ArgbEvaluator {
}
