package io.codetail.animation;

import android.util.Property;
import android.view.View;

import com.compat.animation.CompatAnimator;

import java.lang.ref.WeakReference;

/**
 * A layout that clips one child to a growing circle while a compat reveal runs.
 */
public interface RevealLayout {

  /**
   * The clip circle's radius, animated by the compat path.
   */
  Property<RevealLayout, Float> RADIUS = new Property<RevealLayout, Float>(Float.class, "revealRadius") {
    @Override public Float get(RevealLayout layout) {
      return layout.getRevealRadius();
    }

    // A null Float throws NullPointerException when it is unboxed for setRevealRadius.
    @Override public void set(RevealLayout layout, Float radius) {
      layout.setRevealRadius(radius);
    }
  };

  void addRequest(CircularRevealRequest request);

  float getRevealRadius();

  void setRevealRadius(float radius);

  /**
   * Clips the request's view only while a compat reveal runs.
   */
  void setRevealClipping(boolean clipping);

  final class CircularRevealRequest {
    final int centerX;
    final int centerY;
    final float startRadius;
    final float endRadius;
    /**
     * The reference is weak, so the request does not keep the view alive.
     */
    final WeakReference<View> target;

    public CircularRevealRequest(int centerX, int centerY, float startRadius, float endRadius,
        WeakReference<View> target) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.startRadius = startRadius;
      this.endRadius = endRadius;
      this.target = target;
    }
  }

  /**
   * Turns the layout's clipping on for the length of the animation.
   */
  class RevealBaseListener implements CompatAnimator.AnimatorListener {
    /**
     * The reference is weak, so the listener does not keep the layout alive. Once the layout is
     * collected, every callback does nothing.
     */
    final WeakReference<RevealLayout> layoutRef;

    RevealBaseListener(RevealLayout layout) {
      layoutRef = new WeakReference<RevealLayout>(layout);
    }

    @Override public void onAnimationStart(CompatAnimator animator) {
      RevealLayout layout = layoutRef.get();
      if (layout != null) layout.setRevealClipping(true);
    }

    @Override public void onAnimationEnd(CompatAnimator animator) {
      RevealLayout layout = layoutRef.get();
      if (layout != null) layout.setRevealClipping(false);
    }

    @Override public void onAnimationRepeat(CompatAnimator animator) {
    }
  }

  /**
   * Before API 18 a hardware canvas cannot clip to a path, so the layout draws in software while
   * the reveal runs.
   */
  class RevealApi14Listener extends RevealBaseListener {
    int layerType = View.LAYER_TYPE_SOFTWARE;

    RevealApi14Listener(RevealLayout layout) {
      super(layout);
    }

    @Override public void onAnimationStart(CompatAnimator animator) {
      // The layer is set before clipping starts, so no clipped frame is drawn without it.
      setLayerType(layerType);
      super.onAnimationStart(animator);
    }

    @Override public void onAnimationEnd(CompatAnimator animator) {
      super.onAnimationEnd(animator);
      // Restored only after clipping is off. It always ends at LAYER_TYPE_NONE, whatever type the
      // layout had before the start.
      setLayerType(View.LAYER_TYPE_NONE);
    }

    private void setLayerType(int type) {
      RevealLayout layout = layoutRef.get();
      // Every RevealLayout given to these listeners must be a View, or this cast throws
      // ClassCastException.
      if (layout != null) ((View) layout).setLayerType(type, null);
    }
  }

  /**
   * From API 18 the clip path works on a hardware layer.
   */
  class RevealApi18Listener extends RevealApi14Listener {
    RevealApi18Listener(RevealLayout layout) {
      super(layout);
      // Set after the base constructor, so onAnimationStart uses a hardware layer instead.
      layerType = View.LAYER_TYPE_HARDWARE;
    }
  }
}
