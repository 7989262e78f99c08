// Stand-in for support-compat 25's android.support.v4.animation (dropped in 26), which recyclerview-v7
// 25.3.1's ItemTouchHelper calls: an animator running from 0 to 1 on a target view.
package android.support.v4.animation;

import android.view.View;

public interface ValueAnimatorCompat {
    void setTarget(View view);

    void addListener(AnimatorListenerCompat listener);

    void setDuration(long duration);

    void start();

    void cancel();

    void addUpdateListener(AnimatorUpdateListenerCompat listener);

    float getAnimatedFraction();
}
