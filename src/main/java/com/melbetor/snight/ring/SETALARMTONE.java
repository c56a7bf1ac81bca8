/*
 * Makes one alarm-catalog tone the device default ringtone, alarm or notification sound, or passes
 * it on to the contacts screen. Each of the three static setters calls setTone, differing only in
 * the folder, the media flag column and the RingtoneManager type. setTone copies the raw resource
 * to a file, asks for a media scan, finds or creates the file's media store row with the flag set,
 * and then sets that row as the default. onCreate reads the catalog index from the intent and
 * wires five buttons. Each setter button turns an IOException or SecurityException into a failure
 * toast.
 */
package com.melbetor.snight.ring;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melbetor.snight.ring.data.RingtoneCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Same screen as SETSMSTONE, for the alarm catalog: alarmFileNames, alarmTones and alarmTitles.
 */
public  class SETALARMTONE  extends AppCompatActivity
{
    /**
     * Looked up in onCreate; each button gets one click listener there.
     */
    ImageButton ringButton;
    ImageButton alarmButton;
    ImageButton notificationButton;
    ImageButton smsButton;
    ImageButton contactsButton;

    /**
     * Each setter uses its own folder, so one catalog entry can be copied up to three times,
     * giving a separate file and media row per default type.
     */
    public static void setRingtone(Context context, int ind) throws IOException {
        setTone(context, ind, "AlarmRingtones", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
    }

    public static void setAlarm(Context context, int ind) throws IOException {
        setTone(context, ind, "AlarmAlarm", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
    }

    public static void setNotification(Context context, int ind) throws IOException {
        setTone(context, ind, "Alarmsms", MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Copies the alarm tone at ind to the folder, reuses its media row (giving it the flag if it
     * lacks it), else inserts one with the flag, and makes it the system default of the given type.
     * A failed copy leaves no partial file, and it and a refused insert throw, leaving the default.
     */
    static void setTone(Context context, int ind, String folder, String flag, int type) throws IOException {
        // With external storage mounted the file goes to the named folder under the storage root;
        // otherwise it goes straight into the app cache directory and the folder name is not used.
        File sdCard;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            sdCard = new File(Environment.getExternalStorageDirectory(), folder);
        } else {
            sdCard = context.getCacheDir();
        }
        // The mkdirs result is not checked; if the folder still does not exist, createNewFile
        // below throws IOException.
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }
        // ind must be a valid index into alarmFileNames, alarmTones and alarmTitles, or this
        // throws ArrayIndexOutOfBoundsException.
        File k = new File(sdCard, RingtoneCatalog.alarmFileNames[ind]);
        // A file already at the path is reused as is, so the resource is copied only once per
        // folder.
        if (!k.exists()) {
            k.createNewFile();
            try (InputStream inputStream = context.getResources().openRawResource(RingtoneCatalog.alarmTones[ind]);
                 FileOutputStream fileOutputStream = new FileOutputStream(k)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which stops the loop; each pass writes
                // only the len bytes actually read.
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                k.delete();
                throw e;
            }
        }
        // request a media scan
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(k)));
        // look the file up in the media store
        Cursor oldCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, flag },
                MediaStore.MediaColumns.DATA + " = ?", new String[] { k.getAbsolutePath() }, null);
        // Stays null when the query returns no cursor or no rows, which selects the insert branch.
        Uri item = null;
        if (oldCursor != null) {
            int idColumnIdx = oldCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int flagColumnIdx = oldCursor.getColumnIndex(flag);
            // Reuses the row for the path, and the last match wins; a row without the flag gets it.
            while (oldCursor.moveToNext()) {
                // getContentUriForPath picks the internal or external audio table from the file
                // path, and the row id is appended to it.
                item = Uri.withAppendedPath(
                        MediaStore.Audio.Media.getContentUriForPath(oldCursor.getString(dataColumnIdx)),
                        oldCursor.getString(idColumnIdx));
                // The flag column reads as "1" when set; a null or "0" gets the flag written back
                // through the row URI.
                if (!"1".equals(oldCursor.getString(flagColumnIdx))) {
                    ContentValues values = new ContentValues();
                    values.put(flag, true);
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            oldCursor.close();
        }
        // Reached when no row for the path exists, for example when the scan has not finished.
        if (item == null) {
            // file not exist in DB
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.alarmTitles[ind]);
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(flag, true);
            // insert returns null when the provider refuses the row. Throwing then makes the
            // button show its failure toast, and the current default stays unchanged.
            item = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (item == null) {
                throw new IOException("The media store refused " + k);
            }
        }
        // Writing the system default needs the settings-write permission. Without it this throws
        // SecurityException, which the button handlers report as a failure.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, item);
    }

    int position;
    /**
     * The application context, handed to the static setters by every button.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setringtone2);
        Toolbar t=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(t);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Index into the alarm catalog, default 0.
        position = intent.getIntExtra("position",0);
        context=getApplicationContext();
        ringButton=(ImageButton)findViewById(R.id.ringtone);
        alarmButton=(ImageButton)findViewById(R.id.alarm);
        notificationButton=(ImageButton)findViewById(R.id.notification);
        smsButton=(ImageButton)findViewById(R.id.sms);
        contactsButton=(ImageButton)findViewById(R.id.contacts);
        // Uses setNotification, like the notification button below, so it changes the notification
        // default; only the toast wording differs.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setNotification(context,position);
                    Toast.makeText(getApplicationContext(),"smstone has been set",Toast.LENGTH_SHORT).show();
                } catch (IOException | SecurityException e) {
                    Toast.makeText(getApplicationContext(),"smstone could not be set",Toast.LENGTH_SHORT).show();
                }
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setNotification(context,position);
                    Toast.makeText(getApplicationContext(),"Notification tone has been set",Toast.LENGTH_SHORT).show();
                } catch (IOException | SecurityException e) {
                    Toast.makeText(getApplicationContext(),"Notification tone could not be set",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets the ringtone default from the alarm catalog entry at position, copying into the
        // AlarmRingtones folder.
        ringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setRingtone(context,position);
                    Toast.makeText(getApplicationContext(),"Ring tone has been set",Toast.LENGTH_SHORT).show();
                } catch (IOException | SecurityException e) {
                    Toast.makeText(getApplicationContext(),"Ring tone could not be set",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets the alarm default, copying into the AlarmAlarm folder.
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setAlarm(context,position);
                    Toast.makeText(getApplicationContext()," Alarm tone has been set now",Toast.LENGTH_SHORT).show();
                } catch (IOException | SecurityException e) {
                    Toast.makeText(getApplicationContext(),"Alarm tone could not be set",Toast.LENGTH_SHORT).show();
                }
            }
        });
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conIntent = new Intent(getApplicationContext(), MYCONTECTS.class);
                // position is forwarded unchanged, so the contact gets the same alarm-catalog
                // entry this screen shows; MycontectsTest checks that aposition 2 selects
                // alarmFileNames.
                conIntent.putExtra("position", position);
                // aposition 2 marks the request as coming from the alarm-tone screen.
                conIntent.putExtra("aposition",2);
                startActivity(conIntent);
            }
        });

    }//end oncreate
}//end activity
