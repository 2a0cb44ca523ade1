package com.IxsaNia.UI.models;

/**
 * Link of one song to one playlist: one row of Constants.TABLE_PLAY_LIST_SONG. isOnline tells
 * whether songId is an online track id or an id of the device's media.
 */
public class PlaylistSong {
    private long songId;
    private int playlistId;
    private int order;
    private boolean isOnline;

    public PlaylistSong(long songId, int playlistId, int order, boolean isOnline) {
        this.songId = songId;
        this.playlistId = playlistId;
        this.order = order;
        this.isOnline = isOnline;
    }

    public long getSongId() {
        return songId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public int getOrder() {
        return order;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
