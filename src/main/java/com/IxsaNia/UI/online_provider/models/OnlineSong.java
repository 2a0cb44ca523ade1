/*
 * Holds one track of the online service as a Song. The JSON parser creates it with the no-argument
 * constructor and fills it through the setters, so any field the answer lacks stays null or 0.
 * isOnline is always true and getUrl always null, so callers must stream by getId. getAlbumArt
 * does not return the stored artwork address but the larger variant from getFullArtworkUrl.
 */
package com.IxsaNia.UI.online_provider.models;

import com.IxsaNia.UI.models.Song;

/**
 * A track of the online service. The fields are those of Constants.SongColumns; the duration is in
 * milliseconds.
 */
public class OnlineSong extends Song {
    private long id;
    private String title;
    private String artworkUrl;
    private int favoriteCount;
    private String description;
    private String username;
    private long duration;
    private int playbackCount;
    private String genres;
    /**
     * Holds the answer's created_at text as is; it is not turned into a date.
     */
    private String createdAt;

    public OnlineSong() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
        return true;
    }

    @Override
    public String getAlbumArt() {
        // Art views get the enlarged image from here, while getArtworkUrl still returns the
        // list-size address.
        return getFullArtworkUrl();
    }

    /**
     * An online song has no file; it is streamed by its id.
     */
    @Override
    public String getUrl() {
        return null;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    /**
     * The artwork in its large size: the service names the sizes in the file name ("-large" is the
     * list size).
     */
    public String getFullArtworkUrl() {
        // A track with no artwork gives null here, so getAlbumArt is null too.
        if (artworkUrl == null) {
            return null;
        }
        // Every occurrence of "-large" is replaced, so ".../art-abc-large.jpg" becomes
        // ".../art-abc-t500x500.jpg". An address without "-large" comes back unchanged.
        return artworkUrl.replace("-large", "-t500x500");
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlaybackCount() {
        return playbackCount;
    }

    public void setPlaybackCount(int playbackCount) {
        this.playbackCount = playbackCount;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
