// Stand-in for support-compat 25's android.support.v4.animation (dropped in 26), which recyclerview-v7
// 25.3.1 calls: ItemTouchHelper's recover animation and DefaultItemAnimator's reset, on the framework's
// animators.
package android.support.v4.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {
    private AnimatorCompatHelper() {
    }

    /** An animator from 0 to 1 that only reports its frames and ends. */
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
                    public void onAnimationStart(Animator animation) {
                        listener.onAnimationStart(self);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onAnimationEnd(self);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        listener.onAnimationCancel(self);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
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
                animator.addUpdateListener(animation -> listener.onAnimationUpdate(self));
            }

            @Override
            public float getAnimatedFraction() {
                return animator.getAnimatedFraction();
            }
        };
    }

    /** Puts the view's property animations back on the default interpolator. */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
