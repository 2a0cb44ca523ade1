/*
 * Helpers for local music files. They list a directory's subfolders and playable files for the
 * file browser, make ids from paths, and build a Song for a single file. getSongForFile first
 * queries the content resolver. For file URIs it then reads tags straight from the file through
 * getCursorForFileQuery, which packs them into a one-row cursor shaped like the media-store
 * projection. When no cursor comes back at all, it falls back to a plain OfflineSong titled with
 * the file name.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

public class MusicFileUtils {

    /**
     * Returns the entries of path sorted by name, with all folders first, then files whose
     * extension is in the list below; all other files are dropped. Folders are flagged as hidden
     * or as song folders by checking their absolute path, minus its leading slash, against lists
     * from the hide-folder table and the media provider. Returns an empty list when path cannot be
     * listed.
     */
    public static List<OfflineFile> getListFileFromPath(Context context,String path){
        // Matching is case-sensitive and uses the text after the last dot, so "song.MP3" or a name
        // with no dot is skipped.
        List<String> musicExtensions = new ArrayList<>();
        musicExtensions.add("mp3");
        musicExtensions.add("wav");
        musicExtensions.add("wma");
        musicExtensions.add("wv");
        musicExtensions.add("webm");
        musicExtensions.add("ogg");
        musicExtensions.add("m4p");
        musicExtensions.add("mmf");
        musicExtensions.add("m4b");
        musicExtensions.add("aac");
        musicExtensions.add("3gp");

        musicExtensions.add("mp4");
        musicExtensions.add("m4a");
        musicExtensions.add("aac");
        musicExtensions.add("flac");
        musicExtensions.add("ts");

        musicExtensions.add("mid");
        musicExtensions.add("xmf");
        musicExtensions.add("mxmf");
        musicExtensions.add("imy");

        musicExtensions.add("mkv");
        musicExtensions.add("ota");
        musicExtensions.add("rtx");
        musicExtensions.add("rtttl");

        List<String> listHideFolder = HideFolderDao.getInstance(context).getListString();
        List<String> listContainSongFolder = OfflineProvider.getInstance(context).getMedia().getFolderUrls();
        List<OfflineFile> listFile = new ArrayList<>();
        List<OfflineFile> listFolder = new ArrayList<>();
        List<OfflineFile> listDocument = new ArrayList<>();
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {



            // String.compareTo sorts uppercase letters before lowercase ones, so "Zed" comes
            // before "abc".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                        OfflineFile f = new OfflineFile(files[i].getAbsolutePath(), files[i].getName(), true);
                        if (listHideFolder.contains(files[i].getAbsolutePath().substring(1))) {
                            f.setIsHidden(true);
                        }

                    if (listContainSongFolder.contains(files[i].getAbsolutePath().substring(1))) {
                        f.setSongFolder(true);
                    }

                        listFolder.add(f);

                } else if(files[i].getName().lastIndexOf(".")!=-1 && musicExtensions.contains( files[i].getName().substring( files[i].getName().lastIndexOf(".") + 1))
                                ){
                    listDocument.add(new OfflineFile(files[i].getAbsolutePath(), files[i].getName(), false));
                }
            }


            // Folders come first, then files, and each group keeps its name order.
            listFile.addAll(listFolder);
            listFile.addAll(listDocument);
        }
        return listFile;
    }


    /**
     * String.hashCode widened to long, so the id stays within the int range and two paths can
     * share an id.
     */
    public static long genIdForSongPath(String path) {
        return path.hashCode();
    }

    public static Song getSongForFile(File file,Context context){
        Song s = null;
        Cursor c = null;
        Uri uri =  Uri.fromFile(file);
        if(uri == null) {
            s = new OfflineSong(genIdForSongPath(file.getAbsolutePath()), file.getAbsolutePath());
            ((OfflineSong)s).setTitle(file.getName());
            return s;
        }

        String SONG_ID = android.provider.MediaStore.Audio.Media._ID;
        String SONG_TITLE = android.provider.MediaStore.Audio.Media.TITLE;
        String SONG_ARTIST = MediaStore.Audio.Media.ARTIST;
        String SONG_ALBUM = MediaStore.Audio.Media.ALBUM;
        String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
        String SONG_YEAR = MediaStore.Audio.Media.YEAR;
        String SONG_TRACK_NO = MediaStore.Audio.Media.TRACK;
        String SONG_FILEPATH = MediaStore.Audio.Media.DATA;
        String SONG_DURATION = MediaStore.Audio.Media.DURATION;

        final String[] PROJECTION = new String[] {
                SONG_ID,
                SONG_TITLE,
                SONG_ARTIST,
                SONG_ALBUM,
                ALBUM_ID,
                SONG_YEAR,
                SONG_TRACK_NO,
                SONG_FILEPATH,
                SONG_DURATION,

        };
        if(uri.getScheme().equals("content")){
            Log.d("playerlogfile","content");
        }
        try {
            // A SecurityException from the resolver is swallowed, which leaves c null for the
            // steps below.
            c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        } catch (SecurityException ignored) {
        }

        // For a file URI, the tag-based cursor replaces whatever the resolver query returned.
        if(uri.getScheme().equals("file")) {
            c = getCursorForFileQuery(uri.getPath(),PROJECTION);
            Log.d("playerlogfile","file");
        }
        if (c != null) {
            // Only the first row is read. A cursor with no rows leaves s null, so the method then
            // returns null.
            if ( c.moveToNext()) {
                s= new OfflineSong(c.getLong(c.getColumnIndex(SONG_ID)),c.getString(c.getColumnIndex(SONG_FILEPATH)));
                ((OfflineSong)s).setTitle(c.getString(c.getColumnIndex(SONG_TITLE)));
                ((OfflineSong)s).setArtist(c.getString(c.getColumnIndex(SONG_ARTIST)));
                ((OfflineSong)s).setAlbum(c.getString(c.getColumnIndex(SONG_ALBUM)));
                ((OfflineSong)s).setAlbumId(c.getLong(c.getColumnIndex(ALBUM_ID)));
                ((OfflineSong)s).setTrackNumber(c.getInt(c.getColumnIndex(SONG_TRACK_NO)));
                ((OfflineSong)s).setDuration(c.getInt(c.getColumnIndex(SONG_DURATION)));


                ((OfflineSong)s).setAlbumArt(OfflineProvider.getInstance(context).getMedia().getAlbumArtOfSong((OfflineSong)s));
            }
            c.close();
        }
        else{
            Log.d("playerlogfile","file cusor null");
            s = new OfflineSong(genIdForSongPath(file.getAbsolutePath()), file.getAbsolutePath());
            ((OfflineSong)s).setTitle(file.getName());
        }

        // The title always ends up as the file name, replacing any title read from the cursor.
        if(s!=null)
            ((OfflineSong)s).setTitle(file.getName());

        return s;

    }
    /**
     * Reads title, album, artist and duration with MediaMetadataRetriever and returns a cursor
     * whose columns follow proj. The cursor gets at most one row, and it gets none when no
     * duration could be read, so callers receive an empty cursor rather than null.
     */
    private static Cursor getCursorForFileQuery(String path,String[] proj) {
        MatrixCursor matrixCursor = new MatrixCursor(proj);
        String title = null;
        String artist = null;
        String album = null;
        long duration = 0;

        MediaMetadataRetriever data = new MediaMetadataRetriever();
        try {
            data.setDataSource(path);
        } catch (Exception e) {
            Log.w("playerlog", "Failed to extract metadata from " + path+e.getMessage());
        }

        title = data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        album = data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        artist = data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String sdur = data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            data.release();
        } catch (IOException ignored) {
        }
        if (sdur != null) {
            // Duration is in milliseconds and parsed in base 10.
            duration = Long.parseLong(sdur, 10);
        }
        if (sdur != null) {
            CRC32 crc = new CRC32();
            crc.update(path.getBytes());
            // The id is minus (the CRC32 of the path bytes + 2). CRC32 lies between 0 and 2^32 -
            // 1, so the id runs from -(2^32 + 1) to -2 and stays negative, apart from the positive
            // ids that media-store rows carry.
            Long id = -1l * (crc.getValue() + 2);
            // Slots follow PROJECTION: id, title, artist, album, album id, year, track, path,
            // duration. Slots with no tag keep a null title, empty strings or 0.
            Object[] trackData = {
                    id,
                    null, "", "", 0, 0, 0, path, 0};
            if (title != null) {
                trackData[1] = title;
            }
            if (artist != null) {
                trackData[2] = artist;
            }
            if (album != null) {
                trackData[3] = album;
            }
            if (sdur != null) {
                trackData[8] = duration;
            }
            matrixCursor.addRow(trackData);
        }
        return matrixCursor;
    }

}
