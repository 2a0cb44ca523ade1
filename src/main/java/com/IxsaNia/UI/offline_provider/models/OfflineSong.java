/*
 * Carries one song found on the device as a Song that the player and lists can use. Only the id
 * and path are fixed at construction; every other field keeps its default (null or 0) until a
 * setter fills it.
 */
package com.IxsaNia.UI.offline_provider.models;

import com.IxsaNia.UI.models.Song;

/**
 * A song file on the device, as the media store describes it. The url is the file path.
 */
public class OfflineSong extends Song {
    private long id;
    private String path;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private int trackNumber;
    private int duration;
    private String albumArt;

    /**
     * A song built here and never given setters has a null title, artist, album and art, and 0 for
     * album id, track number and duration.
     */
    public OfflineSong(long id, String path) {
        this.id = id;
        this.path = path;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isOnline() {
        // Always false, unlike OnlineSong, so callers can tell a local file from a streamed track.
        return false;
    }

    @Override
    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    @Override
    public String getUrl() {
        // Returns the path given to the constructor as is, so the player reads the song from that
        // file location.
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * In milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
