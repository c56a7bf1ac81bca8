/*
 * Tests the contacts screen against fake media and contacts providers that are registered fresh
 * for each test instance. open starts the screen with catalog index 2 and a chosen aposition.
 * shown reads the names in the list adapter, search types into the box and advances the clock, and
 * tap clicks a row as laid out. Each test checks its results through the providers' tables: media
 * rows and contacts' custom_ringtone values.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melbetor.snight.ring.data.Ringtone;
import com.melbetor.snight.ring.data.RingtoneCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MycontectsTest {
    private final FakeProvider media = FakeProvider.media();
    /**
     * Only Bob and Anna have has_phone_number "1", so the list shows Anna then Bob. In the
     * contacts table, index 0 is Bob and index 2 is Anna.
     */
    private final FakeProvider contacts = FakeProvider.contacts("Bob", "1", "Carl", "0", "Anna", "1", "Dan", null);

    private MYCONTECTS open(int aposition) {
        // position is fixed at 2, so each catalog's third file name is the one expected.
        return Robolectric.buildActivity(MYCONTECTS.class,
                new Intent().putExtra("position", 2).putExtra("aposition", aposition)).setup().get();
    }

    private static List<String> shown(MYCONTECTS screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.selectRingtoones)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Ringtone) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static void search(MYCONTECTS screen, String query, long waitMillis) {
        ((EditText) screen.findViewById(R.id.search_box)).setText(query);
        // Advancing the clock lets the screen's delayed filter run once the wait reaches its
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
    }

    /** Taps the row that the list shows on screen once the layout has run. */
    private static void tap(MYCONTECTS screen, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.selectRingtoones);
        // The list's children cover only visible rows, so the row index is shifted by the first
        // visible position.
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(shown, list.getPositionForView(shown), row);
    }

    @Test
    public void listsContactsWithANumberSortedByName() {
        assertEquals(Arrays.asList("Anna", "Bob"), shown(open(1)));
    }

    @Test
    public void searchFiltersHalfASecondAfterTheLastKeyInAnyCaseAndBlankShowsAll() {
        MYCONTECTS screen = open(1);
        // Typing "BO" after 300 ms restarts the wait. After 499 more ms the list is unchanged; 1
        // ms later, 500 ms after the last key, it narrows to Bob.
        search(screen, "b", 300);
        search(screen, "BO", 499);
        assertEquals(Arrays.asList("Anna", "Bob"), shown(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("Bob"), shown(screen));
        // "nN" matches Anna whatever the case, and all-blank input restores the full list.
        search(screen, "nN", 500);
        assertEquals(Arrays.asList("Anna"), shown(screen));
        search(screen, "   ", 500);
        assertEquals(Arrays.asList("Anna", "Bob"), shown(screen));
    }

    @Test
    public void tapSetsThatContactsRingtoneFromTheCatalogThatApositionNames() {
        String[][] catalogs = {RingtoneCatalog.ringtoneFileNames, RingtoneCatalog.alarmFileNames, RingtoneCatalog.smsFileNames};
        for (int aposition = 1; aposition <= 3; aposition++) {
            MYCONTECTS screen = open(aposition);
            // Row 1 is Bob, so contacts index 0 gets the URI and Anna's index 2 stays null. One
            // media provider spans the loop, so each catalog's new row takes the next id: 1, 2, 3,
            // matching aposition.
            tap(screen, 1);
            assertEquals(" Contect Ringtone has been set now", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            List<String> paths = media.column("audio", "_data");
            assertEquals(catalogs[aposition - 1][2], new File(paths.get(paths.size() - 1)).getName());
            assertEquals("content://media/internal/audio/media/" + aposition,
                    contacts.column("contacts", "custom_ringtone").get(0));
            assertNull(contacts.column("contacts", "custom_ringtone").get(2));
        }
    }

    @Test
    public void tapOnAFilteredListSetsTheContactThatTheRowShows() {
        MYCONTECTS screen = open(1);
        // After filtering, row 0 is Bob, so Bob's contacts row must receive the ringtone, not
        // Anna's.
        search(screen, "bob", 500);
        tap(screen, 0);
        List<String> ringtones = contacts.column("contacts", "custom_ringtone");
        assertEquals("content://media/internal/audio/media/1", ringtones.get(0));
        assertNull(ringtones.get(2));
    }

    @Test
    public void aRingtoneRowIsReusedAndAStaleRowReplaced() {
        // Anna and then Bob get the same file, so the single media row with _id 1 is reused and
        // both contacts hold the same URI.
        tap(open(1), 0);
        tap(open(1), 1);
        assertEquals(Arrays.asList("1"), media.column("audio", "_id"));
        assertEquals(contacts.column("contacts", "custom_ringtone").get(0),
                contacts.column("contacts", "custom_ringtone").get(2));

        // With the flag cleared, the next tap must leave one row again, flagged 1, but with _id 2.
        // AUTOINCREMENT never reuses 1, so this shows the old row was replaced rather than
        // updated.
        media.db.execSQL("UPDATE audio SET is_ringtone = 0");
        tap(open(1), 0);
        assertEquals(Arrays.asList("1"), media.column("audio", "is_ringtone"));
        assertEquals("content://media/internal/audio/media/2", contacts.column("contacts", "custom_ringtone").get(2));
    }

    @Test
    public void aFailedCopySetsNothingSaysSoAndKeepsTheListOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "ExampleTones");
        folder.getParentFile().mkdirs();
        // A plain file at the folder path makes any copy into it fail.
        assertTrue(folder.createNewFile()); // a file where the folder goes: nothing can be written there
        MYCONTECTS screen = open(1);
        tap(screen, 0);
        assertEquals("Contact ringtone could not be set", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A failed copy must add no media row and leave every contact's ringtone null.
        assertEquals(0, media.column("audio", "_id").size());
        assertEquals(Arrays.asList(null, null, null, null), contacts.column("contacts", "custom_ringtone"));
    }

    @Test
    public void unknownApositionSetsNothing() {
        // An aposition outside 1 to 3 selects no catalog: the tap must change neither table and
        // must not close the screen.
        MYCONTECTS screen = open(9);
        tap(screen, 0);
        assertFalse(screen.isFinishing());
        assertEquals(0, media.column("audio", "_id").size());
        assertEquals(Arrays.asList(null, null, null, null), contacts.column("contacts", "custom_ringtone"));
    }
}
