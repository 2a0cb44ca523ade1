/*
 * Keeps one cached list of every music row of the media store, read by scanData on first use and
 * dropped by resetState. The public lists go through getSongs, which scans if needed and drops
 * songs whose folder, without its leading slash, is in HideFolderDao's list, so hidden folders
 * leave every group, search and child list. keyOf gives each song one string key per artist, album
 * or folder; getGroups counts songs per key and getSongs(by, name) filters by it. The scan and the
 * two unfiltered lists are synchronized on this object; the other lists go through the
 * synchronized getSongs.
 */
package com.IxsaNia.UI.offline_provider.impl;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The music files of the media store (MediaStore.Audio.Media), grouped by artist, album and
 * folder. Songs in the folders hidden through HideFolderDao stay out of every list.
 */
public class Media {
    /**
     * Values of the by parameter; keyOf treats any value other than ARTIST or ALBUM as FOLDER.
     */
    public static final int ARTIST = 0;
    public static final int ALBUM = 1;
    public static final int FOLDER = 2;

    /**
     * scanData reads the cursor by index, so this order fixes the indexes: 0 id, 1 title, 2
     * artist, 3 album, 4 album id, 5 track, 6 file path, 7 duration.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
    };

    private Context context;
    /**
     * True after a scan, even one that found no songs, so an empty store is not read again until
     * resetState.
     */
    private boolean scanned = false;
    private List<OfflineSong> allSongs = new ArrayList<>();

    Media(Context context) {
        this.context = context;
    }

    /**
     * Reads the media store once; after resetState the next call reads it again.
     */
    public synchronized void scanData() {
        if (scanned) {
            return;
        }
        List<OfflineSong> songs = new ArrayList<>();
        Map<Long, String> albumArts = new HashMap<>();
        // IS_MUSIC != "0" keeps only music rows, and the case-insensitive title order carries into
        // every list built from allSongs.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE + " COLLATE NOCASE");
        // A null cursor leaves the list empty but still marks the data as scanned.
        if (c != null) {
            while (c.moveToNext()) {
                OfflineSong song = new OfflineSong(c.getLong(0), c.getString(6));
                song.setTitle(c.getString(1));
                song.setArtist(c.getString(2));
                song.setAlbum(c.getString(3));
                song.setAlbumId(c.getLong(4));
                song.setTrackNumber(c.getInt(5));
                song.setDuration(c.getInt(7));
                // Art is looked up once per album id, so one album query serves all its songs;
                // containsKey also caches a null result, so albums without art are not queried
                // again.
                if (!albumArts.containsKey(song.getAlbumId())) {
                    albumArts.put(song.getAlbumId(), getAlbumArtOfSong(song));
                }
                song.setAlbumArt(albumArts.get(song.getAlbumId()));
                songs.add(song);
            }
            c.close();
        }
        // The list is replaced as a whole before the flag is set, so readers never see a
        // half-built list.
        allSongs = songs;
        scanned = true;
        Log.d("playerlog", "offline songs: " + songs.size());
    }

    public synchronized void resetState() {
        scanned = false;
        allSongs = new ArrayList<>();
    }

    /**
     * The album art file of the song's album, or null when the album has none.
     */
    public String getAlbumArtOfSong(OfflineSong song) {
        String albumArt = null;
        // A null song yields null without a query.
        if (song == null) {
            return null;
        }
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + " = ?",
                new String[]{String.valueOf(song.getAlbumId())}, null);
        if (c != null) {
            // An album id with no row in the albums table gives null.
            if (c.moveToFirst()) {
                albumArt = c.getString(0);
            }
            c.close();
        }
        return albumArt;
    }

    /**
     * Every folder that holds songs, hidden ones too, without its leading slash.
     */
    public synchronized List<String> getFolderUrls() {
        scanData();
        List<String> urls = new ArrayList<>();
        for (OfflineSong song : allSongs) {
            // substring(1) drops the leading slash, e.g. "/storage/Music" gives "storage/Music",
            // the form HideFolderDao's list is compared in.
            String url = keyOf(song, FOLDER).substring(1);
            // The contains check keeps one entry per folder, in the order the folder is first met.
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    public synchronized List<OfflineSong> getSongs() {
        scanData();
        // The hidden list is read on each call, so a newly hidden folder drops out of the next
        // list without a rescan.
        List<String> hideFolders = HideFolderDao.getInstance(context).getListString();
        List<OfflineSong> songs = new ArrayList<>();
        for (OfflineSong song : allSongs) {
            if (!hideFolders.contains(keyOf(song, FOLDER).substring(1))) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * The songs of one artist, album or folder (absolute path).
     */
    public List<OfflineSong> getSongs(int by, String name) {
        List<OfflineSong> songs = new ArrayList<>();
        for (OfflineSong song : getSongs()) {
            // Keys must match exactly, including letter case and the full folder path.
            if (keyOf(song, by).equals(name)) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * The artists, albums or folders (absolute paths) of the songs, sorted, with their number of
     * songs.
     */
    public Map<String, Integer> getGroups(int by) {
        // TreeMap sorts keys by natural String order, which is case-sensitive, so upper-case names
        // come before lower-case ones.
        Map<String, Integer> groups = new TreeMap<>();
        for (OfflineSong song : getSongs()) {
            Integer count = groups.get(keyOf(song, by));
            // Counts start at 1 for a new key and grow by one per song, e.g. three songs by one
            // artist give that artist the value 3.
            groups.put(keyOf(song, by), count == null ? 1 : count + 1);
        }
        return groups;
    }

    /**
     * The songs whose title holds the query, in any letter case.
     */
    public List<OfflineSong> searchSongs(String query) {
        List<OfflineSong> songs = new ArrayList<>();
        for (OfflineSong song : getSongs()) {
            // Songs without a title are skipped, and query must not be null, since toLowerCase is
            // called on it.
            if (song.getTitle() != null && song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                songs.add(song);
            }
        }
        return songs;
    }

    private static String keyOf(OfflineSong song, int by) {
        // A folder key is the parent of the song's file path, e.g. "/sdcard/Music/a.mp3" gives
        // "/sdcard/Music".
        String key = by == ARTIST ? song.getArtist() : by == ALBUM ? song.getAlbum() : new File(song.getUrl()).getParent();
        // A missing artist, album or parent falls back to MediaStore.UNKNOWN_STRING, so all such
        // songs share one group.
        return key == null ? MediaStore.UNKNOWN_STRING : key;
    }
}
