/*
 * Stores which songs belong to which playlist, one row per link, with a flag telling whether the
 * song is online. getListSongFromPlayList walks a playlist's links in order and resolves each one.
 * Online songs come from SongDao by id. Offline songs are looked up in the device media list that
 * OfflineProvider returns. Links whose song can no longer be resolved are skipped, so the result
 * can be shorter than the number of rows.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links between playlists and songs in Constants.TABLE_PLAY_LIST_SONG.
 */
public class PlaylistSongDao {
    private static PlaylistSongDao instance;
    /**
     * The application context is kept rather than the caller's, because this static instance
     * outlives any single screen.
     */
    private Context context;
    private DatabaseHelper databaseHelper;

    private PlaylistSongDao(Context context) {
        this.context = context.getApplicationContext();
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized PlaylistSongDao getInstance(Context context) {
        if (instance == null)
            instance = new PlaylistSongDao(context);
        return instance;
    }

    public boolean create(PlaylistSong playlistSong) {
        ContentValues values = new ContentValues();
        values.put(Constants.PlaylistSongColumns.PLAYLIST_ID, playlistSong.getPlaylistId());
        values.put(Constants.PlaylistSongColumns.SONG_ID, playlistSong.getSongId());
        // The flag is stored as 1 or 0; delete and getListSongFromPlayList compare against those
        // same values.
        values.put(Constants.PlaylistSongColumns.IS_ONLINE, playlistSong.isOnline() ? 1 : 0);
        values.put(Constants.PlaylistSongColumns.ORDER, playlistSong.getOrder());
        return databaseHelper.getWritableDatabase().insert(Constants.TABLE_PLAY_LIST_SONG, null, values) != -1;
    }

    /**
     * Removes every link of this song from the playlist.
     */
    public boolean delete(int playlistId, Song song) {
        return databaseHelper.getWritableDatabase().delete(Constants.TABLE_PLAY_LIST_SONG,
                Constants.PlaylistSongColumns.PLAYLIST_ID + " = ? AND " + Constants.PlaylistSongColumns.SONG_ID + " = ? AND "
                        + Constants.PlaylistSongColumns.IS_ONLINE + " = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(song.getId()), song.isOnline() ? "1" : "0"}) > 0;
    }

    /**
     * The playlist's songs in the order they were added: online songs from SongDao, offline songs
     * from the device's media. A song that is no longer found is left out.
     */
    public List<Song> getListSongFromPlayList(int playlistId) {
        List<Song> songs = new ArrayList<>();
        Map<Long, OfflineSong> offlineSongs = null;
        Cursor c = databaseHelper.getReadableDatabase().query(Constants.TABLE_PLAY_LIST_SONG, null,
                Constants.PlaylistSongColumns.PLAYLIST_ID + " = ?", new String[]{String.valueOf(playlistId)}, null, null,
                Constants.PlaylistSongColumns.ORDER + ", " + Constants.PlaylistSongColumns.ID);
        while (c.moveToNext()) {
            long songId = c.getLong(c.getColumnIndex(Constants.PlaylistSongColumns.SONG_ID));
            Song song;
            if (c.getInt(c.getColumnIndex(Constants.PlaylistSongColumns.IS_ONLINE)) == 1) {
                song = SongDao.getInstance(context).getSong(songId);
            } else {
                // The map of offline songs is built at most once per call, and only when the first
                // offline link appears. A playlist of only online songs never scans the device
                // media.
                if (offlineSongs == null) {
                    offlineSongs = new HashMap<>();
                    for (OfflineSong offlineSong : OfflineProvider.getInstance(context).getMedia().getSongs()) {
                        offlineSongs.put(offlineSong.getId(), offlineSong);
                    }
                }
                // An id that is missing from the map gives null, and the check below drops that
                // link.
                song = offlineSongs.get(songId);
            }
            if (song != null) {
                songs.add(song);
            }
        }
        c.close();
        return songs;
    }
}
