// Stand-in for support-compat 25's android.support.v4.animation, dropped in 26.x, which recyclerview-v7
// 25.3.1 (ItemTouchHelper, DefaultItemAnimator) still calls: an animator's listener.
package android.support.v4.animation;

public interface AnimatorListenerCompat {
    void onAnimationStart(ValueAnimatorCompat animation);

    void onAnimationEnd(ValueAnimatorCompat animation);

    void onAnimationCancel(ValueAnimatorCompat animation);

    void onAnimationRepeat(ValueAnimatorCompat animation);
}
