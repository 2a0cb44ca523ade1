package com.IxsaNia.UI.presenter;

/**
 * Songs of one playlist: loads them again after a change.
 */
public interface IPlaylistSongPresenter {
    void loadSongs();
}
