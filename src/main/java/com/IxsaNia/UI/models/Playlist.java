package com.IxsaNia.UI.models;

import java.io.Serializable;

/**
 * A stored playlist: one row of Constants.TABLE_PLAY_LIST. The image is the art of the first song
 * added that had one.
 */
public class Playlist implements Serializable {
    private int id;
    private String name;
    private String imageUrl;

    public Playlist(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
