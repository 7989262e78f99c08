// Stand-in for the support library's AnimatorCompatHelper (support-compat 25), which the served
// recyclerview-v7 25.3.1 calls when it animates a row and support-compat 26.1.0 no longer holds.
package android.support.v4.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    /** Puts the view's animator back on the default interpolator. */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
