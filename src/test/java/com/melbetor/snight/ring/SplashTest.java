/*
 * Checks the splash timeline with animation frames driven by hand. After one second the background
 * and logo must show, while the title is still hidden and nothing has been started. After four
 * more seconds the title must show, MainActivity must have been started and the splash must be
 * finishing.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Lets the animations run frame by frame, as a device's display would. */
    private static void run(int millis) {
        // Steps the main looper 16 ms at a time, about one display frame, so each posted animation
        // frame runs in order. run(1000) makes 63 steps, up to t = 992.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void splashRevealsAndAnimatesThenOpensHome() {
        // With the Choreographer paused, frame callbacks wait on the looper clock, so animations
        // advance only as run() moves it.
        ShadowChoreographer.setPaused(true);
        SPLASH splash = Robolectric.buildActivity(SPLASH.class).setup().get();
        // Views are reached by position: the root's child 0 is the background and child 1 a column
        // holding the logo, then the title. Changing that order breaks these casts.
        ViewGroup content = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        View background = content.getChildAt(0);
        TextView title = (TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(1);
        assertEquals("\t\nGalaxy S9 Ringtones", title.getText().toString());

        View logo = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        run(1000);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        run(3000);
        assertEquals(View.VISIBLE, title.getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
