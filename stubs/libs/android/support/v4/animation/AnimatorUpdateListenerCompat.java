// Stand-in for support-compat 25's android.support.v4.animation, dropped in 26.x, which recyclerview-v7
// 25.3.1 still calls: an animator's frame listener.
package android.support.v4.animation;

public interface AnimatorUpdateListenerCompat {
    void onAnimationUpdate(ValueAnimatorCompat animation);
}
