/*
 * Runs the launch path under Robolectric and prints what the home screen shows, asserting nothing.
 * It starts SPLASH, lets the main looper run ten seconds of posted work, takes the activity SPLASH
 * started, and builds MainActivity from that intent. It then prints each tile's label and laid-out
 * height and every drawer menu title.
 */
package com.melbetor.snight.ring;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its launcher would: SPLASH, its animations, then the screen it opens, and
 * prints what that home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        SPLASH splash = Robolectric.buildActivity(SPLASH.class).setup().get();
        // Ten seconds of simulated time let the splash's delayed posts and animations finish, so
        // it has started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the captured intent gives MainActivity the same extras SPLASH sent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Splash finished: " + splash.isFinishing() + ", opened " + next.getComponent().getShortClassName());
        System.out.println("Home tiles:");
        for (int id : new int[]{R.id.ringtonesLayout, R.id.introLayout, R.id.aboutLayout, R.id.developerLayout, R.id.shareImageLayout}) {
            ViewGroup tile = home.findViewById(id);
            // Each tile's first child must be a TextView; heights are those from the layout pass
            // that setup ran.
            System.out.println("  [" + ((TextView) tile.getChildAt(0)).getText() + "] " + tile.getHeight() + " px high");
        }
        System.out.println("Drawer items:");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  - " + menu.getItem(i).getTitle());
        }
    }
}
