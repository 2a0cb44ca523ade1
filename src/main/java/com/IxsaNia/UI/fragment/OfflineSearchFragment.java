/*
 * Search tab: loadContent reads the query from the static StaticVariables.offlineSearchKey, so the
 * last query outlives this fragment, and fills the list with Media.searchSongs or an empty-state
 * text. searchSong stores the query before reloading so loadContent sees it, then puts it in the
 * action bar.
 */
package com.IxsaNia.UI.fragment;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.ulti.StaticVariables;
import com.IxsaNia.UI.view.IOfflineSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search tab: the songs whose title holds the last query (StaticVariables.offlineSearchKey),
 * which the action bar shows while the tab is shown.
 */
public class OfflineSearchFragment extends TabOfflineFragment implements IOfflineSearchView {

    @Override
    protected void loadContent() {
        // title doubles as the query, so onSelected and searchSong can show it in the action bar.
        title = StaticVariables.offlineSearchKey;
        // Null means no search has run yet; an empty query matches every song with a title.
        if (title == null) {
            showNoSearch();
            return;
        }
        List<OfflineSong> songs = media.searchSongs(title);
        if (songs.size() == 0) {
            showNoSongSound();
        } else {
            showSongs(songs);
        }
    }

    @Override
    public void searchSong(String query) {
        StaticVariables.offlineSearchKey = query;
        loadContent();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public void onSelected() {
        // super sets the offline title and reloads, which refreshes title from the key; the query
        // then replaces that title.
        super.onSelected();
        if (title != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showNoSearch() {
        // The empty list makes showList reveal noSongLayout, whose text is set afterwards.
        showSongs(new ArrayList<OfflineSong>());
        noSongText.setText(R.string.offline_no_search);
    }

    @Override
    public void showNoSongSound() {
        showSongs(new ArrayList<OfflineSong>());
        noSongText.setText(R.string.no_song_found);
    }
}
