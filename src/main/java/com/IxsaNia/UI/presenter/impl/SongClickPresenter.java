/*
 * Starts playback of a tapped song and guides the user through adding a song to a stored playlist
 * by chaining AlertDialogs. Clicks record the list and song with the audio manager, then ask the
 * player service connector to play the song once it reports an output. Adding a song branches
 * twice: on whether it is online or offline, and on whether any playlist exists. With no
 * playlists, a notice dialog leads to a name-entry dialog. Otherwise a spinner dialog picks an
 * existing playlist or opens that same name-entry dialog. Every method needs a non-null context,
 * and the playlistName field carries the spinner choice to the Add handler.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.PlayerService.PlayerServiceConnector;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.StringUtils;

import java.util.List;

public abstract class SongClickPresenter implements ISongClickPresenter {
    /**
     * Used by every method to inflate layouts, build dialogs and toasts, and reach the DAO
     * singletons.
     */
    Context context;
    /**
     * Written only by the spinner listeners and read by the Add handlers to find the chosen
     * playlist; the online and offline pickers share it, so a value can remain from an earlier
     * dialog.
     */
    String playlistName;

    /**
     * As onSongClick, without a player connector it only shows the error message.
     */
    public void play(final List<Song> songList, final Song song) {
        // The current playlist is recorded before the connector check, so it changes even when the
        // error toast is shown instead of playback.
        AudioManger.getInstance().setCurrentPlaylist(songList, song);
        PlayerServiceConnector playerServiceConnector = IxsaNiaPlayer.getInstance().getPlayer();
        if (playerServiceConnector != null) {
            // Playback happens inside the callback, so the song starts only when the connector
            // calls connected, not necessarily before this method returns.
            playerServiceConnector.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(song);
                }
            });
        } else {
            MyToast.showMessage("Sorry, we got some error, please try again or restart app", context);
        }
    }

    /**
     * Runs the same steps as play: record the list and song as current, then play through the
     * connector, or toast an error when there is none.
     */
    public void onSongClick(final List<Song> songList, final Song song) {
        AudioManger.getInstance().setCurrentPlaylist(songList, song);
        PlayerServiceConnector playerServiceConnector = IxsaNiaPlayer.getInstance().getPlayer();
        if (playerServiceConnector != null) {
            playerServiceConnector.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(song);
                }
            });
        } else {
            MyToast.showMessage("Sorry, we got some error, please try again or restart app", context);
        }
    }

    /**
     * isOnline must agree with the song's runtime class, or the cast throws ClassCastException.
     */
    public void addToPlaylist(Song song) {
        if (song.isOnline()) {
            final OnlineSong onlineSong = (OnlineSong) song;
            // A playlist count of zero leads to the create-first notice; any higher count opens
            // the picker over existing playlists.
            if (PlaylistDao.getInstance(context).count() == 0) {
                showDialogCreateNewPlaylist(onlineSong);
            } else {
                showDialogAddSongToPlaylist(onlineSong);
            }
        } else {
            final OfflineSong offlineSong = (OfflineSong) song;
            if (PlaylistDao.getInstance(context).count() == 0) {
                showDialogCreateNewPlaylist(offlineSong);
            } else {
                showDialogAddSongToPlaylist(offlineSong);
            }
        }
    }

    /**
     * The spinner lists the names from getListString; its listener copies each selection into
     * playlistName for the Add handler below.
     */
    private void showDialogAddSongToPlaylist(final OnlineSong onlineSong) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_song_to_playlist, null);
        AppCompatSpinner playlistSpinner = (AppCompatSpinner) view.findViewById(R.id.playlistSpinner);
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                playlistName = (String) parent.getItemAtPosition(position);
            }

            // An empty selection leaves playlistName at whatever it held before.
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, PlaylistDao.getInstance(context).getListString());
        playlistSpinner.setAdapter(arrayAdapter);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.create_playlist)
                .setNeutralButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This listener is set through the builder, so the picker is dismissed by
                        // default when the name-entry dialog opens.
                        showDialogCreateNewPlaylistStep2(onlineSong);

                    }
                })
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    // The empty handler only makes the button appear; its real behaviour is
                    // attached after show.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                })
                .create();

        // Back press and outside touches both close this picker, unlike the offline picker.
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();

        // getButton returns the button only after show, so the replacement comes after it;
        // replacing the listener stops automatic dismissal, which is why the handler cancels the
        // dialog itself.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the picked playlist by its display name to get its id and current
                // image.
                Playlist playlist = PlaylistDao.getInstance(context).getPlaylistByName(playlistName);
                // The last argument is true on both online paths and false on both offline paths,
                // matching the song kind.
                PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playlist.getId(), 0, true);
                PlaylistSongDao.getInstance(context).create(playlistSong);

                // Only the online paths also store the song record itself; the offline paths store
                // just the playlist link.
                SongDao.getInstance(context).create(onlineSong);

                // The song's artwork becomes the cover only when the playlist has no image yet.
                // For example, a playlist with an empty image URL and a song with artwork takes
                // that URL and is updated, while a playlist that already has an image keeps it.
                if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                    playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                    PlaylistDao.getInstance(context).update(playlist);
                }
                Toast.makeText(context, onlineSong.getTitle() + " has been added to " + playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();
            }
        });
    }

    /**
     * Shown only when no playlist exists; its Create button moves on to the name-entry dialog for
     * the same song.
     */
    private void showDialogCreateNewPlaylist(final OnlineSong onlineSong) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) customView.findViewById(R.id.content);
        textView.setText("There is no playlists. Please create a new");

        AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(customView)
                .setTitle(R.string.create_playlist)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDialogCreateNewPlaylistStep2(onlineSong);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                })
                .create();
        createPlaylistDialog.show();
    }

    /**
     * Java picks this overload or the OfflineSong one by the static type of the argument, so the
     * online and offline flows never cross.
     */
    public void showDialogCreateNewPlaylistStep2(final OnlineSong onlineSong) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) view.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.create_playlist)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                })
                .create();

        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();

        // Replaces the default positive handler so the dialog stays open on invalid input
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is rejected; a name of a single space passes this
                // check.
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter playlist name", Toast.LENGTH_LONG).show();

                } else {
                    Playlist playlist = new Playlist(playlistNameEditText.getText().toString());
                    // Duplicate names are refused with a toast, and the dialog stays open so the
                    // user can edit the name.
                    if (PlaylistDao.getInstance(context).isContainsPlaylistName(playlist.getName())) {
                        Toast.makeText(context, "Playlist name is already exists", Toast.LENGTH_LONG).show();

                    } else {
                        // A new playlist takes the song's artwork as its cover when there is one.
                        if (!StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                            playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                        }
                        // When create returns false, no link or song is stored and no success
                        // toast is shown, but the dialog still closes below.
                        boolean success = PlaylistDao.getInstance(context).create(playlist);
                        if (success) {
                            // The new id is read back by name because create returns only a
                            // boolean; this depends on names being unique, which the duplicate
                            // check above maintains.
                            int playListId = PlaylistDao.getInstance(context).getIdByName(playlist.getName());

                            PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playListId, 0, true);
                            PlaylistSongDao.getInstance(context).create(playlistSong);

                            SongDao.getInstance(context).create(onlineSong);

                            Toast.makeText(context, onlineSong.getTitle() + " has been added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
                        }
                        // Reached after every create attempt, whether it succeeded or failed.
                        createPlaylistDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Works like the online picker, except it cannot be closed by back press, uses the album art
     * as the cover, and writes no song record.
     */
    private void showDialogAddSongToPlaylist(final OfflineSong offlineSong) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_song_to_playlist, null);
        AppCompatSpinner playlistSpinner = (AppCompatSpinner) view.findViewById(R.id.playlistSpinner);
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                playlistName = (String) parent.getItemAtPosition(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, PlaylistDao.getInstance(context).getListString());
        playlistSpinner.setAdapter(arrayAdapter);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.create_playlist)
                .setNeutralButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogCreateNewPlaylistStep2(offlineSong);
                    }
                })
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                })
                .create();

        // Back press does not close this picker; only its buttons do.
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();

        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Playlist playlist = PlaylistDao.getInstance(context).getPlaylistByName(playlistName);
                // The false flag marks an offline link, unlike the true flag used for online
                // songs.
                PlaylistSong playlistSong = new PlaylistSong(offlineSong.getId(), playlist.getId(), 0, false);
                PlaylistSongDao.getInstance(context).create(playlistSong);

                // Album art is applied as the cover under the same rule as online artwork: only
                // when the playlist has no image yet.
                if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(offlineSong.getAlbumArt())) {
                    playlist.setImageUrl(offlineSong.getAlbumArt());
                    PlaylistDao.getInstance(context).update(playlist);
                }
                Toast.makeText(context, offlineSong.getTitle() + " has been added to: " + playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();

            }
        });
    }

    /**
     * Offline counterpart of the notice dialog, built with literal strings instead of resources.
     */
    private void showDialogCreateNewPlaylist(final OfflineSong offlineSong) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) customView.findViewById(R.id.content);
        textView.setText("There is no playlist. Please create a new");

        AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(customView)
                .setTitle("Create playlist")
                .setPositiveButton("create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDialogCreateNewPlaylistStep2(offlineSong);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();


                    }
                })
                .create();
        createPlaylistDialog.show();
    }

    /**
     * Offline name-entry dialog; it follows the same validation as the online one but stores only
     * the playlist and its link.
     */
    public void showDialogCreateNewPlaylistStep2(final OfflineSong offlineSong) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) view.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                })
                .create();
        // Back press does not close this dialog; OK with a valid name or Cancel does.
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();

        // Replaces the default positive handler so the dialog stays open on invalid input
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    Playlist playlist = new Playlist(playlistNameEditText.getText().toString());
                    if (PlaylistDao.getInstance(context).isContainsPlaylistName(playlist.getName())) {
                        Toast.makeText(context, "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    } else {
                        // The new playlist takes the album art as its cover when the song has one.
                        if (!StringUtils.isEmpty(offlineSong.getAlbumArt())) {
                            playlist.setImageUrl(offlineSong.getAlbumArt());
                        }
                        boolean success = PlaylistDao.getInstance(context).create(playlist);
                        if (success) {
                            Log.d("songdebug", "add sucess playtlist" + playlist.getName());
                            // The id is fetched by name, as in the online version, so the link
                            // points at the row just created.
                            int playListId = PlaylistDao.getInstance(context).getIdByName(playlist.getName());
                            Log.d("songdebug", "id" + playListId);
                            PlaylistSong playlistSong = new PlaylistSong(offlineSong.getId(), playListId, 0, false);
                            PlaylistSongDao.getInstance(context).create(playlistSong);
                            Toast.makeText(context, offlineSong.getTitle() + " has been added to: " + playlist.getName(), Toast.LENGTH_SHORT).show();

                        }
                        // Closes the dialog whether or not the playlist row was created.
                        createPlaylistDialog.cancel();
                    }

                }
            }
        });
    }
}
