// Stand-in for support-compat 25's android.support.v4.animation, dropped in 26.x, which recyclerview-v7
// 25.3.1 still calls: a framework ValueAnimator from 0 to 1 behind ValueAnimatorCompat.
package android.support.v4.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    private AnimatorCompatHelper() {
    }

    public static ValueAnimatorCompat emptyValueAnimator() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        return new ValueAnimatorCompat() {
            @Override
            public void setTarget(View view) {
                animator.setTarget(view);
            }

            @Override
            public void addListener(final AnimatorListenerCompat listener) {
                final ValueAnimatorCompat self = this;
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator a) {
                        listener.onAnimationStart(self);
                    }

                    @Override
                    public void onAnimationEnd(Animator a) {
                        listener.onAnimationEnd(self);
                    }

                    @Override
                    public void onAnimationCancel(Animator a) {
                        listener.onAnimationCancel(self);
                    }

                    @Override
                    public void onAnimationRepeat(Animator a) {
                        listener.onAnimationRepeat(self);
                    }
                });
            }

            @Override
            public void setDuration(long duration) {
                animator.setDuration(duration);
            }

            @Override
            public void start() {
                animator.start();
            }

            @Override
            public void cancel() {
                animator.cancel();
            }

            @Override
            public void addUpdateListener(final AnimatorUpdateListenerCompat listener) {
                final ValueAnimatorCompat self = this;
                animator.addUpdateListener(a -> listener.onAnimationUpdate(self));
            }

            @Override
            public float getAnimatedFraction() {
                return animator.getAnimatedFraction();
            }
        };
    }

    /** Puts the view's animator back on the default interpolator. */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
