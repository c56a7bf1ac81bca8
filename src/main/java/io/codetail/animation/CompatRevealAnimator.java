/*
 * Adapts a CompatAnimator to the RevealAnimator interface, so reveal code can drive the
 * older-system animator with the same calls it uses on the native one. It holds the animator only
 * weakly. Each call first fetches the animator and does nothing once it has been
 * garbage-collected. addListener wraps a RevealAnimatorListener so that start, end and repeat are
 * forwarded.
 */
package io.codetail.animation;

import android.view.animation.Interpolator;

import com.compat.animation.CompatAnimator;

import java.lang.ref.WeakReference;

final class CompatRevealAnimator extends RevealAnimator {

  /**
   * Weak so this wrapper does not keep the animator alive; if nothing else holds it, later calls
   * become no-ops.
   */
  WeakReference<CompatAnimator> animatorRef;

  CompatRevealAnimator(CompatAnimator animator, RevealLayout revealLayout) {
    super(revealLayout);
    animatorRef = new WeakReference<CompatAnimator>(animator);
  }

  @Override public void start() {
    CompatAnimator animator = animatorRef.get();
    if (animator != null) animator.start();
  }

  @Override public void setDuration(int duration) {
    CompatAnimator animator = animatorRef.get();
    if (animator != null) animator.setDuration(duration);
  }

  @Override public void setInterpolator(Interpolator interpolator) {
    CompatAnimator animator = animatorRef.get();
    if (animator != null) animator.setInterpolator(interpolator);
  }

  @Override public void addListener(final RevealAnimatorListener listener) {
    CompatAnimator animator = animatorRef.get();
    if (animator == null) return;

    if (listener == null) {
      // Null is passed straight through rather than wrapped; the cast fixes which addListener
      // overload receives it.
      animator.addListener((CompatAnimator.AnimatorListener) null);
      return;
    }

    animator.addListener(new CompatAnimator.AnimatorListener() {
      @Override public void onAnimationStart(CompatAnimator animator) {
        listener.onAnimationStart();
      }

      @Override public void onAnimationEnd(CompatAnimator animator) {
        listener.onAnimationEnd();
      }

      @Override public void onAnimationRepeat(CompatAnimator animator) {
        listener.onAnimationRepeat();
      }
    });
  }
}
