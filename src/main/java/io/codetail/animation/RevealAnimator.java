package io.codetail.animation;

import android.view.animation.Interpolator;

/**
 * The animator that createReveal returns: the native or the compat animator behind one type.
 */
public abstract class RevealAnimator {

  /**
   * The layout is the one the wrapped animator reveals in; the wrappers keep nothing of it here.
   */
  RevealAnimator(RevealLayout revealLayout) {
  }

  public abstract void start();

  public abstract void setDuration(int duration);

  public abstract void setInterpolator(Interpolator interpolator);

  public abstract void addListener(RevealAnimatorListener listener);

  /**
   * Every callback is abstract, so an implementation must supply all four, even if some stay
   * empty.
   */
  public interface RevealAnimatorListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();
  }
}
