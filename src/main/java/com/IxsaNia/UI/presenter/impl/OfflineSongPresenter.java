package com.IxsaNia.UI.presenter.impl;

import android.content.Context;

/**
 * Song taps and add-to-playlist for the offline lists.
 */
public class OfflineSongPresenter extends SongClickPresenter {

    public OfflineSongPresenter(Context context) {
        this.context = context;
    }
}
