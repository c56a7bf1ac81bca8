/*
 * Adapts a framework Animator, such as the circular reveal from ViewAnimationUtils, to the
 * RevealAnimator interface. The animator is held weakly. Each method fetches it first and silently
 * does nothing once it has been collected. addListener wraps the RevealAnimatorListener in an
 * Animator.AnimatorListener that forwards start, end, cancel and repeat.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Animator belongs to android.animation, which starts at API 11; the annotation lets lint accept
 * that use in this class.
 */
@TargetApi(11)
final class NativeRevealAnimator extends RevealAnimator {

  /**
   * A weak reference, so this wrapper alone does not keep the animator alive.
   */
  WeakReference<Animator> animatorRef;

  NativeRevealAnimator(Animator animator, RevealLayout revealLayout) {
    super(revealLayout);
    animatorRef = new WeakReference<Animator>(animator);
  }

  @Override public void start() {
    Animator animator = animatorRef.get();
    if (animator != null) animator.start();
  }

  @Override public void setDuration(int duration) {
    Animator animator = animatorRef.get();
    if (animator != null) animator.setDuration(duration);
  }

  @Override public void setInterpolator(Interpolator interpolator) {
    Animator animator = animatorRef.get();
    if (animator != null) animator.setInterpolator(interpolator);
  }

  @Override public void addListener(final RevealAnimatorListener listener) {
    Animator animator = animatorRef.get();
    if (animator == null) return;

    if (listener == null) {
      // Null goes straight to Animator.addListener without a wrapper.
      animator.addListener(null);
      return;
    }
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animator) {
        listener.onAnimationStart();
      }

      @Override public void onAnimationEnd(Animator animator) {
        listener.onAnimationEnd();
      }

      // Unlike the compat wrapper, cancel is forwarded here because Animator.AnimatorListener
      // declares onAnimationCancel.
      @Override public void onAnimationCancel(Animator animator) {
        listener.onAnimationCancel();
      }

      @Override public void onAnimationRepeat(Animator animator) {
        listener.onAnimationRepeat();
      }
    });
  }
}
