package com.IxsaNia.UI.offline_provider.models;

/**
 * A row of the file browser: a folder or a music file.
 */
public class OfflineFile {
    private String path;
    private String name;
    private boolean isFolder;
    private boolean isHidden = false;
    private boolean songFolder = false;

    public OfflineFile(String path, String name, boolean isFolder) {
        this.path = path;
        this.name = name;
        this.isFolder = isFolder;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * True for a folder that holds songs of the media store.
     */
    public boolean isSongFolder() {
        return songFolder;
    }

    public void setSongFolder(boolean songFolder) {
        this.songFolder = songFolder;
    }
}
