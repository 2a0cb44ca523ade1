package com.IxsaNia.UI.offline_provider.models;

/**
 * A folder that holds songs: its name, absolute path and number of songs.
 */
public class Folder {
    private String name;
    private String path;
    private int numberOfSongs;

    public Folder(String name, String path, int numberOfSongs) {
        this.name = name;
        this.path = path;
        this.numberOfSongs = numberOfSongs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }
}
