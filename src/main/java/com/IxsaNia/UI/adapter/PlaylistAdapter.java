/*
 * Shows saved playlists as cards with a name and artwork. A tap asks the presenter to show that
 * playlist's songs, and the menu button opens a popup for edit, play, play next, queue and delete.
 * The play and queue actions load the playlist's songs from PlaylistSongDao by playlist id into
 * the shared songs field and pass them to AudioManger. Edit and delete write through PlaylistDao
 * and then call the presenter's loadPlaylist to rebuild the list. Playing also connects to
 * IxsaNiaPlayer's output and starts the first song once it is connected.
 */
package com.IxsaNia.UI.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MyToast;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private List<Playlist> playlistList;
    private Activity activity;
    private IPlaylistsPresenter playlistsPresenter;

    /**
     * Holds the songs loaded by the most recent menu action; each action overwrites it before use.
     */
    List<Song> songs ;

    public PlaylistAdapter(List<Playlist> playlistList, Activity activity, IPlaylistsPresenter playlistsPresenter) {
        this.playlistList = playlistList;
        this.activity = activity;
        this.playlistsPresenter = playlistsPresenter;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View playlistAdapterView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_playlist, viewGroup, false);


        return new PlaylistViewHolder(playlistAdapterView);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {

        // The playlist and position are captured by the listeners; edit and delete use them when
        // the menu is tapped later.
        final Playlist playlist = playlistList.get(position);
        holder.playlistNameTextView.setText(playlist.getName());
        holder.playlistCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistsPresenter.showPlaylistSong(playlist);
            }
        });
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v, position, playlist);
            }
        });
        // The playlist icon shows until the image URL loads.
        Glide.with(activity)
        .load(playlist.getImageUrl())
        .placeholder(R.drawable.icon_playlist)
        .into(holder.playlistArt);
    }

    @Override
    public int getItemCount() {
        return this.playlistList.size();
    }

    /**
     * Child views are looked up once when the row is inflated.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        CardView playlistCard;
        TextView playlistNameTextView;
        AppCompatImageButton menuButton;
        ImageView playlistArt;
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.playlistCard = (CardView) itemView.findViewById(R.id.card);
            this.playlistNameTextView = (TextView)itemView.findViewById(R.id.playlistName);
            this.menuButton = (AppCompatImageButton)itemView.findViewById(R.id.button);
            this.playlistArt = (ImageView)itemView.findViewById(R.id.playlistArt);
        }
    }

    /**
     * Popup of playlist actions for one row. Every item returns true, and a null playlist makes
     * any item a no-op.
     */
    public void openOptionMenu(View v, final int position, final Playlist playlist) {
        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.playlist_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (null!=playlist) {
                    switch (item.getItemId()) {
                        case R.id.edit:
                            showDialogEditPlaylist(playlist);

                            break;
                        case R.id.menu_playnext:
                            Toast.makeText(activity, "Playnext playlist: " + playlist.getName(), Toast.LENGTH_LONG).show();
                            // Songs are read from the database by playlist id at tap time, so
                            // recent changes to the playlist are included.
                            songs = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(playlist.getId());
                            AudioManger.getInstance().addPlayNext(songs);


                            break;
                        case R.id.menu_addtoqueue:
                            songs = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(playlist.getId());
                            // As with Play, an empty playlist only shows a message.
                            if (songs.size() == 0) {
                                Toast.makeText(activity, "Playlist: " + playlist.getName()+" doesn't contains song", Toast.LENGTH_LONG).show();
                                break;
                            }
                            Toast.makeText(activity, "Added to queue playlist: " + playlist.getName(), Toast.LENGTH_LONG).show();
                            AudioManger.getInstance().addToQueue(songs);
                            break;
                        case R.id.delete:
                            showDialogDeletePlaylist(position);

                            break;
                        case R.id.menu_play:
                            // The loaded songs are copied into a fresh list, which becomes
                            // AudioManger's current playlist starting from its first song.
                            songs =new ArrayList<>();
                            songs.addAll(PlaylistSongDao.getInstance(activity).getListSongFromPlayList(playlist.getId()));
                            if (songs == null||songs.size()==0) {
                                Toast.makeText(activity, "Playlist: " + playlist.getName()+" doesn't contains song", Toast.LENGTH_LONG).show();
                                break;
                            }else{
                                Toast.makeText(activity, "Playing playlist: " + playlist.getName(), Toast.LENGTH_LONG).show();
                                final Song first = songs.get(0);
                                AudioManger.getInstance().setCurrentPlaylist(songs,first);
                                // Playback starts only in the connected callback, once the player
                                // output is ready. With no player only an error message shows,
                                // though the current playlist has already been set.
                                if (IxsaNiaPlayer.getInstance().getPlayer() != null) {
                                    IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                                        @Override
                                        public void connected(Output output) {
                                            output.play(first);
                                        }
                                    });
                                } else {
                                    MyToast.showMessage("Sorry, we got some error, please try again or restart app", activity);
                                }
                                break;
                            }
                        // Only ids not handled above reach this point, because the play case
                        // breaks on both of its branches.
                        default:
                            IxsaNiaPlayer.notYet();
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Asks for confirmation. When Yes is pressed it deletes by the id of the playlist at the
     * position captured at bind time, then reloads through the presenter so the list is refreshed.
     */
    public void showDialogDeletePlaylist(final int position) {

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setText("Are you sure want to delete this playlist");

        AlertDialog deletePlaylistDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle("Warning")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PlaylistDao.getInstance(activity).delete(playlistList.get(position).getId());
                        playlistsPresenter.loadPlaylist();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        deletePlaylistDialog.show();

    }

    /**
     * Opens a rename dialog prefilled with the current name; it stays open until a non-empty name
     * is submitted or it is cancelled.
     */
    public void showDialogEditPlaylist(final Playlist playlist) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_playlist, null);
        TextView textView = (TextView) view.findViewById(R.id.content);
        final EditText editText = (EditText) view.findViewById(R.id.playlistNameEditText);
        textView.setText("Edit");
        editText.setText(playlist.getName());
        final AlertDialog editPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle("Edit playlist: "+playlist.getName())
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Left empty because the real handler is attached after show; a builder
                    // listener would always close the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                })
                .create();
        editPlaylistDialog.show();

        // getButton returns the button only after show(). Replacing its click listener keeps the
        // dialog open when the name is empty.
        editPlaylistDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (editText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    // The old name is kept for the toast. The model is renamed before the update,
                    // and the list is reloaded whether or not update reports success.
                    String oldName = playlist.getName();
                    playlist.setName(editText.getText().toString());
                    boolean isUpdate = PlaylistDao.getInstance(activity).update(playlist);
                    playlistsPresenter.loadPlaylist();
                    if (isUpdate) {
                        Toast.makeText(activity, "Playlist " + oldName + " has rename to: " + playlist.getName(), Toast.LENGTH_LONG).show();
                    }

                    // Reached only after a non-empty name, so an empty entry leaves the dialog
                    // open for another try.
                    editPlaylistDialog.cancel();
                }
            }
        });
    }
}
