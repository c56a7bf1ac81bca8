package io.codetail.animation;

import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * The animator that createReveal returns: the native or the compat animator behind one type.
 */
public abstract class RevealAnimator {

  /**
   * Held weakly, like the wrapped animators.
   */
  WeakReference<RevealLayout> revealLayoutRef;

  RevealAnimator(RevealLayout revealLayout) {
    revealLayoutRef = new WeakReference<RevealLayout>(revealLayout);
  }

  public abstract void start();

  public abstract void setDuration(int duration);

  public abstract void setInterpolator(Interpolator interpolator);

  public abstract void addListener(RevealAnimatorListener listener);

  public interface RevealAnimatorListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();
  }
}
