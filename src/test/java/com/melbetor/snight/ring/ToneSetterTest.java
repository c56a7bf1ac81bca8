package com.melbetor.snight.ring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.melbetor.snight.ring.data.RingtoneCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToneSetterTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final FakeProvider media = FakeProvider.media();

    private void writeSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private String setting(String name) {
        return Settings.System.getString(resolver, name);
    }

    /**
     * Each button copies the screen's tone at the given position, inserts its media row with the
     * button's flag and makes it that default; contacts opens MYCONTECTS with the screen's catalog.
     */
    private void setsEveryDefault(Class<? extends Activity> screenClass, String fileName, int rawId, String title,
                                  int aposition) throws Exception {
        Activity screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("position", 3)).setup().get();

        screen.findViewById(R.id.ringtone).performClick();
        File copy = new File(media.column("audio", "_data").get(0));
        assertEquals(fileName, copy.getName());
        try (InputStream raw = screen.getResources().openRawResource(rawId)) {
            byte[] expected = new byte[(int) copy.length()];
            assertEquals(expected.length, raw.read(expected));
            assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        }
        assertEquals(Arrays.asList(title), media.column("audio", "title"));
        assertEquals("content://media/external/audio/media/1", setting(Settings.System.RINGTONE));

        screen.findViewById(R.id.alarm).performClick();
        assertEquals("content://media/external/audio/media/2", setting(Settings.System.ALARM_ALERT));
        screen.findViewById(R.id.notification).performClick();
        assertEquals("content://media/external/audio/media/3", setting(Settings.System.NOTIFICATION_SOUND));
        assertEquals(Arrays.asList("1", null, null), media.column("audio", "is_ringtone"));
        assertEquals(Arrays.asList(null, "1", null), media.column("audio", "is_alarm"));
        assertEquals(Arrays.asList(null, null, "1"), media.column("audio", "is_notification"));

        Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, null);
        screen.findViewById(R.id.sms).performClick();
        assertEquals("3", Uri.parse(setting(Settings.System.NOTIFICATION_SOUND)).getLastPathSegment());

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
        setsEveryDefault(SETALARMTONE.class, RingtoneCatalog.ringtoneFiles[3], R.raw.fire_alarm,
                RingtoneCatalog.ringtoneNames[3], 2);
    }

    @Test
    public void smsScreenSetsEveryDefault() throws Exception {
        setsEveryDefault(SETSMSTONE.class, RingtoneCatalog.smsFileNames[3], R.raw.sms4,
                RingtoneCatalog.smsTitles[3], 3);
    }

    @Test
    public void rowWithTheFlagIsReusedAndOneWithoutItGetsANewRow() {
        SETRINGTONE.setRingtone(RuntimeEnvironment.getApplication(), 0);
        SETRINGTONE.setRingtone(RuntimeEnvironment.getApplication(), 0);
        assertEquals(1, media.column("audio", "_id").size());

        media.db.execSQL("UPDATE audio SET is_ringtone = 0, is_notification = 1");
        SETRINGTONE.setNotification(RuntimeEnvironment.getApplication(), 0);
        assertEquals("1", Uri.parse(setting(Settings.System.NOTIFICATION_SOUND)).getLastPathSegment());
        SETRINGTONE.setRingtone(RuntimeEnvironment.getApplication(), 0);
        assertEquals(Arrays.asList("0", "1"), media.column("audio", "is_ringtone"));
        assertEquals("content://media/external/audio/media/2", setting(Settings.System.RINGTONE));
    }

    @Test
    public void ringtoneScreenAsksForWriteSettingsUnlessGranted() {
        writeSettings(AppOpsManager.MODE_ERRORED);
        Activity screen = Robolectric.buildActivity(SETRINGTONE.class).setup().get();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals(Uri.parse("package:" + screen.getPackageName()), ask.getData());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        screen = Robolectric.buildActivity(SETRINGTONE.class).setup().get();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
