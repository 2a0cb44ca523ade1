/*
 * Caches online song metadata by song id. create writes every field of an OnlineSong, and getSong
 * builds an OnlineSong back from that row. PlaylistSongDao uses getSong to turn an online link
 * into a song. Storing a song again under an existing id overwrites the earlier copy rather than
 * adding a second row.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.Constants;

/**
 * Online songs kept in Constants.TABLE_SONG, so a playlist can rebuild them without the network.
 */
public class SongDao {
    /**
     * One shared instance; the context of the first getInstance call builds it.
     */
    private static SongDao instance;
    private DatabaseHelper databaseHelper;

    private SongDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized SongDao getInstance(Context context) {
        if (instance == null)
            instance = new SongDao(context);
        return instance;
    }

    /**
     * A song already stored under the same id is replaced.
     */
    public boolean create(OnlineSong song) {
        ContentValues values = new ContentValues();
        // The song's own id is written into the ID column, and this is the value the replace
        // conflict rule keys on.
        values.put(Constants.SongColumns.ID, song.getId());
        values.put(Constants.SongColumns.TITLE, song.getTitle());
        values.put(Constants.SongColumns.ARTWORK_URL, song.getArtworkUrl());
        values.put(Constants.SongColumns.LIKE_COUNT, song.getFavoriteCount());
        values.put(Constants.SongColumns.DESCRIPTION, song.getDescription());
        values.put(Constants.SongColumns.USER_NAME, song.getUsername());
        values.put(Constants.SongColumns.DURATION, song.getDuration());
        values.put(Constants.SongColumns.PLAYBACK_COUNT, song.getPlaybackCount());
        values.put(Constants.SongColumns.GENRES, song.getGenres());
        values.put(Constants.SongColumns.CREATE_AT, song.getCreatedAt());
        // With CONFLICT_REPLACE, the old row that conflicts is deleted before the new one is
        // inserted. -1 still means the write failed.
        return databaseHelper.getWritableDatabase().insertWithOnConflict(Constants.TABLE_SONG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Returns null when no song is stored under this id.
     */
    public OnlineSong getSong(long id) {
        OnlineSong song = null;
        Cursor c = databaseHelper.getReadableDatabase().query(Constants.TABLE_SONG, null,
                Constants.SongColumns.ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Only the first matching row is read. Columns are looked up by name, so the table's
        // column order does not matter.
        if (c.moveToNext()) {
            song = new OnlineSong();
            song.setId(c.getLong(c.getColumnIndex(Constants.SongColumns.ID)));
            song.setTitle(c.getString(c.getColumnIndex(Constants.SongColumns.TITLE)));
            song.setArtworkUrl(c.getString(c.getColumnIndex(Constants.SongColumns.ARTWORK_URL)));
            song.setFavoriteCount(c.getInt(c.getColumnIndex(Constants.SongColumns.LIKE_COUNT)));
            song.setDescription(c.getString(c.getColumnIndex(Constants.SongColumns.DESCRIPTION)));
            song.setUsername(c.getString(c.getColumnIndex(Constants.SongColumns.USER_NAME)));
            song.setDuration(c.getLong(c.getColumnIndex(Constants.SongColumns.DURATION)));
            song.setPlaybackCount(c.getInt(c.getColumnIndex(Constants.SongColumns.PLAYBACK_COUNT)));
            song.setGenres(c.getString(c.getColumnIndex(Constants.SongColumns.GENRES)));
            song.setCreatedAt(c.getString(c.getColumnIndex(Constants.SongColumns.CREATE_AT)));
        }
        c.close();
        return song;
    }
}
