package com.IxsaNia.UI.fragment;

import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.view.IOfflineSongsView;

import java.util.List;

/**
 * Every song on the device, except those in hidden folders.
 */
public class OfflineSongsFragment extends TabOfflineFragment implements IOfflineSongsView {

    @Override
    protected void loadContent() {
        setSong(media.getSongs());
    }

    @Override
    public void setSong(List<OfflineSong> songs) {
        showSongs(songs);
    }
}
