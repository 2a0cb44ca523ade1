/*
 * Reads the stored playlists through PlaylistDao and gives them to the playlists view. The list is
 * read again on each loadPlaylist call, inside the call. Opening a playlist is passed to the view
 * unchanged.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;

import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.view.IPlaylistsView;

public class PlaylistsPresenter implements IPlaylistsPresenter {
    private Context context;
    private IPlaylistsView playlistsView;

    public PlaylistsPresenter(Context context, IPlaylistsView playlistsView) {
        this.context = context;
        this.playlistsView = playlistsView;
    }

    @Override
    public void loadPlaylist() {
        playlistsView.setPlaylists(PlaylistDao.getInstance(context).getListPlaylist());
    }

    @Override
    public void showPlaylistSong(Playlist playlist) {
        playlistsView.showPlaylistSong(playlist);
    }
}
