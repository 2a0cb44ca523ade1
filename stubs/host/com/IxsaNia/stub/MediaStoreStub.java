package com.IxsaNia.stub;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Host stand-in (stubs/) for the device's media store, which Robolectric lacks: a ContentProvider
 * for the "media" authority answering the MediaStore.Audio queries the app makes (the external
 * audio media and albums, also one row by id) from SQLite tables, with projection, selection,
 * selectionArgs and sortOrder applied by SQLite. install() puts real small WAV files under
 * external storage and fills the tables as the media scanner would, and gives the device's
 * metadata reader (MediaMetadataRetriever) their tags.
 */
public class MediaStoreStub extends ContentProvider {

    /**
     * Title, artist, album, folder under external storage, is_music ("0": a notification sound).
     */
    public static final String[][] SONGS = {
            {"Morning Light", "Alpha Band", "First Light", "Music", "1"},
            {"River Song", "Alpha Band", "First Light", "Music", "1"},
            {"Night Drive", "Beta Trio", "Late Hours", "Music", "1"},
            {"City Lights", "Beta Trio", "Late Hours", "Download", "1"},
            {"Ding", "<unknown>", "Notifications", "Notifications", "0"},
    };
    /**
     * Length of each file in ms (one second of 8 kHz 8-bit mono silence).
     */
    public static final int DURATION = 1000;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", 0);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#", 1);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums", 2);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums/#", 3);
    }

    private SQLiteDatabase db;

    public static void install(Application app) {
        try {
            // a new process: the app has not read the media store yet
            Field instance = OfflineProvider.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            MediaStoreStub store = Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
            for (int i = 0; i < SONGS.length; i++) {
                store.scan(new File(new File(Environment.getExternalStorageDirectory(), SONGS[i][3]), SONGS[i][0] + ".wav"),
                        SONGS[i], i + 1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, "
                + "artist TEXT, album TEXT, album_id INTEGER, track INTEGER, year INTEGER, duration INTEGER, "
                + "is_music INTEGER, mime_type TEXT, _size INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
        return true;
    }

    /**
     * Writes the file and adds its rows, as the media scanner does for a new file.
     */
    private void scan(File file, String[] tags, int track) throws IOException {
        file.getParentFile().mkdirs();
        int samples = 8 * DURATION;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeInt(Integer.reverseBytes(0x00010001)); // PCM, mono
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(0x00080001)); // block align 1, 8 bits
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) {
            out.writeByte(0x80);
        }
        out.close();

        long albumId;
        Cursor c = db.query("albums", new String[]{"_id"}, "album = ?", new String[]{tags[2]}, null, null, null);
        if (c.moveToFirst()) {
            albumId = c.getLong(0);
        } else {
            ContentValues album = new ContentValues();
            album.put("album", tags[2]);
            album.put("artist", tags[1]);
            albumId = db.insert("albums", null, album);
        }
        c.close();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("title", tags[0]);
        values.put("artist", tags[1]);
        values.put("album", tags[2]);
        values.put("album_id", albumId);
        values.put("track", track);
        values.put("year", 2016);
        values.put("duration", DURATION);
        values.put("is_music", Integer.parseInt(tags[4]));
        values.put("mime_type", "audio/x-wav");
        values.put("_size", file.length());
        db.insert("audio", null, values);

        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, tags[0]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, tags[1]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, tags[2]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(DURATION));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (match == 1 || match == 3) {
            String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = uri.getLastPathSegment();
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            selectionArgs = args;
        }
        return db.query(match < 2 ? "audio" : "albums", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
