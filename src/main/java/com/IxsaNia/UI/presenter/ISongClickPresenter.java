package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.models.Song;

import java.util.List;

/**
 * Taps on a song row: play it within its list, or add it to a playlist.
 */
public interface ISongClickPresenter {
    void onSongClick(List<Song> songList, Song song);

    void addToPlaylist(Song song);
}
