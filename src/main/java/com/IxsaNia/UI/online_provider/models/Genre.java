package com.IxsaNia.UI.online_provider.models;

/**
 * A genre of the online charts: the name the list shows and the code its chart URL takes.
 */
public class Genre {
    private String name;
    private String urlCode;

    public Genre(String name, String urlCode) {
        this.name = name;
        this.urlCode = urlCode;
    }

    public String getName() {
        return name;
    }

    public String getUrlCode() {
        return urlCode;
    }
}
