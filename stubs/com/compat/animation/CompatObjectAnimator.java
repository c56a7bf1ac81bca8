// Stand-in for the compat animation library (not served): hands the work on to
// android.animation.ObjectAnimator.
package com.compat.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.animation.Interpolator;

public final class CompatObjectAnimator extends CompatAnimator {
    private final ObjectAnimator animator;

    private CompatObjectAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static <T> CompatObjectAnimator ofFloat(T target, Property<T, Float> property, float... values) {
        return new CompatObjectAnimator(ObjectAnimator.ofFloat(target, property, values));
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(CompatObjectAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(CompatObjectAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(CompatObjectAnimator.this);
            }
        });
    }
}
