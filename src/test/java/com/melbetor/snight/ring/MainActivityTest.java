/*
 * Drives MainActivity through real touch dispatch, the drawer and the back key, and checks each
 * action by the intent it starts. JUnit makes a new instance per test, so each test gets a fresh
 * activity and drawer from the field initialisers. The constructor drains the started-activity
 * queue, so next() in a test returns only what that test's own actions start. settle advances the
 * drawer's slide frame by frame, because the drawer state changes only when those frames run.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: assertArrayEquals compares this array with the requested permissions position
     * by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

    public MainActivityTest() {
        // Draining here means assertOpened's final assertNull fails if any action starts more than
        // one screen.
        while (next() != null) {
            // drops the permission request that onCreate starts
        }
    }

    /** Runs the drawer's slide to its end: the frames that a device's renderer would draw. */
    private void settle() {
        // Sixty 16 ms steps make about 960 ms. computeScroll on each step advances the drawer's
        // settle animation, which a device's draw pass would otherwise drive.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** Touches the window at the centre of the tile, where the user sees it once the layout has run. */
    private void tap(int tileId) {
        View tile = home.findViewById(tileId);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // For example, a tile at window (0, 200) that is 1080 by 300 is touched at (540, 350).
        float x = at[0] + tile.getWidth() / 2f, y = at[1] + tile.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        // Dispatching to the decor view lets normal hit testing choose the view under the point,
        // so an overlapping view would receive the touch instead of the tile.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The click runs from a post made on ACTION_UP, so the looper must idle before any intent
        // is recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpened(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull(next());
    }

    @Test
    public void tilesOpenTheirScreensThroughALoadedInterstitialOrAtOnce() {
        int[] tiles = {R.id.ringtonesLayout, R.id.introLayout, R.id.aboutLayout};
        Class<?>[] screens = {RingTones.class, APPINTRO.class, AboutUS.class};
        for (int i = 0; i < tiles.length; i++) {
            // With an interstitial loaded, the tap must use it up and still open the screen. The
            // second tap, with nothing loaded, must open the screen at once.
            home.interstitialAd.loadAd(new AdRequest.Builder().build());
            tap(tiles[i]);
            assertFalse(home.interstitialAd.isLoaded());
            assertOpened(screens[i]);
            tap(tiles[i]);
            assertOpened(screens[i]);
        }

        tap(R.id.developerLayout);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/tones/developer?id=Example+Developer", store.getDataString());

        tap(R.id.shareImageLayout);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.melbetor.snight.ring"));
    }

    @Test
    public void toolbarToggleOpensTheDrawerAndEachItemActsAndClosesIt() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The navigation toggle is the toolbar's ImageButton child; every ImageButton there is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        int[] items = {R.id.nav_ringtones, R.id.nav_intro, R.id.nav_privacy, R.id.nav_about};
        Class<?>[] screens = {RingTones.class, APPINTRO.class, PrivacyPolicy.class, AboutUS.class};
        NavigationView navigation = home.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            // Opening without animation puts the drawer fully open before each item, so the check
            // after settle shows that the item itself closed it.
            drawer.openDrawer(GravityCompat.START, false);
            navigation.getMenu().performIdentifierAction(items[i], 0);
            settle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertOpened(screens[i]);
        }
        // Share, nav_logout and nav_more are checked only by the intent each starts; the drawer is
        // not reopened for them.
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_SEND, next().getAction());
        navigation.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.melbetor.snight.ring", next().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.nav_more, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", next().getDataString());
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() {
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press must close the open drawer and leave the activity running; only the
        // second press finishes it.
        home.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void asksForTheFourPermissionsUnlessAllAreGranted() {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // Once all four permissions are granted, a new activity must ask for none and show the
        // granted toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("All Permissions Granted Successfully", ShadowToast.getTextOfLatestToast());
    }
}
