/*
 * Applies the sms catalog tone chosen by the "position" extra as the default ringtone, alarm or
 * notification sound, or passes it to a contacts screen. That index selects one entry in
 * smsFileNames, smsResIds and smsTitles. The three static setters copy that raw resource into a
 * per-kind folder (external storage when mounted, else the cache directory) and request a media
 * scan. They then find or insert the media store row for the path with the kind flag set, and
 * write its URI as the system default. onCreate wires five buttons to the setters and the contacts
 * screen without any write-settings check, so a click made without that permission reports failure
 * through the caught SecurityException.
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
 * Holds the views and the chosen index; all file and media store work lives in the static setters,
 * which take their Context as a parameter.
 */
public  class SETSMSTONE  extends AppCompatActivity
{
   /**
    * Bound in onCreate from setringtone2 and used only to attach listeners.
    */
   ImageButton ringButton;
    ImageButton alarmButton;
    ImageButton notificationButton;
    ImageButton smsButton;
    ImageButton contactsButton;
    /**
     * Points the default ringtone at a media store row for the copied sms tone. ind must be in
     * range for smsFileNames, smsResIds and smsTitles alike, since each is read at that index.
     * Throws IOException when the copy fails or the media store refuses the insert; the settings
     * write can also throw SecurityException without the write-settings permission.
     */
    public static void setRingtone (Context context, int ind) throws IOException
    {
        Uri newUri;
        File k;
        // Used for the flag updates when rows match and for the full insert when none do; since
        // the insert only follows an empty loop, values is empty at that point.
        ContentValues values = new ContentValues();
        File sdCard = null;
        boolean found = false;//whether the file is already in the media store flagged as ringtone
        // Decided per call: with storage unmounted the tone goes to the cache directory, giving a
        // different path, and so a different media row, from a copy made while mounted.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            sdCard = new File(Environment.getExternalStorageDirectory(),
                    "LanixRingtones");
        } else {
            sdCard = context.getCacheDir();
        }
        // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which the
        // catch passes on as an IOException.
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }
        // An existing file of this name is taken as already copied and left as is, even if the raw
        // resource changed.
        k = new File(sdCard, RingtoneCatalog.smsFileNames[ind]
                .toString());
        // Only copies when the file is absent. A failed copy removes its partial file and throws,
        // so nothing is registered and a later call copies the tone again.
        if (!k.exists()) {
            try {
                // Failure is only logged; opening the output stream next creates the file or
                // throws.
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // try-with-resources closes both streams before the catch runs, so the delete sees a
            // closed file.
            try (InputStream inputStream = context.getResources()
                        .openRawResource(RingtoneCatalog.smsResIds[ind]);
                 FileOutputStream fileOutputStream = new FileOutputStream(k)) {
                // read returns -1 at the end and ends the loop, so a 3000-byte tone is written as
                // 1024, 1024 and 952 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                k.delete();
                // Allowed by throws IOException because precise rethrow narrows e to the try
                // block's checked exceptions.
                throw e;
            }
        }
        // request a media scan
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(k)));
        // look the file up in the media store
        Cursor oldCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns._ID,
                        MediaStore.Audio.Media.IS_RINGTONE },
                MediaStore.MediaColumns.DATA + " = ?",
                new String[] { k.getAbsolutePath() }, null);

        // The scan request is asynchronous; if the query ran before the scanner indexed the file,
        // no row matches, item stays null and the row is inserted below.
        Uri item = null;
        // A null cursor leaves found false, the same as no match.
        if (oldCursor != null) {
            int idColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            // The flag column is in the projection, so this lookup finds it.
            int ExistingRingtoneIdx = oldCursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            while (oldCursor.moveToNext()) {
                String path = oldCursor.getString(dataColumnIdx);
                item = Uri.withAppendedPath(
                        MediaStore.Audio.Media
                                .getContentUriForPath(path),
                        oldCursor.getString(idColumnIdx));
                found = true;
                // The row for the path is reused; one without IS_RINGTONE equal to "1" gets the
                // flag, so the path never gets a second row.
                if (oldCursor.getString(ExistingRingtoneIdx) == null
                        || !oldCursor.getString(ExistingRingtoneIdx)
                        .equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // The return count is ignored; found is already true, so this row is made the
                    // default either way.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            // Closed once all rows have been read; item keeps the last match.
            oldCursor.close();
        }
        // found implies item is non-null.
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE,
                    item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            // Title taken from smsTitles at the same index as the file name and resource.
            values.put(MediaStore.MediaColumns.TITLE,
                    RingtoneCatalog.smsTitles[ind].toString());
            // Length of the file on disk after any copy, so it matches what was written.
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // insert returns null when the media store refuses the row; the default then stays
            // as it is.
            newUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                // Reported as IOException so the ring button shows its failure toast.
                throw new IOException("The media store refused " + k);
            }
            // This settings write is what needs the write-settings permission.
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, newUri);

        }
    }

    /**
     * Follows setRingtone step for step with its own alarm folder, IS_ALARM and TYPE_ALARM over
     * the same sms catalog. With storage unmounted all three setters share the cache directory and
     * file name, so one media row can end up with several kind flags.
     */
    public static void setAlarm(Context context,int ind) throws IOException {
        Uri alarmUri;
        File k;
        ContentValues values = new ContentValues();

        File sdCard = null;
        boolean found =false;		//whether the file is already in the media store flagged as alarm
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            sdCard = new File(Environment.getExternalStorageDirectory(), "LanixAlarm");

        }
        else
        {
            sdCard = context.getCacheDir();
        }
        if(!sdCard.exists()){sdCard.mkdirs();}
        // Same name as the ringtone copy, but on mounted storage it sits in the alarm folder, so
        // each kind keeps its own file.
        k = new File(sdCard, RingtoneCatalog.smsFileNames[ind].toString());
        if(!k.exists()){
            try {
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both streams are closed before the catch deletes a partial copy.
            try(InputStream inputStream  = context.getResources().openRawResource(RingtoneCatalog.smsResIds[ind]);
                FileOutputStream fileOutputStream = new FileOutputStream(k)){
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            }
            catch(Exception e){
                // A failed copy leaves no partial file, so a later call copies the tone again.
                k.delete();
                // Leaves the method as IOException through precise rethrow.
                throw e;
            }}
        // request a media scan
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(k)));
        // look the file up in the media store
        Cursor oldCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID,MediaStore.Audio.Media.IS_ALARM },
                MediaStore.MediaColumns.DATA + " = ?", new String[] { k.getAbsolutePath() }, null);

        // Null unless a row for the path is found.
        Uri item = null;
        if (oldCursor != null) {
            int idColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ExistingRingtoneIdx = oldCursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (oldCursor.moveToNext()) {
                String path = oldCursor.getString(dataColumnIdx);
                item =
                        Uri.withAppendedPath(
                                MediaStore.Audio.Media
                                        .getContentUriForPath(path),
                                oldCursor.getString(idColumnIdx));
                found = true;
                // Reuses the row for this path, and the last match wins; a row not flagged as
                // alarm gets the flag.
                if(oldCursor.getString(ExistingRingtoneIdx)==null || !oldCursor.getString(ExistingRingtoneIdx).equals("1")){
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    // Writes only IS_ALARM, so a row already flagged as ringtone keeps that flag
                    // too.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            oldCursor.close();
        }
        // The last matched row becomes the alarm default whether or not it needed the update.
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA,k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.smsTitles[ind].toString());
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            // A null insert result stops before the settings write, so the old alarm sound stays.
            alarmUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert leaves the default as it is.
            if (alarmUri == null) {
                throw new IOException("The media store refused " + k);
            }
            RingtoneManager
                    .setActualDefaultRingtoneUri(
                            context,
                            RingtoneManager.TYPE_ALARM,
                            alarmUri);

        }

    }

    /**
     * Same chain for IS_NOTIFICATION and TYPE_NOTIFICATION in a third folder; the sms and
     * notification buttons both end up here.
     */
    public static void setNotification(Context context,int ind) throws IOException {
        Uri notifUri;
        File k;
        ContentValues values = new ContentValues();

        File sdCard = null;
        boolean found =false;		//whether the file is already in the media store flagged as notification
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            sdCard = new File(Environment.getExternalStorageDirectory(), "Lanixsms");

        }
        else
        {
            sdCard = context.getCacheDir();
        }
        if(!sdCard.exists()){sdCard.mkdirs();}
        // Third per-kind copy of the same sms entry on mounted storage.
        k = new File(sdCard, RingtoneCatalog.smsFileNames[ind].toString());
        if(!k.exists()){
            try {
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try(InputStream inputStream  = context.getResources().openRawResource(RingtoneCatalog.smsResIds[ind]);
                FileOutputStream fileOutputStream = new FileOutputStream(k)){
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            }
            catch(Exception e){
                // A failed copy leaves no partial file, so a later call copies the tone again.
                k.delete();
                throw e;
            }}
        // request a media scan
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(k)));
        // look the file up in the media store
        Cursor oldCursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID,MediaStore.Audio.Media.IS_NOTIFICATION },
                MediaStore.MediaColumns.DATA + " = ?", new String[] { k.getAbsolutePath() }, null);

        // Remains null when the cursor is null or empty, which leads to the insert.
        Uri item = null;
        if (oldCursor != null) {
            int idColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ExistingRingtoneIdx = oldCursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (oldCursor.moveToNext()) {
                String path = oldCursor.getString(dataColumnIdx);
                item =
                        Uri.withAppendedPath(
                                MediaStore.Audio.Media
                                        .getContentUriForPath(path),
                                oldCursor.getString(idColumnIdx));
                found = true;
                // Reuses the row for this path, and the last match wins; a row not flagged as
                // notification gets the flag.
                if(oldCursor.getString(ExistingRingtoneIdx)==null || !oldCursor.getString(ExistingRingtoneIdx).equals("1")){
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    // Only IS_NOTIFICATION is written, leaving any ringtone or alarm flag on the
                    // row in place.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            oldCursor.close();
        }
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA,k.getAbsolutePath());
            // Same smsTitles entry the other setters use for this index.
            values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.smsTitles[ind]);
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            notifUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert leaves the default as it is.
            if (notifUri == null) {
                // Thrown before the settings write, so the previous notification sound is kept.
                throw new IOException("The media store refused " + k);
            }
            RingtoneManager
                    .setActualDefaultRingtoneUri(
                            context,
                            RingtoneManager.TYPE_NOTIFICATION,
                            notifUri);
        }


    }
   /**
    * Catalog index from the "position" extra, 0 when absent.
    */
   int position;
    /**
     * Application context handed to the static setters.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setringtone2 must contain my_toolbar and all five button ids, or a listener call below
        // hits null.
        setContentView(R.layout.setringtone2);
        Toolbar t=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(t);
        // Shows the up arrow; the bar is non-null because a toolbar was just set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        position = intent.getIntExtra("position",0);
        // No write-settings check follows, so on API 23 and up clicks end in the failure toast
        // until the user has granted that permission.
        context=getApplicationContext();
        ringButton=(ImageButton)findViewById(R.id.ringtone);
        alarmButton=(ImageButton)findViewById(R.id.alarm);
        notificationButton=(ImageButton)findViewById(R.id.notification);
        smsButton=(ImageButton)findViewById(R.id.sms);
        contactsButton=(ImageButton)findViewById(R.id.contacts);
        // The sms and notification buttons both run setNotification and differ only in toast text.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, scan request, query and settings write all run on the main thread before
                // the toast.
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
        // Applies the sms entry at position as the default ringtone.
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
        // The alarm button uses the same sms entry through setAlarm.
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
        // Sends the index with "aposition" 3; SETRINGTONE sends 1 under that key.
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conIntent = new Intent(getApplicationContext(), MYCONTECTS.class);
                conIntent.putExtra("position", position);
                conIntent.putExtra("aposition",3);
                startActivity(conIntent);
            }
        });

    }//end oncreate
}//end activity
