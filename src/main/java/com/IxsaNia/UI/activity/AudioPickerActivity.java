/*
 * Handles an audio file or content URI sent from another app: it turns the URI into a song and
 * offers cancel, play, play-next and enqueue buttons, and every button finishes the activity after
 * acting. getSongForUri queries the content resolver, or for file URIs builds a one-row cursor
 * from the file's own metadata through getCursorForFileQuery, then maps the first row to an
 * OfflineSong. Without storage permission the activity hands its intent to
 * PermissionRequestActivity and closes. A null intent, URI or song also closes it without showing
 * any UI.
 */
package com.IxsaNia.UI.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class AudioPickerActivity extends Activity {

    /**
     * Song built from the incoming URI; the click listener still uses it after onCreate returns.
     */
    private Song song;

    IxsaNiaPlayer player;

    private Handler handler;

    private IxsaNiaPlayer.OnPurchaseListener onPurchaseListener=null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        player= (IxsaNiaPlayer) getApplicationContext();
        // Calls loadData(false) when the app state is still 0, the same condition LogoActivity
        // checks, so the picker can work when it is the first screen opened.
        if (player.getState()==0){
            player.loadData(false);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }else if (!PermissionRequestUtils.haveStoragePermission(this)){
            // The original intent becomes the callback, which PermissionRequestActivity restarts
            // in a new, cleared task once every permission is granted.
            PermissionRequestActivity.requestPermissions(this, intent);
            finish();
        }
        else {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
            } else {
                song = getSongForUri(uri);
                if (song == null) {
                    finish();
                } else {
                    // Must come before setContentView, because Android rejects window features
                    // requested after the content is set.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    setContentView(R.layout.activity_audio_picker);

                    File file = new File(song.getUrl());
                    // Only the file name is shown, not the full path.
                    final String displayName = file.getName();

                    final TextView filePath = (TextView) findViewById(R.id.filepath);
                    filePath.setText(displayName);

                    View.OnClickListener clickListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            // One-song list used only by Play, which replaces the current playlist
                            // with it.
                            List<Song> songList = new ArrayList<Song>();
                            songList.add(song);
                            switch (v.getId()) {
                                case R.id.playNext:
                                    if (AudioManger.getInstance().addPlayNext(song)){
                                        Toast.makeText(AudioPickerActivity.this, "Playnext: "+song.getTitle(),Toast.LENGTH_LONG).show();
                                    }else {
                                        MyToast.showMessage("Sorry, we got some error, please try again", AudioPickerActivity.this);
                                    }
                                    break;
                                case R.id.enqueue:
                                    Toast.makeText(AudioPickerActivity.this, "Added to queue: "+song.getTitle(),Toast.LENGTH_LONG).show();
                                    AudioManger.getInstance().addToQueue(song);
                                    break;
                                case R.id.play:
                                    Toast.makeText(AudioPickerActivity.this, "Playing: "+song.getTitle(),Toast.LENGTH_LONG).show();
                                    AudioManger.getInstance().setCurrentPlaylist(songList, song);
                                    // Playback starts only when the app state is 2; otherwise the
                                    // playlist is set but nothing plays.
                                    if (player.getState()==2){
                                        player.getPlayer().connectPlayer(new OutputCommand() {
                                            @Override
                                            public void connected(Output output) {
                                                output.play(song);
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Runs for every button, so Cancel, which falls to default, simply
                            // closes the picker.
                            finish();
                        }
                    };
                    Button cancelButton = (Button) findViewById(R.id.cancel);
                    cancelButton.setOnClickListener(clickListener);
                    Button enqueueButton = (Button) findViewById(R.id.enqueue);
                    enqueueButton.setOnClickListener(clickListener);
                    // Enqueue and Play next both stay disabled while the current song list is
                    // empty.
                    enqueueButton.setEnabled(AudioManger.getInstance().getCurrentSongList().size() > 0);
                    Button playNextButton = (Button) findViewById(R.id.playNext);
                    playNextButton.setOnClickListener(clickListener);
                    playNextButton.setEnabled(AudioManger.getInstance().getCurrentSongList().size() > 0);
                    Button playButton = (Button) findViewById(R.id.play);
                    playButton.setOnClickListener(clickListener);
                }
            }
        }
    }

    private Song getSongForUri(Uri uri) {
        OfflineSong song = null;
        Cursor c = null;
        final String SONG_ID = MediaStore.Audio.Media._ID;
        final String SONG_TITLE = MediaStore.Audio.Media.TITLE;
        final String SONG_ARTIST = MediaStore.Audio.Media.ARTIST;
        final String SONG_ALBUM = MediaStore.Audio.Media.ALBUM;
        final String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
        final String SONG_YEAR = MediaStore.Audio.Media.YEAR;
        final String SONG_TRACK_NO = MediaStore.Audio.Media.TRACK;
        final String SONG_FILEPATH = MediaStore.Audio.Media.DATA;
        final String SONG_DURATION = MediaStore.Audio.Media.DURATION;
        final String[] columns = {SONG_ID, SONG_TITLE, SONG_ARTIST, SONG_ALBUM, ALBUM_ID, SONG_YEAR, SONG_TRACK_NO, SONG_FILEPATH, SONG_DURATION};

        if(uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Log.d("kimkakafile", "content");
        }
        // A SecurityException from the provider is handled as if no cursor came back.
        try {
            c = getContentResolver().query(uri, columns, null, null, null);
        } catch (SecurityException e) {
            c = null;
        }
        // For file URIs the query result is replaced by a cursor built from the file itself.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            c = getCursorForFileQuery(uri.getPath(), columns);
            Log.d("kimkakafile", "file");
        }
        if (c != null) {
            // Only the first row is read; an empty cursor leaves song null, and onCreate then
            // finishes.
            if (c.moveToNext()) {
                final long id = c.getLong(c.getColumnIndex(SONG_ID));
                String path = c.getString(c.getColumnIndex(SONG_FILEPATH));
                song = new OfflineSong(id, path);

                song.setTitle(c.getString(c.getColumnIndex(SONG_TITLE)));
                song.setArtist(c.getString(c.getColumnIndex(SONG_ARTIST)));
                song.setAlbum(c.getString(c.getColumnIndex(SONG_ALBUM)));

                song.setAlbumId(c.getLong(c.getColumnIndex(ALBUM_ID)));
                song.setTrackNumber(c.getInt(c.getColumnIndex(SONG_TRACK_NO)));
                song.setDuration(c.getInt(c.getColumnIndex(SONG_DURATION)));
                song.setAlbumArt(OfflineProvider.getInstance(this).getMedia().getAlbumArtOfSong(song));
            }
            c.close();
        }
        return song;
    }

    private Cursor getCursorForFileQuery(String filePath, final String[] columns) {
        MatrixCursor ret = new MatrixCursor(columns);
        MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
        // A failed setDataSource is only logged; extraction still runs afterwards.
        try {
            mediaMetadata.setDataSource(filePath);
        } catch (Exception ex) {
            Log.w("kimkaka", "Failed to extract metadata from " + filePath + ex.getMessage());
        }
        String title = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        String album = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        String artist = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String duration = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadata.release();
        } catch (IOException ignored) {
        }

        // A file without a readable duration gives an empty cursor, so getSongForUri returns null.
        if (duration != null) {
            CRC32 crc = new CRC32();
            crc.update(filePath.getBytes());
            // CRC32 values run from 0 to 2^32-1, so the id is always -2 or less; a checksum of 10
            // gives -12. The same path string always gives the same id.
            Long id = -1 * (2 + crc.getValue());
            // Values follow the order of columns: id, title, artist, album, album id, year, track,
            // path, duration. A missing title stays null, while artist and album default to empty
            // strings.
            Object[] objects = new Object[]{id, null, "", "", 0, 0, 0, filePath, 0};
            if (title != null) {
                objects[1] = title;
            }
            if (artist != null) {
                objects[2] = artist;
            }
            if (album != null) {
                objects[3] = album;
            }
            if (duration != null) {
                // The duration text is parsed as a decimal number of milliseconds.
                objects[8] = Long.parseLong(duration, 10);
            }
            ret.addRow(objects);
        }

        return ret;
    }
}
