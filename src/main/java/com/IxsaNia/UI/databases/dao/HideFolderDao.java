/*
 * Stores the folders hidden from the offline library and reads them back as path strings. create
 * and delete change single rows keyed by the stored path string. getListString returns every
 * stored path with any leading slash removed, so a caller compares its own paths in that form.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.ulti.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders the user hid from the offline library, in Constants.TABLE_HIDE_FOLDER.
 */
public class HideFolderDao {
    /**
     * One shared instance; the context of the first getInstance call builds it.
     */
    private static HideFolderDao instance;
    private DatabaseHelper databaseHelper;

    private HideFolderDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized HideFolderDao getInstance(Context context) {
        if (instance == null)
            instance = new HideFolderDao(context);
        return instance;
    }

    /**
     * The hidden paths without their leading slash, as MusicFileUtils compares them.
     */
    public List<String> getListString() {
        List<String> paths = new ArrayList<>();
        Cursor c = databaseHelper.getReadableDatabase().query(Constants.TABLE_HIDE_FOLDER,
                new String[]{Constants.HideFolderColumns.URL}, null, null, null, null, null);
        while (c.moveToNext()) {
            String path = c.getString(0);
            // "/sdcard/Music" and "sdcard/Music" both come out as "sdcard/Music".
            paths.add(path.startsWith("/") ? path.substring(1) : path);
        }
        c.close();
        return paths;
    }

    public boolean create(String path) {
        ContentValues values = new ContentValues();
        // The NAME column gets the last path segment, e.g. "Rock" for "sdcard/Music/Rock".
        values.put(Constants.HideFolderColumns.NAME, new File(path).getName());
        values.put(Constants.HideFolderColumns.URL, path);
        return databaseHelper.getWritableDatabase().insert(Constants.TABLE_HIDE_FOLDER, null, values) != -1;
    }

    public boolean delete(String path) {
        // Matches the stored string exactly, so the path must be in the same form that was passed
        // to create.
        return databaseHelper.getWritableDatabase().delete(Constants.TABLE_HIDE_FOLDER,
                Constants.HideFolderColumns.URL + " = ?", new String[]{path}) > 0;
    }
}
