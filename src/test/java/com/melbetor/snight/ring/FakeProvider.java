/*
 * Each call to media() or contacts() registers a new provider, whose onCreate builds an empty
 * in-memory database. query, insert, update and delete pick the table from the URI authority
 * alone. Tests read the results back through column. update narrows to one row when the URI ends
 * in a numeric id.
 */
package com.melbetor.snight.ring;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The host's media and contacts providers, as the tests give them: one SQLite table each, the
 * media table for the "media" authority and the contacts table for "com.android.contacts". As in
 * the media store, a path has one row at most, and an insert that fails returns null.
 */
public class FakeProvider extends ContentProvider {
    /**
     * SQLiteDatabase.create(null) gives an in-memory database, so every provider instance starts
     * empty.
     */
    SQLiteDatabase db;

    static FakeProvider media() {
        return Robolectric.setupContentProvider(FakeProvider.class, "media");
    }

    /**
     * Arguments come in name, flag pairs. An odd count throws ArrayIndexOutOfBoundsException on
     * the last name. Rows get _id 1, 2, 3, … in argument order.
     */
    static FakeProvider contacts(String... namesAndNumberFlags) {
        FakeProvider provider = Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts");
        for (int i = 0; i < namesAndNumberFlags.length; i += 2) {
            provider.db.execSQL("INSERT INTO contacts (display_name, has_phone_number) VALUES (?, ?)",
                    new Object[]{namesAndNumberFlags[i], namesAndNumberFlags[i + 1]});
        }
        return provider;
    }

    /**
     * Any authority other than "media" maps to the contacts table.
     */
    private static String table(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "audio" : "contacts";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // _data UNIQUE makes a second row for the same path fail; db.insert then returns -1, which
        // insert turns into null. AUTOINCREMENT keeps deleted ids from being reused.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT,"
                + " custom_ringtone TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI path is ignored, so every query runs against the whole table with the caller's
        // selection.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mp3";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.update(table(uri), values, selection, args);
    }

    /** One column of every row of the table, in row order. */
    java.util.List<String> column(String table, String column) {
        java.util.List<String> values = new java.util.ArrayList<>();
        // The table and column names go into the SQL text as given. ORDER BY _id returns rows in
        // insert order, so index 0 of contacts is the first name passed to contacts().
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
