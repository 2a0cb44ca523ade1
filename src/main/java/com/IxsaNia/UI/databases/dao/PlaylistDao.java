/*
 * Reads and writes playlist rows. Every read goes through query, which turns the rows into
 * Playlist objects sorted by id. The name lookups (getPlaylistByName, isContainsPlaylistName,
 * getIdByName) are built on top of that query. Writes go through toValues, which never sets the id
 * column, so update finds its row only through playlist.getId(). delete removes the playlist's
 * song links as well as the playlist row.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.ulti.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists in Constants.TABLE_PLAY_LIST, listed in the order they were created.
 */
public class PlaylistDao {
    /**
     * One shared instance; the context of the first getInstance call builds it.
     */
    private static PlaylistDao instance;
    private DatabaseHelper databaseHelper;

    private PlaylistDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized PlaylistDao getInstance(Context context) {
        if (instance == null)
            instance = new PlaylistDao(context);
        return instance;
    }

    public int count() {
        // queryNumEntries returns a long, narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), Constants.TABLE_PLAY_LIST);
    }

    public List<Playlist> getListPlaylist() {
        return query(null, null);
    }

    public List<String> getListString() {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : getListPlaylist()) {
            names.add(playlist.getName());
        }
        return names;
    }

    /**
     * Returns null when no playlist has this name.
     */
    public Playlist getPlaylistByName(String name) {
        List<Playlist> playlists = query(Constants.PlaylistColumns.NAME + " = ?", new String[]{name});
        // Names are not checked for uniqueness here. If several rows share a name, the one with
        // the lowest id wins, because query sorts by id.
        return playlists.size() == 0 ? null : playlists.get(0);
    }

    public boolean isContainsPlaylistName(String name) {
        return getPlaylistByName(name) != null;
    }

    /**
     * Returns -1 when no playlist has this name.
     */
    public int getIdByName(String name) {
        Playlist playlist = getPlaylistByName(name);
        return playlist == null ? -1 : playlist.getId();
    }

    public boolean create(Playlist playlist) {
        // SQLiteDatabase.insert returns -1 on failure, so false means no row was added.
        return databaseHelper.getWritableDatabase().insert(Constants.TABLE_PLAY_LIST, null, toValues(playlist)) != -1;
    }

    public boolean update(Playlist playlist) {
        // The name and image URL are overwritten. The result is false when no row has this id.
        return databaseHelper.getWritableDatabase().update(Constants.TABLE_PLAY_LIST, toValues(playlist),
                Constants.PlaylistColumns.ID + " = ?", new String[]{String.valueOf(playlist.getId())}) > 0;
    }

    /**
     * Deletes the playlist together with its song links.
     */
    public boolean delete(int id) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(id)};
        // The links are removed before the playlist row. The result only tells whether the
        // playlist row itself was deleted; a playlist with no links still returns true.
        db.delete(Constants.TABLE_PLAY_LIST_SONG, Constants.PlaylistSongColumns.PLAYLIST_ID + " = ?", args);
        return db.delete(Constants.TABLE_PLAY_LIST, Constants.PlaylistColumns.ID + " = ?", args) > 0;
    }

    /**
     * The id is left out on purpose, so an update never rewrites the key.
     */
    private ContentValues toValues(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put(Constants.PlaylistColumns.NAME, playlist.getName());
        values.put(Constants.PlaylistColumns.IMAGE_URL, playlist.getImageUrl());
        return values;
    }

    private List<Playlist> query(String selection, String[] selectionArgs) {
        List<Playlist> playlists = new ArrayList<>();
        // Passing null as the column list reads all columns. A null selection returns every
        // playlist.
        Cursor cursor = databaseHelper.getReadableDatabase().query(Constants.TABLE_PLAY_LIST, null, selection, selectionArgs,
                null, null, Constants.PlaylistColumns.ID);
        while (cursor.moveToNext()) {
            Playlist playlist = new Playlist(cursor.getString(cursor.getColumnIndex(Constants.PlaylistColumns.NAME)));
            playlist.setId(cursor.getInt(cursor.getColumnIndex(Constants.PlaylistColumns.ID)));
            playlist.setImageUrl(cursor.getString(cursor.getColumnIndex(Constants.PlaylistColumns.IMAGE_URL)));
            playlists.add(playlist);
        }
        cursor.close();
        return playlists;
    }
}
