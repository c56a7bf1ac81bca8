/*
 * Builds a circular reveal for a view whose parent is a RevealLayout and returns it through the
 * RevealAnimator interface. createReveal first registers a CircularRevealRequest with that parent.
 * On Lollipop and later it wraps the platform circular reveal in NativeRevealAnimator. On older
 * systems it animates the layout's RADIUS property with a CompatObjectAnimator, attaches a
 * RevealLayout listener chosen by SDK level, and wraps the result in CompatRevealAnimator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.compat.animation.CompatAnimator;
import com.compat.animation.CompatObjectAnimator;

import java.lang.ref.WeakReference;

public class RevealAnimations {

  /**
   * Evaluated once when the class loads; the SDK level does not change while the process runs.
   */
  private static final boolean isLollipopOrLater =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  /**
   * Returns the newest listener the running SDK allows: API 18 and above gets the Api18 listener,
   * 14 to 17 gets the Api14 one, and anything lower gets the base one.
   */
  private static CompatAnimator.AnimatorListener createListener(RevealLayout revealLayout) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return new RevealLayout.RevealApi18Listener(revealLayout);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return new RevealLayout.RevealApi14Listener(revealLayout);
    }
    return new RevealLayout.RevealBaseListener(revealLayout);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public static RevealAnimator createReveal(
      View revealView, int cx, int cy, float radiusFrom, float radiusTo) {

    // A view with no parent fails here too, because instanceof is false for null.
    if (!(revealView.getParent() instanceof RevealLayout)) {
      throw new IllegalArgumentException("View must be inside RevealFrameLayout or RevealLinearLayout.");
    }

    final RevealLayout revealLayout = (RevealLayout) revealView.getParent();

    // The request is registered before either animator is built, on both paths, and it holds the
    // view only weakly.
    revealLayout.addRequest(
        new RevealLayout.CircularRevealRequest(cx, cy, radiusFrom, radiusTo, new WeakReference<View>(revealView)));

    RevealAnimator animator;

    if (isLollipopOrLater) {
      Animator realAnimator = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, radiusFrom, radiusTo);

      animator = new NativeRevealAnimator(realAnimator, revealLayout);
    } else {
      // The values run from radiusFrom to radiusTo; for example, 0 and 300 grow the layout's
      // RADIUS from 0 to 300 over the animation.
      CompatAnimator realAnimator =
          CompatObjectAnimator.ofFloat(revealLayout, RevealLayout.RADIUS, new float[]{radiusFrom, radiusTo});

      // Attached before wrapping, so the layout's listener is in place even if a caller never adds
      // one through the wrapper.
      realAnimator.addListener(createListener(revealLayout));

      animator = new CompatRevealAnimator(realAnimator, revealLayout);
    }

    return animator;
  }

    // Listener that ignores every callback.
    static class NoOpAnimatorListener implements CompatAnimator.AnimatorListener {
        @Override
        public void onAnimationStart(CompatAnimator animation) {

        }

        @Override
        public void onAnimationEnd(CompatAnimator animation) {

        }

        @Override
        public void onAnimationRepeat(CompatAnimator animation) {

        }
    }
}
