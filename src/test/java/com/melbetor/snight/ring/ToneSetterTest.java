/*
 * Checks the three screens that make a catalog tone a device default, against a FakeProvider media
 * table and Robolectric's settings store. setsEveryDefault taps each button of one screen in turn.
 * It checks the copied file, the single media row that all taps share with one flag per button,
 * the setting each tap writes, and the contacts intent. Two further tests cover a copy blocked by
 * a file lying where a folder must go, and a screen started without the WRITE_SETTINGS grant.
 */
package com.melbetor.snight.ring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.melbetor.snight.ring.data.RingtoneCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToneSetterTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * JUnit makes a new test instance per method, so each test starts with a fresh provider and
     * expects its first inserted row to get id 1.
     */
    private final FakeProvider media = FakeProvider.media();

    private void writeSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the WRITE_SETTINGS app op for this app's uid and package. Settings.System.canWrite
        // consults that op, so MODE_ERRORED makes it false and MODE_ALLOWED true.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private String setting(String name) {
        return Settings.System.getString(resolver, name);
    }

    /** The media row that a default points at. */
    private String rowOf(String name) {
        return Uri.parse(setting(name)).getLastPathSegment();
    }

    /** The host's settings provider as a device has it: without the WRITE_SETTINGS grant a write is refused. */
    @Implements(Settings.System.class)
    public static class SettingsNeedingTheGrant extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putString(ContentResolver resolver, String name, String value) {
            // Checks the grant on each write and only then delegates to Robolectric's store. Only
            // the test that names this shadow in @Config is affected; the others write freely.
            if (!Settings.System.canWrite(RuntimeEnvironment.getApplication())) {
                throw new SecurityException("WRITE_SETTINGS is not granted");
            }
            return ShadowSettings.ShadowSystem.putString(resolver, name, value);
        }
    }

    /**
     * Each button copies the screen's tone at the given position to the one file that the three
     * share with no storage mounted, inserts its media row or gives the row the button's flag, and
     * makes it that default; contacts opens MYCONTECTS with the screen's catalog.
     */
    private void setsEveryDefault(Class<? extends Activity> screenClass, String fileName, int rawId, String title,
                                  int aposition) throws Exception {
        // "position" 3 makes every button act on the catalog's fourth tone, so the file, raw id
        // and title passed in must be those at index 3.
        Activity screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("position", 3)).setup().get();

        // The notification tap comes first, on an empty table, so it must insert the row. The
        // row's _data column gives the path of the copy.
        screen.findViewById(R.id.notification).performClick();
        File copy = new File(media.column("audio", "_data").get(0));
        assertEquals(fileName, copy.getName());
        try (InputStream raw = screen.getResources().openRawResource(rawId)) {
            // Reads as many raw bytes as the copy holds and compares them with the copy. A short
            // read fails the length check, and any differing byte fails the array check.
            byte[] expected = new byte[(int) copy.length()];
            assertEquals(expected.length, raw.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        }
        assertEquals(Arrays.asList(title), media.column("audio", "title"));
        assertEquals("content://media/external/audio/media/1", setting(Settings.System.NOTIFICATION_SOUND));

        // The ringtone and alarm taps must reuse the row inserted above. Afterwards the one row
        // carries all three flags, and every default names row 1.
        screen.findViewById(R.id.ringtone).performClick();
        assertEquals("1", rowOf(Settings.System.RINGTONE));
        screen.findViewById(R.id.alarm).performClick();
        assertEquals("1", rowOf(Settings.System.ALARM_ALERT));
        assertEquals(Arrays.asList("1"), media.column("audio", "is_ringtone"));
        assertEquals(Arrays.asList("1"), media.column("audio", "is_alarm"));
        assertEquals(Arrays.asList("1"), media.column("audio", "is_notification"));

        // Clearing the notification default first means the next check passes only if the sms tap
        // itself writes that setting.
        Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, null);
        screen.findViewById(R.id.sms).performClick();
        assertEquals("smstone has been set", ShadowToast.getTextOfLatestToast());
        assertEquals("1", rowOf(Settings.System.NOTIFICATION_SOUND));
        // Still one row with id 1: repeated taps must not insert a duplicate row for the same
        // tone.
        assertEquals(Arrays.asList("1"), media.column("audio", "_id"));

        // Contacts must pass the screen's position (3) and an aposition that differs per screen: 1
        // for ringtones, 2 for alarms, 3 for sms.
        screen.findViewById(R.id.contacts).performClick();
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(MYCONTECTS.class.getName(), contacts.getComponent().getClassName());
        assertEquals(3, contacts.getIntExtra("position", -1));
        assertEquals(aposition, contacts.getIntExtra("aposition", -1));
    }

    @Test
    public void ringtoneScreenSetsEveryDefault() throws Exception {
        setsEveryDefault(SETRINGTONE.class, RingtoneCatalog.ringtoneFileNames[3], R.raw.iphone_5c,
                RingtoneCatalog.ringtoneTitles[3], 1);
    }

    @Test
    public void alarmScreenSetsEveryDefault() throws Exception {
        setsEveryDefault(SETALARMTONE.class, RingtoneCatalog.alarmFileNames[3], R.raw.fire_alarm,
                RingtoneCatalog.alarmTitles[3], 2);
    }

    @Test
    public void smsScreenSetsEveryDefault() throws Exception {
        setsEveryDefault(SETSMSTONE.class, RingtoneCatalog.smsFileNames[3], R.raw.sms4,
                RingtoneCatalog.smsTitles[3], 3);
    }

    @Test
    public void aFailedCopyRegistersNothingAndSaysSoAndTheNextTapCopiesAgain() throws Exception {
        // With storage mounted, the copies are expected in these two folders under the external
        // storage directory. A plain file at each folder's path leaves nowhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] folders = {new File(Environment.getExternalStorageDirectory(), "BOLLYWOODRingtones"),
                new File(Environment.getExternalStorageDirectory(), "BOLLYWOODAlarm")};
        for (File folder : folders) {
            // mkdirs creates the storage directory that createNewFile needs. createNewFile returns
            // false if the path already exists, so the assert also proves no folder was there.
            folder.getParentFile().mkdirs();
            assertTrue(folder.createNewFile()); // a file where the folder goes: nothing can be written there
        }
        Activity screen = Robolectric.buildActivity(SETRINGTONE.class).setup().get();
        screen.findViewById(R.id.ringtone).performClick();
        assertEquals("Ring tone could not be set", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.alarm).performClick();
        assertEquals("Alarm tone could not be set", ShadowToast.getTextOfLatestToast());
        // A failed copy must insert no media row and leave both defaults unset.
        assertEquals(0, media.column("audio", "_id").size());
        assertNull(setting(Settings.System.RINGTONE));
        assertNull(setting(Settings.System.ALARM_ALERT));

        // Removing one blocking file lets the next tap copy again. The screen was opened without
        // "position", and the test expects the file at index 0. With the table still empty, the
        // new row gets id 1.
        folders[0].delete();
        screen.findViewById(R.id.ringtone).performClick();
        assertEquals("Ring tone has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folders[0], RingtoneCatalog.ringtoneFileNames[0]).length() > 0);
        assertEquals("content://media/external/audio/media/1", setting(Settings.System.RINGTONE));
    }

    @Test
    @Config(shadows = SettingsNeedingTheGrant.class)
    public void ringtoneScreenAsksForWriteSettingsUnlessGrantedAndSetsNothingWithoutIt() {
        // The op is set before the screen exists, so the screen must start
        // ACTION_MANAGE_WRITE_SETTINGS for its own package while it starts up.
        writeSettings(AppOpsManager.MODE_ERRORED);
        Activity screen = Robolectric.buildActivity(SETRINGTONE.class).setup().get();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals(Uri.parse("package:" + screen.getPackageName()), ask.getData());
        // Without the grant, the shadow's putString throws SecurityException. The screen is
        // expected to show its failure toast and leave RINGTONE unset.
        screen.findViewById(R.id.ringtone).performClick();
        assertEquals("Ring tone could not be set", ShadowToast.getTextOfLatestToast());
        assertNull(setting(Settings.System.RINGTONE));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // A screen built once the grant is allowed must start nothing.
        screen = Robolectric.buildActivity(SETRINGTONE.class).setup().get();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
