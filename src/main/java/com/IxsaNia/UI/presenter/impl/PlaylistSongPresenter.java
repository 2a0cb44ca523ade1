/*
 * Gives one playlist's songs, read from the database, to its view, and through SongClickPresenter
 * also handles taps on those songs. loadSongs queries within the call itself and can be called
 * again to refresh after a change.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;

import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.presenter.IPlaylistSongPresenter;
import com.IxsaNia.UI.view.IPlaylistSongsView;

public class PlaylistSongPresenter extends SongClickPresenter implements IPlaylistSongPresenter {
    private IPlaylistSongsView playlistSongsView;
    private int playlistId;

    public PlaylistSongPresenter(IPlaylistSongsView playlistSongsView, Activity activity, int playlistId) {
        this.playlistSongsView = playlistSongsView;
        this.context = activity;
        this.playlistId = playlistId;
    }

    @Override
    public void loadSongs() {
        playlistSongsView.setSong(PlaylistSongDao.getInstance(context).getListSongFromPlayList(playlistId));
    }
}
