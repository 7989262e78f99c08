// Stand-in for support-compat 25's android.support.v4.animation (dropped in 26): the start, end,
// cancel and repeat of a ValueAnimatorCompat.
package android.support.v4.animation;

public interface AnimatorListenerCompat {
    void onAnimationStart(ValueAnimatorCompat animation);

    void onAnimationEnd(ValueAnimatorCompat animation);

    void onAnimationCancel(ValueAnimatorCompat animation);

    void onAnimationRepeat(ValueAnimatorCompat animation);
}
