/*
 * Lets the user apply the catalog tone picked by the "position" extra as the default ringtone,
 * alarm or notification sound, or hand it on to a contacts screen. Each of the three static
 * setters runs the same chain. It copies a raw resource into a per-kind folder (external storage
 * when mounted, else the cache directory), requests a media scan and looks the file's path up in
 * the media store. It then flags a matching row or inserts a new one, and writes that row's
 * content URI as the system default. onCreate asks for the write-settings permission on newer
 * APIs, then wires the buttons to the setters and reports each outcome with a toast.
 */
package com.melbetor.snight.ring;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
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
 * Instances hold only the views and the chosen index; the setters are static and take a Context,
 * so they depend on no activity state.
 */
public  class SETRINGTONE  extends AppCompatActivity
{
   /**
    * Assigned in onCreate from the setringtone layout and used there only to attach click
    * listeners.
    */
   ImageButton ringButton;
    ImageButton alarmButton;
    ImageButton notificationButton;
    ImageButton smsButton;
    ImageButton contactsButton;
    /**
     * Leaves the default ringtone pointing at a media store row for the copied file. ind must be
     * in range for ringtoneFileNames, ringtoneResIds and ringtoneTitles together, since each is
     * read at that index; an index out of range throws ArrayIndexOutOfBoundsException after the
     * folder is made but before any copy. IOException comes from a failed copy or a refused
     * insert, and the settings write can throw SecurityException without the write-settings
     * permission, which the click handlers catch.
     */
    public static void setRingtone (Context context, int ind) throws IOException
    {
        Uri newUri;
        File k;
        // One ContentValues serves both the flag updates in the match loop and the insert; the
        // insert runs only when no row matched, so the object is still empty when it gets there.
        ContentValues values = new ContentValues();
        File sdCard = null;
        boolean found = false;//whether the file is already in the media store flagged as ringtone
        // The folder is decided on every call, so a tone copied while storage was unmounted lives
        // in the cache directory with a different path, and so a different media row, from one
        // copied while mounted.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            sdCard = new File(Environment.getExternalStorageDirectory(),
                    "BOLLYWOODRingtones");
        } else {
            sdCard = context.getCacheDir();
        }
        // The mkdirs result is ignored; if the folder can't be made, opening the FileOutputStream
        // below throws FileNotFoundException, an IOException that reaches the caller.
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }
        // The name comes from the catalog entry at ind, so an existing file of that name counts as
        // already copied and is never rewritten, even if the raw resource differs.
        k = new File(sdCard, RingtoneCatalog.ringtoneFileNames[ind]
                .toString());
        // Only copies when the file is absent. A failed copy removes its partial file and throws,
        // so nothing is registered and a later call copies the tone again.
        if (!k.exists()) {
            // A failure here is only logged; the FileOutputStream opened next creates the file
            // itself or throws.
            try {
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // try-with-resources closes both streams before the catch runs, so the delete below
            // acts on a closed file.
            try (InputStream inputStream = context.getResources()
                        .openRawResource(RingtoneCatalog.ringtoneResIds[ind]);
                 FileOutputStream fileOutputStream = new FileOutputStream(k)) {
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte resource is
                // written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                k.delete();
                // Rethrowing the catch-all Exception still fits throws IOException, because Java's
                // precise rethrow limits e to the checked exceptions the try block can throw, plus
                // unchecked ones.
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

        // The scan broadcast is asynchronous, so the query above can run before the scanner has
        // added the file; with no row found this method inserts one itself rather than waiting.
        Uri item = null;
        // A null cursor is handled like an empty one: found stays false and the insert branch
        // runs.
        if (oldCursor != null) {
            // All three columns are in the projection, so getColumnIndex finds each of them here.
            int idColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ExistingRingtoneIdx = oldCursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Every row is checked, and the last one wins if the path shows up more than once.
            while (oldCursor.moveToNext()) {
                String path = oldCursor.getString(dataColumnIdx);
                item = Uri.withAppendedPath(
                        MediaStore.Audio.Media
                                .getContentUriForPath(path),
                        oldCursor.getString(idColumnIdx));
                found = true;
                // IS_RINGTONE is read as a string, so only the value "1" counts. A row for this
                // path that lacks the flag gets it, so the path never gets a second row.
                if (oldCursor.getString(ExistingRingtoneIdx) == null
                        || !oldCursor.getString(ExistingRingtoneIdx)
                        .equals("1")) {
                    // Once set, values holds IS_RINGTONE=true, and any later matching row reuses
                    // that same single-column update.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // The update count is not checked, so found stays true and this row still
                    // becomes the default.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            // Closed only on the non-null path; item already holds all the rest of the method
            // needs.
            oldCursor.close();
        }
        // found means at least one row matched the path; item is then non-null and points at the
        // last such row.
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE,
                    item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            // The new row describes the copied file: its absolute path, catalog title, current
            // size and a fixed audio MIME type, plus the ringtone flag.
            values.put(MediaStore.MediaColumns.TITLE,
                    RingtoneCatalog.ringtoneTitles[ind].toString());
            // Read after any copy, so for a fresh file it is the full copied length, e.g. 2500 for
            // the 2500-byte resource above.
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // insert returns null when the media store refuses the row; the default then stays
            // as it is.
            newUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                // Raised as IOException so the ring button's handler shows the same failure toast
                // as for a failed copy.
                throw new IOException("The media store refused " + k);
            }
            // Writes the system ringtone setting; this is the step that needs the write-settings
            // permission.
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, newUri);

        }
    }

    /**
     * Same chain as setRingtone, with its own external folder, the IS_ALARM flag and TYPE_ALARM,
     * reading the same ringtone catalog arrays. When storage isn't mounted all three setters use
     * the cache directory and the same file name, so they share one file and one media row, which
     * can then carry several kind flags.
     */
    public static void setAlarm(Context context,int ind) throws IOException {
        Uri alarmUri;
        File k;
        ContentValues values = new ContentValues();

        File sdCard = null;
        boolean found =false;		//whether the file is already in the media store flagged as alarm
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            sdCard = new File(Environment.getExternalStorageDirectory(), "BOLLYWOODAlarm");

        }
        else
        {
            sdCard = context.getCacheDir();
        }
        if(!sdCard.exists()){sdCard.mkdirs();}
        // Same name as in setRingtone but in the alarm folder, so on mounted storage each kind
        // keeps its own copy of a tone.
        k = new File(sdCard, RingtoneCatalog.ringtoneFileNames[ind].toString());
        if(!k.exists()){
            try {
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reads the same raw resource as setRingtone for this index; both streams close before
            // the catch deletes a partial file.
            try(InputStream inputStream  = context.getResources().openRawResource(RingtoneCatalog.ringtoneResIds[ind]);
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
                // Reaches the caller as IOException through precise rethrow, as in setRingtone.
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

        // Stays null when nothing matched or the cursor was null, which sends control to the
        // insert below.
        Uri item = null;
        if (oldCursor != null) {
            int idColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIdx = oldCursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ExistingRingtoneIdx = oldCursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            // Every matching row is flagged if needed; item keeps the last one for the default.
            while (oldCursor.moveToNext()) {
                String path = oldCursor.getString(dataColumnIdx);
                item =
                        Uri.withAppendedPath(
                                MediaStore.Audio.Media
                                        .getContentUriForPath(path),
                                oldCursor.getString(idColumnIdx));
                found = true;
                // A row for this path that is not flagged as an alarm, e.g. one flagged only as a
                // ringtone, gets the flag, so the path never gets a second row.
                if(oldCursor.getString(ExistingRingtoneIdx)==null || !oldCursor.getString(ExistingRingtoneIdx).equals("1")){
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    // The update writes only IS_ALARM, so a row already flagged as ringtone keeps
                    // that flag and one file can be both.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            oldCursor.close();
        }
        // The last matching row becomes the default alarm sound whether or not it needed the
        // update.
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA,k.getAbsolutePath());
            // Title comes from ringtoneTitles at the same index as the file name and resource.
            values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.ringtoneTitles[ind].toString());
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            // The insert also runs for a cache-directory path; a null result stops the method
            // before the settings write.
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
     * Mirrors setAlarm with its own folder, IS_NOTIFICATION and TYPE_NOTIFICATION; both the sms
     * and the notification buttons call it.
     */
    public static void setNotification(Context context,int ind) throws IOException {
        Uri notifUri;
        File k;
        ContentValues values = new ContentValues();

        File sdCard = null;
        boolean found =false;		//whether the file is already in the media store flagged as notification
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            sdCard = new File(Environment.getExternalStorageDirectory(), "BOLLYWOODsms");

        }
        else
        {
            sdCard = context.getCacheDir();
        }
        if(!sdCard.exists()){sdCard.mkdirs();}
        // Third folder with the same naming, so on mounted storage the notification copy is
        // separate from the ringtone and alarm copies.
        k = new File(sdCard, RingtoneCatalog.ringtoneFileNames[ind].toString());
        if(!k.exists()){
            try {
                k.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try(InputStream inputStream  = context.getResources().openRawResource(RingtoneCatalog.ringtoneResIds[ind]);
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

        // Null until a row for the path is read from the cursor.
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
                // A row for this path that is not flagged as a notification gets the flag.
                if(oldCursor.getString(ExistingRingtoneIdx)==null || !oldCursor.getString(ExistingRingtoneIdx).equals("1")){
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    // Only IS_NOTIFICATION is written, so any ringtone or alarm flag already on
                    // the row stays.
                    context.getContentResolver().update(item, values, null, null);
                }
            }
            oldCursor.close();
        }
        // The last matched row becomes the notification default even when no update was needed.
        if (found) {
            // file already exist in DB
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, item);

        } else {
            // file not exist in DB
            values.put(MediaStore.MediaColumns.DATA,k.getAbsolutePath());
            // Same ringtoneTitles entry the other two setters use for this index.
            values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.ringtoneTitles[ind]);
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            // A null result throws before the settings write, so the previous notification sound
            // is kept.
            notifUri = context.getContentResolver().insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert leaves the default as it is.
            if (notifUri == null) {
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
    * Index into the catalog arrays, read from the "position" extra; an absent extra gives 0, the
    * first tone.
    */
   int position;
    /**
     * Application context captured in onCreate and passed only to the static setters.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must provide my_toolbar and all five button ids; otherwise findViewById
        // returns null and the listener set-up below throws NullPointerException.
        setContentView(R.layout.setringtone);
        Toolbar t=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(t);
        // The action bar exists because setSupportActionBar was just called with the toolbar; this
        // shows the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        position = intent.getIntExtra("position",0);
        context=getApplicationContext();

        // On API 23 and up, writing system settings needs a grant from a settings screen. This
        // opens that screen for this package but does not wait for it, so the buttons are wired
        // anyway and a click made before granting ends in the failure toast through
        // SecurityException.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Permission is required", Toast.LENGTH_SHORT).show();
            Intent intentTest = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI points the settings screen at this app's own entry.
            intentTest.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            intentTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intentTest, 0);
        }
        ringButton=(ImageButton)findViewById(R.id.ringtone);
        alarmButton=(ImageButton)findViewById(R.id.alarm);
        notificationButton=(ImageButton)findViewById(R.id.notification);
        smsButton=(ImageButton)findViewById(R.id.sms);
        contactsButton=(ImageButton)findViewById(R.id.contacts);
        // Both the sms and the notification buttons call setNotification, so they set the same
        // system default and differ only in toast text.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole chain, including the file copy, runs here on the main thread before
                // the toast shows.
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
        // Sets the default ringtone from the ringtone catalog entry at position.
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
        // The alarm button uses setAlarm, which reads the same catalog entry as the ring button.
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
        // Passes the index and an "aposition" of 1 to MYCONTECTS; SETSMSTONE sends 3 under the
        // same key.
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent conIntent = new Intent(getApplicationContext(), MYCONTECTS.class);
                conIntent.putExtra("position", position);
                conIntent.putExtra("aposition",1);
                startActivity(conIntent);
            }
        });

    }//end oncreate
}//end activity
