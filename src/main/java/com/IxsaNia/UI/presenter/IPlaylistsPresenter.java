package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.models.Playlist;

/**
 * Playlists screen: loads the stored playlists and opens one playlist's songs.
 */
public interface IPlaylistsPresenter {
    void loadPlaylist();

    void showPlaylistSong(Playlist playlist);
}
