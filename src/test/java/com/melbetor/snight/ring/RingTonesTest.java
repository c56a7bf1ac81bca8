/*
 * Drives the tone list screen through its three catalog switches and checks that the catalogs'
 * parallel arrays agree. For each catalog the list must hold one row per title. Tapping a row's
 * check icon must preview that row's raw tone through the player kept in
 * RingtoneCatalog.currentPlayer, ending any earlier player first. A second tap on the playing row
 * must stop it. The row's setting button must open the catalog's tone screen with the row
 * position. JUnit makes a new instance per test method, so each test gets a fresh screen and list.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetor.snight.ring.data.RingtoneCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingTonesTest {
    private final RingTones screen = Robolectric.buildActivity(RingTones.class).setup().get();
    private final ListView list = screen.findViewById(R.id.tone_list);

    /** The media the host's player knows: the bundled tones of the three catalogs, and no other. */
    private static void registerTones(int[]... catalogs) {
        for (int[] ids : catalogs) {
            for (int id : ids) {
                // ShadowMediaPlayer only plays data sources it has been told about. Each
                // registered URI must match the one the screen uses, as the check on getDataSource
                // shows. MediaInfo(300, 0) gives each tone 300 ms of length and no preparation
                // delay, so a preview starts playing at once.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melbetor.snight.ring/" + id),
                        new ShadowMediaPlayer.MediaInfo(300, 0));
            }
        }
    }

    private View row(int position) {
        // Runs pending main-looper work first, so the rows exist after a click or catalog switch.
        // getChildAt counts only visible children, hence the offset: row 2 with first visible
        // position 0 is child 2.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void showsList(int switchId, String[] titles, Class<?> toneScreen, int[] rawIds) {
        // The count check proves the adapter now holds this catalog rather than the one shown
        // before the click.
        screen.findViewById(switchId).performClick();
        assertEquals(titles.length, list.getAdapter().getCount());
        assertEquals(titles[1], ((TextView) row(1).findViewById(R.id.title)).getText().toString());

        row(1).findViewById(R.id.check_icon).performClick();
        MediaPlayer first = RingtoneCatalog.currentPlayer;
        assertTrue(first.isPlaying());
        assertEquals(DataSource.toDataSource("android.resource://com.melbetor.snight.ring/" + rawIds[1]),
                shadowOf(first).getDataSource());
        // Tapping another row must end the first player (state END) and make a new one, so only
        // one preview plays at a time.
        row(2).findViewById(R.id.check_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = RingtoneCatalog.currentPlayer;
        assertNotSame(first, second);
        assertTrue(second.isPlaying());
        // Going back to row 1 must again give a fresh player, with the same data source as the
        // first.
        row(1).findViewById(R.id.check_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        MediaPlayer third = RingtoneCatalog.currentPlayer;
        assertNotSame(second, third);
        assertTrue(third.isPlaying());
        assertEquals(shadowOf(first).getDataSource(), shadowOf(third).getDataSource());
        // A tap on the row that is playing must stop the preview: its player reaches END and is no
        // longer playing.
        row(1).findViewById(R.id.check_icon).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
        assertFalse(third.isPlaying());

        // The setting button of row 2 must pass 2 as "position" to the catalog's own tone screen.
        row(2).findViewById(R.id.setting_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(toneScreen.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("position", -1));
    }

    @Test
    public void eachCatalogNamesTheFileOfItsRawToneAtEveryPosition() {
        // Titles, file names and raw ids of a catalog are parallel arrays. They must match in
        // length, and each file name must be the raw resource's entry name plus ".mp3", e.g. raw
        // sms4 pairs with sms4.mp3.
        String[][] titles = {RingtoneCatalog.ringtoneTitles, RingtoneCatalog.alarmTitles, RingtoneCatalog.smsTitles};
        String[][] files = {RingtoneCatalog.ringtoneFileNames, RingtoneCatalog.alarmFileNames, RingtoneCatalog.smsFileNames};
        int[][] rawIds = {RingtoneCatalog.ringtoneResIds, RingtoneCatalog.alarmTones, RingtoneCatalog.smsResIds};
        for (int c = 0; c < titles.length; c++) {
            assertEquals(titles[c].length, files[c].length);
            assertEquals(titles[c].length, rawIds[c].length);
            for (int i = 0; i < rawIds[c].length; i++) {
                assertEquals(screen.getResources().getResourceEntryName(rawIds[c][i]) + ".mp3", files[c][i]);
            }
        }
    }

    @Test
    public void eachListPreviewsOneToneAtATimeAndOpensItsScreen() {
        // Every tone is registered before any tap. The screen opens on the ringtone catalog, so
        // ringtones are checked last, after switching away and back.
        registerTones(RingtoneCatalog.ringtoneResIds, RingtoneCatalog.alarmTones, RingtoneCatalog.smsResIds);
        assertEquals(RingtoneCatalog.ringtoneTitles.length, list.getAdapter().getCount());
        showsList(R.id.show_alarm_tones, RingtoneCatalog.alarmTitles, SETALARMTONE.class, RingtoneCatalog.alarmTones);
        showsList(R.id.show_sms_tones, RingtoneCatalog.smsTitles, SETSMSTONE.class, RingtoneCatalog.smsResIds);
        showsList(R.id.show_ringtones, RingtoneCatalog.ringtoneTitles, SETRINGTONE.class, RingtoneCatalog.ringtoneResIds);
    }
}
