/*
 * Base class of the offline tabs. onViewCreated binds views, takes the shared Media from
 * OfflineProvider, and reload runs the subclass's loadContent between showProgress and
 * hideProgress on the calling thread. Subclasses fill the list with showSongs, whose adapter is
 * kept in songAdapter for check-all, multi-select and refresh, or with showRows and showGroups,
 * whose taps come back through onRowClick with songAdapter null. showChildSongs moves the tab to
 * tabContentIndex 1, and onSelected and onBackPressed read that index to choose between the drawer
 * and the back-arrow action bar.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OfflineListAdapter;
import com.IxsaNia.UI.adapter.OfflineSongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.Media;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.presenter.impl.OfflineSongPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tab of the offline screen. It shows either its own list (tabContentIndex 0) or the songs of
 * one artist, album or folder (tabContentIndex 1, title is that name); OfflineFragment hands it
 * back, check-all, multi-select and song-change events.
 */
public class TabOfflineFragment extends Fragment implements OfflineListAdapter.OnRowClickListener {
    /**
     * onSelected reloads only at 0, so a child list stays as it was when the tab is shown again.
     */
    protected int tabContentIndex = 0;
    /**
     * The shown artist, album or folder name while a child list is open; the search tab keeps its
     * query here.
     */
    protected String title;
    /**
     * One Media per process, from the OfflineProvider singleton, so every tab shares one scan of
     * the media store.
     */
    protected Media media;
    protected OfflineSongPresenter songPresenter;
    /**
     * Null while the list shows other rows than songs.
     */
    protected OfflineSongAdapter songAdapter;
    /**
     * The artist, album or folder path of each row of showGroups.
     */
    protected List<String> rowKeys = new ArrayList<>();
    protected TextView pathText, noSongText;
    private RecyclerView songsRecycleView;
    private RelativeLayout noSongLayout;
    private ProgressWheel progressWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        // reload must follow initialConfiguration, because loadContent uses media.
        reload();
    }

    private void initialView(View view) {
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        noSongLayout = (RelativeLayout) view.findViewById(R.id.noSongLayout);
        noSongText = (TextView) view.findViewById(R.id.noSongText);
        pathText = (TextView) view.findViewById(R.id.pathText);
        // The progress wheel id comes from another package's R class, not the app's own.
        progressWheel = (ProgressWheel) view.findViewById(jokern.visualizer.screen.res.R.id.progress);
    }

    private void initialConfiguration() {
        // The presenter is built on the activity and handed to every song adapter that showSongs
        // creates.
        media = OfflineProvider.getInstance(getContext()).getMedia();
        songPresenter = new OfflineSongPresenter(getActivity());
        songsRecycleView.setHasFixedSize(true);
        songsRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void reload() {
        showProgress();
        // loadContent runs between the two calls on this thread and may trigger a full media store
        // scan through Media.
        loadContent();
        hideProgress();
    }

    /**
     * Fills the tab's own list.
     */
    protected void loadContent() {
    }

    protected void showSongs(List<OfflineSong> songs) {
        showList(new OfflineSongAdapter(songs, (MainActivity) getActivity(), songPresenter));
    }

    protected void showRows(List<String> names, List<String> details, List<String> actions) {
        showList(new OfflineListAdapter(names, details, actions, this));
    }

    private void showList(RecyclerView.Adapter adapter) {
        // Set only for a song adapter and cleared for a row adapter, so the song events below do
        // nothing on row lists.
        songAdapter = adapter instanceof OfflineSongAdapter ? (OfflineSongAdapter) adapter : null;
        songsRecycleView.setAdapter(adapter);
        // An empty adapter shows noSongLayout in place of the list, e.g. a search with no match.
        noSongLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the artists or albums with their number of songs; a tap opens one.
     */
    protected void showGroups(int by) {
        Map<String, Integer> groups = media.getGroups(by);
        // TreeMap keys come sorted, and the same list serves as shown names and as row keys, e.g.
        // {"A"=2, "B"=5} gives rows "A" and "B" with counts 2 and 5.
        rowKeys = new ArrayList<>(groups.keySet());
        List<String> details = new ArrayList<>();
        for (String key : rowKeys) {
            details.add(getString(R.string.offline_songs_count, groups.get(key)));
        }
        showRows(rowKeys, details, null);
    }

    /**
     * Shows the songs of one artist, album or folder, with a back arrow in place of the drawer
     * icon.
     */
    protected void showChildSongs(String name, List<OfflineSong> songs) {
        // Index 1 tells onSelected and onBackPressed that a child list is open.
        tabContentIndex = 1;
        title = name;
        MainActivity activity = (MainActivity) getActivity();
        // The drawer icon is switched off so the toolbar shows the back arrow, and
        // setBackButtonlistener points it at going back.
        activity.mDrawerToggle.setDrawerIndicatorEnabled(false);
        activity.setBackButtonlistener();
        activity.getSupportActionBar().setTitle(title);
        showSongs(songs);
    }

    @Override
    public void onRowClick(int position) {
    }

    @Override
    public void onRowAction(int position) {
    }

    /**
     * The tab became the shown one: its own list is read again, since a folder may have been
     * hidden or shown meanwhile.
     */
    public void onSelected() {
        MainActivity activity = (MainActivity) getActivity();
        // Over the own list the drawer icon and navigation action come back; over a child list the
        // back arrow and the child's title stay.
        activity.mDrawerToggle.setDrawerIndicatorEnabled(tabContentIndex == 0);
        activity.mDrawerToggle.syncState();
        if (tabContentIndex == 0) {
            activity.setNavigationButtonlistener();
            activity.getSupportActionBar().setTitle(R.string.offline_title);
            reload();
        } else {
            activity.setBackButtonlistener();
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
        songsRecycleView.setVisibility(View.VISIBLE);
    }

    public void notifySongChange() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    public void setCheckAll(boolean checkAll) {
        if (songAdapter != null) {
            songAdapter.setCheckAll(checkAll);
        }
    }

    public void resetMutilSelect() {
        ((MainActivity) getActivity()).normalMode();
        // Only an adapter that is in multi-select mode is switched off and redrawn; normalMode
        // runs in any case.
        if (songAdapter != null && songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back leaves multi-select first, then returns from a child list to the tab's own list, and
     * only then closes the activity.
     */
    public void onBackPressed() {
        if (songAdapter != null && songAdapter.isMutilSelect()) {
            resetMutilSelect();
        } else if (tabContentIndex == 1) {
            tabContentIndex = 0;
            // With index 0 set, onSelected restores the drawer and offline title and reloads the
            // tab's own list.
            onSelected();
        } else {
            ((MainActivity) getActivity()).close();
        }
    }

    public void mutilSelectAction(int action) {
        if (songAdapter == null) {
            return;
        }
        // Nothing selected, or no song list, ends the action without leaving multi-select.
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs.size() == 0) {
            return;
        }
        // The selection is read before multi-select is switched off, and the action then works on
        // that list.
        resetMutilSelect();
        switch (action) {
            case R.id.menu_play:
                Toast.makeText(getContext(), "Playing: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                // Playback starts at the first selected song with all selected songs queued.
                songPresenter.play(songs, songs.get(0));
                break;
            case R.id.menu_playnext:
                Toast.makeText(getContext(), "Playnext: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // More than 100 songs are refused with a toast; exactly 100 are still added.
                if (songs.size() > 100) {
                    Toast.makeText(getContext(), "Too much songs", Toast.LENGTH_LONG).show();
                    break;
                }
                PlaylistUtils.addToPlaylist(songs, getContext());
                break;
            default:
                // Any other action id only calls notYet.
                IxsaNiaPlayer.notYet();
                break;
        }
    }
}
