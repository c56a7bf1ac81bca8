// Stand-in for the compat animation library (not served): an animator with a three-method listener,
// backed by the platform's android.animation classes.
package com.compat.animation;

import android.view.animation.Interpolator;

public abstract class CompatAnimator {

    public interface AnimatorListener {
        void onAnimationStart(CompatAnimator animator);

        void onAnimationEnd(CompatAnimator animator);

        void onAnimationRepeat(CompatAnimator animator);
    }

    public abstract void start();

    public abstract void setDuration(long duration);

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void addListener(AnimatorListener listener);
}
