// Stand-in for support-compat 25's AnimatorCompatHelper, which recyclerview-v7 25.3.1's
// DefaultItemAnimator calls and support 26 no longer has: gives a view's animator back its
// default interpolator.
package android.support.v4.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    private static TimeInterpolator defaultInterpolator;

    public static void clearInterpolator(View view) {
        if (defaultInterpolator == null) defaultInterpolator = new ValueAnimator().getInterpolator();
        view.animate().setInterpolator(defaultInterpolator);
    }
}
