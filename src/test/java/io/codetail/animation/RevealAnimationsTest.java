/*
 * Checks RevealAnimations.createReveal in two cases. For a view inside a RevealFrameLayout, it
 * must record the target, centre and end radius on the layout's request, and return a
 * NativeRevealAnimator whose listener sees start then end, with no cancel or repeat. For a view in
 * a plain FrameLayout, it must throw IllegalArgumentException.
 */
package io.codetail.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimationsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void revealRegistersTheRequestAndRunsThePlatformAnimator() {
        RevealFrameLayout layout = new RevealFrameLayout(activity);
        View view = new View(activity);
        layout.addView(view);
        activity.setContentView(layout);
        // Lets the main-looper work queued by setContentView run before the reveal is created.
        shadowOf(Looper.getMainLooper()).idle();

        RevealAnimator animator = RevealAnimations.createReveal(view, 10, 20, 0, 300);
        // The target is read through get(), and assertSame requires the very instance passed in.
        assertSame(view, layout.request.target.get());
        assertEquals(10, layout.request.centerX);
        // The last two arguments are the start radius 0 and the end radius 300. The centre y of 20
        // is not checked.
        assertEquals(300f, layout.request.endRadius, 0f);
        assertTrue(animator instanceof NativeRevealAnimator);

        final List<String> events = new ArrayList<>();
        animator.setDuration(200);
        animator.addListener(new RevealAnimator.RevealAnimatorListener() {
            @Override public void onAnimationStart() {
                events.add("start");
            }

            @Override public void onAnimationEnd() {
                events.add("end");
            }

            @Override public void onAnimationCancel() {
                events.add("cancel");
            }

            @Override public void onAnimationRepeat() {
                events.add("repeat");
            }
        });
        animator.start();
        // 500 ms of looper time covers the 200 ms duration, so the animator must have both started
        // and ended. The list order proves start came before end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("start", "end"), events);
    }

    @Test(expected = IllegalArgumentException.class)
    public void revealThrowsForAViewOutsideARevealLayout() {
        // The parent is a plain FrameLayout that is never attached to a window, and createReveal
        // is expected to reject the view.
        FrameLayout layout = new FrameLayout(activity);
        View view = new View(activity);
        layout.addView(view);
        RevealAnimations.createReveal(view, 0, 0, 0, 10);
    }
}
