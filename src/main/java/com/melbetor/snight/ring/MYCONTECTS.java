/*
 * Lets the user pick a contact from a searchable list and gives that contact one bundled tone as
 * its custom ringtone. onCreate reads two intent extras: "position" indexes the tone in
 * RingtoneCatalog's parallel arrays, and "aposition" picks the tone group (1, 2 or 3). A row tap
 * calls the matching static setter. The setter copies the raw resource to a file, finds or creates
 * a MediaStore audio row for it, and writes that row's URI into the contact's CUSTOM_RINGTONE
 * column. Typing in the search box schedules a delayed filter that swaps the list's adapter.
 */
package com.melbetor.snight.ring;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melbetor.snight.ring.adapter.TextItemAdapter;
import com.melbetor.snight.ring.data.Ringtone;
import com.melbetor.snight.ring.data.RingtoneCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MYCONTECTS extends AppCompatActivity {

    /**
     * Adapter built over the full contact list in onCreate; searches give the ListView new adapter
     * instances, but this field keeps the first one.
     */
    TextItemAdapter adapter;
    /**
     * Index of the chosen tone in the RingtoneCatalog arrays, from the "position" extra (0 when
     * absent). It is not the tapped row, which the click listener receives separately.
     */
    int position;
    /**
     * Tone group from the "aposition" extra: 1 uses the ringtone arrays, 2 the alarm arrays and 3
     * the SMS arrays. Any other value, including the default 0, makes a tap do nothing.
     */
    int actionType;
    /**
     * Application context from onCreate, handed to the static setters for resources, file
     * locations and the content resolver.
     */
    Context context;
    ListView listView;
    /**
     * Each entry stands for a contact: the setters use its getId as the contact _ID, and the
     * search matches its getName. ringtones is loaded once; filteredRingtones is rebuilt on each
     * non-empty search.
     */
    private ArrayList<Ringtone> ringtones, filteredRingtones;
    private EditText searchBox;
    /**
     * Both are created in initSearchHandler, which onCreate calls before the text watcher is
     * attached, so scheduleSearch finds them set.
     */
    private Runnable searchRunnable;
    private Handler searchHandler;
    /**
     * Loaded once in onCreate and shown after a successful set, if it has finished loading by
     * then.
     */
    public InterstitialAd interstitialAd;

    /**
     * Delays the search until typing pauses: removing any pending run before posting means only
     * the last change within the delay triggers a filter. For example, keys at 0, 200 and 400 ms
     * with a 500 ms delay give one search at 900 ms.
     */
    private void scheduleSearch(long millis) {
        searchHandler.removeCallbacks(searchRunnable);
        searchHandler.postDelayed(searchRunnable, millis);
    }


    /**
     * Sets the contact whose _ID is ringtone.getId() to ring with tone number position from the
     * ringtone arrays. The file goes to an ExampleTones folder on external storage when that
     * storage is mounted, otherwise to the app cache directory. It then looks up MediaStore rows
     * for that path: a row flagged IS_RINGTONE is reused, otherwise any old row is deleted and a
     * new one is inserted. The IOException comes from the copy step.
     */
    public static void setContactRingtoneFirst(Context context,
                                               int position, Ringtone ringtone) throws IOException {
        File folder;
        File tempFile;
        boolean hasFile = false;
        // Collects the CUSTOM_RINGTONE value for the final update; it stays empty if the query
        // returns no cursor.
        ContentValues content = new ContentValues();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            folder = new File(Environment.getExternalStorageDirectory(), "ExampleTones");
        else
            folder = context.getCacheDir();


        if (!folder.exists()) {
            folder.mkdirs();
        }
        // One position indexes both ringtoneFileNames and ringtoneResIds, so the file name and the
        // resource copied into it come from the same catalog entry. A position outside the array
        // throws ArrayIndexOutOfBoundsException here.
        tempFile = new File(folder, RingtoneCatalog.ringtoneFileNames[position].toString());

        // A file that already exists is not copied again; a failed copy removes its partial file
        // and throws before anything is registered.
        if (!tempFile.exists()) {
            try {
                // A failure here is only logged; the FileOutputStream below creates the file
                // itself or fails with its own exception.
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copy the raw resource into the file
            try (InputStream myFile = context.getResources().openRawResource(RingtoneCatalog.ringtoneResIds[position]);
                 OutputStream myOutput = new FileOutputStream(tempFile)) {


                // Copies in 1 KB chunks until read returns -1 at the end of the stream; a
                // 2500-byte tone is written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myFile.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } catch (Exception e) {
                // A failed copy leaves no partial file, so a later tap copies the tone again.
                tempFile.delete();
                throw e;
            }
        }
        // Matches media rows whose DATA column equals the file's absolute path, so a tone
        // registered earlier for another contact can be found again.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{tempFile.getAbsolutePath()},
                null);
        if (cursor != null) {
            // Column indexes follow the projection above; IS_RINGTONE is read as a string and
            // compared with "1".
            int audioId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int filePath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtonesName = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Reuse an existing media entry that is already marked as a ringtone
            while (cursor.moveToNext()) {
                String path = cursor.getString(filePath);
                if (cursor.getString(ringtonesName) != null) {
                    if (cursor.getString(ringtonesName).equals("1")) {
                        String ringtoneID = cursor.getString(audioId);
                        // Builds the audio content URI for the volume that holds path and appends
                        // the row _ID; a row with _ID 42 gives that URI ending in /42.
                        Uri newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringtoneID);
                        // When several rows match, each one overwrites this value, so the last
                        // flagged row wins.
                        content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        hasFile = true;
                    }
                }
            }
            cursor.close();
            if (!hasFile) {
                // Asks the media scanner to index the file; sendBroadcast returns at once, so the
                // insert below does not wait for the scan.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(tempFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                // Clears any row still held for this path, for example one without the ringtone
                // flag, before a single new row is inserted.
                context.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{tempFile.getAbsolutePath()});

                values.put(MediaStore.MediaColumns.DATA, tempFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.ringtoneTitles[position].toString());

                // Read after the copy, so it is the full byte length of the file on disk.
                values.put(MediaStore.MediaColumns.SIZE, tempFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                // insert returns the new row's URI, and its string form becomes the contact's
                // ringtone.
                String uriString = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(tempFile.getAbsolutePath()), values).toString();
                content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                Log.i("LOG", "uriString: " + uriString);

            }


        }
        // Changes only the contact row whose _ID equals ringtone.getId(); if no contact has that
        // id, nothing changes.
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, content, ContactsContract.Contacts._ID + " = " + ringtone.getId(), null);

    }

    /**
     * Same steps as setContactRingtoneFirst, but the file name, raw resource and media title come
     * from the alarm arrays at the same position. The result still goes into the contact's
     * CUSTOM_RINGTONE, and the new media row is still flagged IS_RINGTONE.
     */
    public static void setContactRingtoneSecond(Context context,
                                                int position, Ringtone ringtone) throws IOException {
        File folder;
        File tempFile;
        boolean hasFile = false;
        ContentValues content = new ContentValues();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            folder = new File(Environment.getExternalStorageDirectory(), "ExampleTones");
        else
            folder = context.getCacheDir();

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // All three setters share one folder, so a file name that appears in more than one group
        // reuses the file already there, whatever resource it was copied from.
        tempFile = new File(folder, RingtoneCatalog.alarmFileNames[position].toString());

        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copy the raw resource into the file
            try (InputStream myFile = context.getResources().openRawResource(RingtoneCatalog.alarmTones[position]);
                 OutputStream myOutput = new FileOutputStream(tempFile)) {


                // Same 1 KB chunked copy as in setContactRingtoneFirst.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myFile.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } catch (Exception e) {
                // A failed copy leaves no partial file, so a later tap copies the tone again.
                tempFile.delete();
                throw e;
            }
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{tempFile.getAbsolutePath()},
                null);
        if (cursor != null) {
            int audioId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int filePath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtonesName = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Reuse an existing media entry that is already marked as a ringtone
            while (cursor.moveToNext()) {
                String path = cursor.getString(filePath);
                if (cursor.getString(ringtonesName) != null) {
                    if (cursor.getString(ringtonesName).equals("1")) {
                        String ringtoneID = cursor.getString(audioId);
                        Uri newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringtoneID);
                        content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        hasFile = true;
                    }
                }
            }
            cursor.close();
            if (!hasFile) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));

                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(tempFile
                        .getAbsolutePath());
                ContentValues newValues = new ContentValues();
                context.getContentResolver().delete(

                        newUri,

                        MediaStore.MediaColumns.DATA + "=?",

                        new String[]{tempFile.getAbsolutePath()});

                newValues.put(MediaStore.MediaColumns.DATA, tempFile.getAbsolutePath());
                newValues.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.alarmTitles[position].toString());

                newValues.put(MediaStore.MediaColumns.SIZE, tempFile.length());
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                String uriString = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(tempFile.getAbsolutePath()), newValues).toString();
                content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                Log.i("LOG", "uriString: " + uriString);

            }

        }
        // Applies the alarm tone's URI to the single contact whose _ID matches ringtone.getId().
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, content, ContactsContract.Contacts._ID + " = " + ringtone.getId(), null);

    }

    /**
     * Same steps as setContactRingtoneFirst, using the SMS arrays (smsFileNames, smsResIds,
     * smsTitles) at the given position for the file, its source resource and its media title.
     */
    public static void setContactRingtoneThird(Context context,
                                               int position, Ringtone ringtone) throws IOException {
        File folder;
        File tempFile;
        boolean hasFile = false;
        ContentValues content = new ContentValues();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            folder = new File(Environment.getExternalStorageDirectory(), "ExampleTones");
        else
            folder = context.getCacheDir();

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An index outside the SMS arrays throws ArrayIndexOutOfBoundsException before any file
        // work.
        tempFile = new File(folder, RingtoneCatalog.smsFileNames[position].toString());

        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copy the raw resource into the file
            try (InputStream myFile = context.getResources().openRawResource(RingtoneCatalog.smsResIds[position]);
                 OutputStream myOutput = new FileOutputStream(tempFile)) {


                byte[] buffer = new byte[1024];
                int length;
                while ((length = myFile.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } catch (Exception e) {
                // A failed copy leaves no partial file, so a later tap copies the tone again.
                tempFile.delete();
                throw e;
            }
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media.DATA + " = ?",
                new String[]{tempFile.getAbsolutePath()},
                null);
        if (cursor != null) {
            int audioId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int filePath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtonesName = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Reuse an existing media entry that is already marked as a ringtone
            while (cursor.moveToNext()) {
                String path = cursor.getString(filePath);
                if (cursor.getString(ringtonesName) != null) {
                    if (cursor.getString(ringtonesName).equals("1")) {
                        String ringtoneID = cursor.getString(audioId);
                        Uri newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringtoneID);
                        content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        hasFile = true;

                    }
                }
            }
            cursor.close();
            if (!hasFile) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(tempFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                context.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{tempFile.getAbsolutePath()});

                values.put(MediaStore.MediaColumns.DATA, tempFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, RingtoneCatalog.smsTitles[position].toString());

                values.put(MediaStore.MediaColumns.SIZE, tempFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                String uriString = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(tempFile.getAbsolutePath()), values).toString();
                content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                Log.i("LOG", "uriString: " + uriString);

            }
        }
        // Applies the SMS tone's URI to the single contact whose _ID matches ringtone.getId().
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, content, ContactsContract.Contacts._ID + " = " + ringtone.getId(), null);

    }

    /**
     * Must run before the search box reports a change, since scheduleSearch uses both fields.
     */
    private void initSearchHandler() {
        searchHandler = new Handler();
        searchRunnable = new SearchRunnable();
    }

    /**
     * Case-insensitive substring match on each contact name that keeps list order; "ann" keeps
     * "Anna" and "Joanne". An empty s matches every entry. The result is also stored in
     * filteredRingtones.
     */
    public ArrayList<Ringtone> filterRingtones(String s) {
        filteredRingtones = new ArrayList<Ringtone>();
        String upperString = s.toUpperCase();
        for (int i = 0; i < ringtones.size(); i++) {

            if (ringtones.get(i).getName().toUpperCase().contains(upperString))
                filteredRingtones.add(ringtones.get(i));
        }
        return filteredRingtones;
    }

    /**
     * Creates an interstitial and starts loading it. isLoaded stays false until loading ends, so a
     * tap before then sets the ringtone without showing an ad.
     */
    public void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        // Set Ad Unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_zsInterstitial));
        //Create Ad Request
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    /**
     * initSearchHandler must come before addTextChangedListener, so the first keystroke finds the
     * handler and runnable ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycontects);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadInterstitial();
        // Both extras default to 0: tone index 0 is valid, but tone group 0 makes taps do nothing.
        position = getIntent().getIntExtra("position", 0);
        actionType = getIntent().getIntExtra("aposition", 0);
        context = getApplicationContext();
        listView = findViewById(R.id.selectRingtoones);
        searchBox = findViewById(R.id.search_box);

        // Loaded once here; every search filters this same list, so clearing the box brings all
        // contacts back.
        ringtones = RingtoneCatalog.loadContacts(MYCONTECTS.this);
        Log.i("LOG", "Size: " + ringtones.size());
        adapter = new TextItemAdapter(
                MYCONTECTS.this, android.R.layout.simple_list_item_1,
                ringtones);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new RingtoneItemClickListener());
        initSearchHandler();
        searchBox.addTextChangedListener(new SearchTextWatcher());

    }

    /**
     * Uses the tone position held by the activity and the contact that the tapped row shows, so a
     * tap on a filtered list sets that contact.
     */
    class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The position parameter is the tapped row and hides the activity field, which is why the
         * tone index is read as MYCONTECTS.this.position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                // Each case runs one setter, shows a toast, shows the ad if it is ready, and then
                // breaks out to finish(). The default case returns and leaves the activity open.
                switch (actionType)
                {
                    case 1:
                        setContactRingtoneFirst(context, MYCONTECTS.this.position, (Ringtone) parent.getItemAtPosition(position));
                        Toast.makeText(getApplicationContext(), " Contect Ringtone has been set now", Toast.LENGTH_SHORT).show();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        break;
                    case 2:
                        setContactRingtoneSecond(context, MYCONTECTS.this.position, (Ringtone) parent.getItemAtPosition(position));
                        Toast.makeText(getApplicationContext(), " Contect Ringtone has been set now", Toast.LENGTH_SHORT).show();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        break;
                    case 3:
                        setContactRingtoneThird(context, MYCONTECTS.this.position, (Ringtone) parent.getItemAtPosition(position));
                        Toast.makeText(getApplicationContext(), " Contect Ringtone has been set now", Toast.LENGTH_SHORT).show();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        break;
                    default:
                        return;
                }
            } catch (IOException e) {
                // The copy failed: the contact keeps its ringtone and the list stays open.
                Toast.makeText(getApplicationContext(), "Contact ringtone could not be set", Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only after one of the three cases completes without an IOException.
            finish();
        }

    }

    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the main thread through the handler. A blank or whitespace-only query
            // restores the full list; any other query shows only the matching contacts.
            String searchQuery = searchBox.getText().toString().trim();
            if (searchQuery.equalsIgnoreCase("")) {
                // A new adapter is set each time instead of changing the old adapter's data.
                listView.setAdapter(new TextItemAdapter(
                        MYCONTECTS.this,
                        android.R.layout.simple_list_item_1, ringtones));
            } else {
                filteredRingtones = filterRingtones(searchQuery);
                listView.setAdapter(new TextItemAdapter(MYCONTECTS.this, android.R.layout.simple_list_item_1, filteredRingtones));
                adapter.notifyDataSetChanged();
            }
        }

    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Called on every edit, including deletions, and only reschedules the search; the
            // filter runs 500 ms after the last change.
            scheduleSearch(500/*ms*/);
        }
    }
}
