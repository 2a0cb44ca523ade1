package com.IxsaNia.UI.fragment;

import com.IxsaNia.UI.offline_provider.impl.Media;
import com.IxsaNia.UI.view.IOfflineArtistsView;

/**
 * The artists of the songs on the device; a tap shows an artist's songs, back returns.
 */
public class OfflineArtistsFragment extends TabOfflineFragment implements IOfflineArtistsView {

    @Override
    protected void loadContent() {
        notifyArtistsChange();
    }

    @Override
    public void notifyArtistsChange() {
        showGroups(Media.ARTIST);
    }

    @Override
    public void onRowClick(int position) {
        showArtistSongs(rowKeys.get(position));
    }

    @Override
    public void showArtistSongs(String artistName) {
        showChildSongs(artistName, media.getSongs(Media.ARTIST, artistName));
    }
}
