/*
 * Clips one child, the target of the last request added, to a circle while clipping is switched
 * on. addRequest stores the request and resets the radius to its start value. setRevealRadius and
 * setRevealClipping store their value and invalidate, so the next draw picks up the change.
 * drawChild draws every other child, and every child while clipping is off, without a clip.
 */
package io.codetail.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose revealed child is drawn inside the request's circle while a compat reveal
 * runs.
 */
public class RevealFrameLayout extends FrameLayout implements RevealLayout {

  /**
   * Reset and refilled on each clipped draw.
   */
  private final Path clipPath = new Path();
  CircularRevealRequest request;
  private float radius;
  private boolean clipping;

  public RevealFrameLayout(Context context) {
    this(context, null);
  }

  public RevealFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void addRequest(CircularRevealRequest request) {
    this.request = request;
    // Resetting the radius here makes the first clipped frame match the start radius even before
    // any animated value arrives.
    radius = request.startRadius;
  }

  @Override public float getRevealRadius() {
    return radius;
  }

  @Override public void setRevealRadius(float radius) {
    this.radius = radius;
    invalidate();
  }

  @Override public void setRevealClipping(boolean clipping) {
    this.clipping = clipping;
    invalidate();
  }

  @Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // target is a weak reference; once the view is collected, get() returns null, which matches no
    // child, so drawing falls back to no clip.
    if (!clipping || request == null || request.target.get() != child) {
      return super.drawChild(canvas, child, drawingTime);
    }
    // Saving and restoring the canvas keeps the clip from applying to children drawn after this
    // one.
    int state = canvas.save();
    clipPath.reset();
    // The request's centre is relative to the child, so it is shifted into layout coordinates. For
    // example, child left 100 and centerX 50 put the circle's centre at x 150.
    clipPath.addCircle(child.getLeft() + request.centerX, child.getTop() + request.centerY, radius,
        Path.Direction.CW);
    canvas.clipPath(clipPath);
    boolean invalidated = super.drawChild(canvas, child, drawingTime);
    canvas.restoreToCount(state);
    return invalidated;
  }
}
