/*
 * Stand-in for the phone's media store (images only), which is part of the device. Robolectric's
 * own fake on the "media" authority cannot delete by file path, nor keep _data and the bucket
 * columns, so the start and the tests register this one over it; a phone has its own.
 * One SQLite table in memory; deleting a row deletes its file too.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaProvider extends ContentProvider {
    private static final String IMAGES = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + IMAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, title TEXT, description TEXT)");
        return true;
    }

    /** The selection goes into WHERE ( ... ) unchanged, as on a phone. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(IMAGES);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A row without a file path gets a new one in the camera folder; its folder is its bucket. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (row.getAsString("_data") == null) {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            row.put("_data", new File(camera, "IMG_" + System.nanoTime() + ".jpg").getPath());
        }
        File folder = new File(row.getAsString("_data")).getParentFile();
        row.put("bucket_id", folder.getPath());
        row.put("bucket_display_name", folder.getName());
        return ContentUris.withAppendedId(uri, db.insert(IMAGES, null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is ignored: an id on it doesn't narrow the rows, unlike a phone's store.
        Cursor files = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        while (files.moveToNext()) {
            new File(files.getString(0)).delete();
        }
        files.close();
        return db.delete(IMAGES, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(IMAGES, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // One type for every uri, unlike the store's per-collection types.
        return "image/*";
    }
}
