// Stand-in for the support library's AnimatorCompatHelper (support-compat 25), which the served
// recyclerview-v7 25.3.1 calls when it animates items and support-compat 26.1.0 no longer has:
// gives the view's animator back the default interpolator.
package android.support.v4.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    private static TimeInterpolator defaultInterpolator;

    public static void clearInterpolator(View view) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new ValueAnimator().getInterpolator();
        }
        view.animate().setInterpolator(defaultInterpolator);
    }
}
