/*
 * Holds one installed theme pack's id, category, name, download path, preview images and config
 * file, plus a timeout flag. VisualizationPresetManager saves each of these fields and rebuilds
 * the object from them on load.
 */
package com.IxsaNia.Data.common.Visualization;

/**
 * An installed theme pack: where its downloaded files are, its previews, and whether its trial has
 * run out (a timed-out preset stays timed out, also when it is chosen again).
 */
public class VisualizationPreset {
    /**
     * Presets are matched by id: a new pack replaces an installed one with the same id, and the
     * saved current preset is found by it.
     */
    private int id;
    private String category;
    private String name;
    private String path;
    private String preview_image;
    private String preview_thumb_image;
    private String configFile;
    /**
     * Starts false and only timeOut changes it, with no way back; it is saved per preset as
     * preset_N_time_out.
     */
    private boolean timeOut = false;

    /**
     * Fields stay null and id 0 until set; loaded presets get empty strings for missing text and a
     * null config file.
     */
    public VisualizationPreset() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    public String getPreview_thumb_image() {
        return preview_thumb_image;
    }

    public void setPreview_thumb_image(String preview_thumb_image) {
        this.preview_thumb_image = preview_thumb_image;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void timeOut() {
        timeOut = true;
    }
}
