package com.IxsaNia.UI.fragment;

import com.IxsaNia.UI.offline_provider.impl.Media;
import com.IxsaNia.UI.view.IOfflineAlbumsView;

/**
 * The albums of the songs on the device; a tap shows an album's songs, back returns.
 */
public class OfflineAlbumsFragment extends TabOfflineFragment implements IOfflineAlbumsView {

    @Override
    protected void loadContent() {
        notifyAlbumChange();
    }

    @Override
    public void notifyAlbumChange() {
        showGroups(Media.ALBUM);
    }

    @Override
    public void onRowClick(int position) {
        showAlbumSongs(rowKeys.get(position));
    }

    @Override
    public void showAlbumSongs(String albumName) {
        showChildSongs(albumName, media.getSongs(Media.ALBUM, albumName));
    }
}
