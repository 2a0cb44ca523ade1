/*
 * Runs the dialog flow for adding a list of songs to a user playlist. addToPlaylist opens a "no
 * playlists" prompt when none exist, otherwise a spinner dialog for picking an existing playlist
 * or branching to creation. Both paths end in addSongToPlaylist, which links each song to the
 * playlist named in the static playlistName. That field is the shared state: the spinner or the
 * create dialog must set it before any song is added.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.List;

public class PlaylistUtils {
    /**
     * Name of the target playlist; written by spinner selection or after a successful create, read
     * by addSongToPlaylist for every song. Being static, the last value survives between dialogs.
     */
    private static String playlistName;

    public static void addToPlaylist(final List<Song> songs, final Context context) {
        // With zero stored playlists there is nothing to pick, so the user goes straight to the
        // creation prompt.
        if (PlaylistDao.getInstance(context).count() == 0) {
            showDialogCreateNewPlaylist(songs, context);
        } else {
            showDialogAddSongToPlaylist(songs, context);
        }
    }

    private static void showDialogAddSongToPlaylist(final List<Song> songs, final Context context) {
        final AlertDialog createPlaylistDialog;
        final AppCompatSpinner playlistSpinner;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptsView = layoutInflater.inflate(R.layout.dialog_add_song_to_playlist, null);
        playlistSpinner = (AppCompatSpinner) promptsView.findViewById(R.id.playlistSpinner);
        // Each selection copies the displayed name into playlistName; the Add handler later finds
        // the playlist by that name.
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PlaylistUtils.playlistName = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter holds the plain name strings from getListString, which is what makes the
        // String cast in onItemSelected valid.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, PlaylistDao.getInstance(context).getListString());
        playlistSpinner.setAdapter(arrayAdapter);


        createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(promptsView)
                .setTitle(R.string.create_playlist)
                .setNeutralButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        showDialogCreateNewPlaylistStep2(songs, context);
                    }
                })
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).create();


        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        // Adds every song, then reports the count; for 3 songs into a playlist named Road the
        // toast reads "3songs has been added to Road".
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Song song : songs) {
                    addSongToPlaylist(song, context);
                }
                Toast.makeText(context, songs.size() + "songs has been added to " + playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();
            }
        });

    }

    /**
     * Looks the playlist up by the current playlistName on every call. Online songs are also
     * stored through SongDao, while offline songs are linked by id only; the boolean passed to
     * PlaylistSong marks which kind it is. The playlist cover is set only while it has none, so
     * the first added song with artwork supplies it and later songs leave it unchanged.
     */
    private static void addSongToPlaylist(Song song, Context context) {
        Playlist playlist = PlaylistDao.getInstance(context).getPlaylistByName(playlistName);
        if (song.isOnline()) {
            OnlineSong onlineSong = (OnlineSong) song;
            PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playlist.getId(), 0, true);
            PlaylistSongDao.getInstance(context).create(playlistSong);
            SongDao.getInstance(context).create(onlineSong);
            if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                PlaylistDao.getInstance(context).update(playlist);
            }
        } else {
            PlaylistSong playlistSong = new PlaylistSong(song.getId(), playlist.getId(), 0, false);
            PlaylistSongDao.getInstance(context).create(playlistSong);
            if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(song.getAlbumArt())) {
                playlist.setImageUrl(song.getAlbumArt());
                PlaylistDao.getInstance(context).update(playlist);
            }
        }
    }

    /**
     * Shown only when no playlist exists; its create button leads to the name-entry step.
     */
    private static void showDialogCreateNewPlaylist(final List<Song> songs, final Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_normal, null);
        TextView content = (TextView) promptsView.findViewById(R.id.content);
        content.setText("There is no playlists. Please create a new");
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(promptsView)
                .setTitle("Create playlist")
                .setPositiveButton("create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        showDialogCreateNewPlaylistStep2(songs, context);
                    }
                }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).create();
        createPlaylistDialog.show();
    }

    /**
     * Name-entry step: validates the typed name, creates the playlist, points playlistName at it
     * and adds the songs.
     */
    private static void showDialogCreateNewPlaylistStep2(final List<Song> songs, final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View promptsView = layoutInflater.inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) promptsView.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(promptsView)
                .setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).create();
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected here; the dialog stays open so the user
                // can retry.
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    Playlist playlist = new Playlist(playlistNameEditText.getText().toString());
                    // A duplicate name shows a toast and leaves the dialog open, because cancel is
                    // reached only in the else branch.
                    if (PlaylistDao.getInstance(context).isContainsPlaylistName(playlist.getName())) {
                        Toast.makeText(context, "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    } else {
                        boolean success = PlaylistDao.getInstance(context).create(playlist);
                        if (success) {
                            // playlistName must be set before the loop, since addSongToPlaylist
                            // reads it to find the new playlist.
                            playlistName = playlist.getName();
                            for (Song song : songs) {
                                addSongToPlaylist(song, context);
                            }
                            Toast.makeText(context, songs.size() + "songs has been added to " + playlistName, Toast.LENGTH_SHORT).show();
                        }
                        // Reached whether or not the create succeeded; on failure the dialog
                        // closes without adding songs or showing a toast.
                        createPlaylistDialog.cancel();
                    }
                }
            }
        });
    }
}
