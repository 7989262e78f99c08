// Stand-in for support-compat 25's android.support.v4.animation (dropped in 26): each frame of a
// ValueAnimatorCompat.
package android.support.v4.animation;

public interface AnimatorUpdateListenerCompat {
    void onAnimationUpdate(ValueAnimatorCompat animation);
}
