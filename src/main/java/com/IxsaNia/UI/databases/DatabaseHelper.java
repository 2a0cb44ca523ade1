/*
 * Creates the SQLite schema on first open through SQLiteOpenHelper: four tables whose names and
 * columns come from Constants. A single instance is built lazily from the application context and
 * returned on every later call.
 */
package com.IxsaNia.UI.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.IxsaNia.UI.ulti.Constants;

/**
 * The app's database: stored online songs, playlists, the songs of each playlist and the hidden
 * folders, with the tables and columns Constants names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "IxsaNiaPlayer.db";
    /**
     * On an existing install, raising this runs onUpgrade instead of onCreate, so schema changes
     * reach those installs only through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so two threads cannot each build a helper; keeping the application context
     * means the Activity or Service passed in is not held.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unlike the other three tables, the song id has no AUTOINCREMENT, so a song row can keep
        // an id the caller supplies.
        db.execSQL("CREATE TABLE " + Constants.TABLE_SONG + " ("
                + Constants.SongColumns.ID + " INTEGER PRIMARY KEY, "
                + Constants.SongColumns.TITLE + " TEXT, "
                + Constants.SongColumns.ARTWORK_URL + " TEXT, "
                + Constants.SongColumns.LIKE_COUNT + " INTEGER, "
                + Constants.SongColumns.DESCRIPTION + " TEXT, "
                + Constants.SongColumns.USER_NAME + " TEXT, "
                + Constants.SongColumns.DURATION + " INTEGER, "
                + Constants.SongColumns.PLAYBACK_COUNT + " INTEGER, "
                + Constants.SongColumns.GENRES + " TEXT, "
                + Constants.SongColumns.CREATE_AT + " TEXT)");
        db.execSQL("CREATE TABLE " + Constants.TABLE_PLAY_LIST + " ("
                + Constants.PlaylistColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Constants.PlaylistColumns.NAME + " TEXT, "
                + Constants.PlaylistColumns.IMAGE_URL + " TEXT, "
                + Constants.PlaylistColumns.SONG_IDS + " TEXT)");
        // One row per playlist entry; IS_ONLINE is an INTEGER because SQLite has no boolean type,
        // and it tells which kind of song SONG_ID refers to.
        db.execSQL("CREATE TABLE " + Constants.TABLE_PLAY_LIST_SONG + " ("
                + Constants.PlaylistSongColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Constants.PlaylistSongColumns.PLAYLIST_ID + " INTEGER, "
                + Constants.PlaylistSongColumns.SONG_ID + " INTEGER, "
                + Constants.PlaylistSongColumns.IS_ONLINE + " INTEGER, "
                + Constants.PlaylistSongColumns.ORDER + " INTEGER)");
        db.execSQL("CREATE TABLE " + Constants.TABLE_HIDE_FOLDER + " ("
                + Constants.HideFolderColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Constants.HideFolderColumns.NAME + " TEXT, "
                + Constants.HideFolderColumns.URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
