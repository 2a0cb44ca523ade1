/*
 * Holds one pack's values as a mutable bean: an int id and six strings (category, name, sub-path,
 * configs and two preview URLs). Each field has a getter and setter pair that reads or writes it
 * with no checks or conversion.
 */
package com.IxsaNia.Data.common.VisualizationPack;

/**
 * A theme pack the theme server lists in its configs.ini; the URLs are absolute.
 */
public class Pack {
    private int id;
    private String category;
    private String name;
    private String subPath;
    private String configs;
    private String preview_url;
    private String preview_thumb_url;

    /**
     * Leaves every field at its Java default, id 0 and each string null, until the setters fill it
     * in one by one.
     */
    public Pack() {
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

    public String getSubPath() {
        return subPath;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getConfigs() {
        return configs;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getPreview_thumb_url() {
        return preview_thumb_url;
    }

    public void setPreview_thumb_url(String preview_thumb_url) {
        this.preview_thumb_url = preview_thumb_url;
    }
}
