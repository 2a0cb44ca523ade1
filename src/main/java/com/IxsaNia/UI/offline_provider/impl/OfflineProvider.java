package com.IxsaNia.UI.offline_provider.impl;

import android.content.Context;

/**
 * Gives the songs on the device (Media), read from the device's media store.
 */
public class OfflineProvider {
    private static OfflineProvider instance;
    private Media media;

    private OfflineProvider(Context context) {
        media = new Media(context.getApplicationContext());
    }

    public static synchronized OfflineProvider getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineProvider(context);
        }
        return instance;
    }

    public Media getMedia() {
        return media;
    }
}
