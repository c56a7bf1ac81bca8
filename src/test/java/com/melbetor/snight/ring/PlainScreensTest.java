/*
 * Checks that three simple screens, once fully started by Robolectric, each show in their
 * R.id.text view the string resource paired with them.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {
    /**
     * Compares the resolved text, not resource ids. A screen without an R.id.text view fails with
     * a NullPointerException rather than an assertion.
     */
    private static void shows(Class<? extends Activity> screenClass, int text) {
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        assertEquals(screen.getString(text), ((TextView) screen.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void eachPlainScreenShowsItsText() {
        shows(APPINTRO.class, R.string.intro_text);
        shows(AboutUS.class, R.string.about_text);
        shows(PrivacyPolicy.class, R.string.privacy_text);
    }
}
