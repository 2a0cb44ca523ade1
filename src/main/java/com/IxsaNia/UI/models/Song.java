package com.IxsaNia.UI.models;

/**
 * A song of any source: OnlineSong for the online service, OfflineSong for a file on the device.
 * isOnline() tells which one it is, so callers can cast.
 */
public abstract class Song {
    private boolean selected = false;

    public abstract long getId();

    public abstract String getTitle();

    public abstract boolean isOnline();

    public abstract String getAlbumArt();

    /**
     * The file path of an offline song.
     */
    public abstract String getUrl();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
