/*
 * Shows online song search results in a vertical list and drives the views for
 * OnlineSearchPresenter. The presenter reports back through the IOnlineSearchView callbacks, which
 * swap visibility among the progress wheel, the results list, the no-song layout and the
 * no-network layout. searchSong saves the term in title and in preferences, updates the action bar
 * and starts the presenter. Pull-to-refresh runs the search for the same title again, and load
 * more appends the next batch. Multi-select actions play, queue or add the selected songs to a
 * playlist. onDestroyView stops the presenter and drops every view reference.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OnlineSongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.impl.OnlineSearchPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineSearchView;
import com.jokernteam.refreshandloadmore.MaterialRefreshLayout;
import com.jokernteam.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class OnlineSearchFragment extends TabOnlineFragment implements IOnlineSearchView, Constants.MutilSelectAction {

    private RecyclerView songsRecycleView;
    private OnlineSongAdapter songAdapter;

    /**
     * This single list instance is shared with songAdapter. setSong, addSong and the error paths
     * change it in place and then notify, so assigning a new list here would leave the adapter
     * showing stale rows.
     */
    private List<OnlineSong> songs;

    private ProgressWheel progressWheel;
    private RelativeLayout noSongFoundLayout, noNetworkLayout;
    private MaterialRefreshLayout materialRefreshLayout;
    private OnlineSearchPresenter onlineSearchPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("kimkakaf", "oncreate");
        initialView(view);
        initialConfiguration();
        initialListener();
        // Each time the view is created, it searches again for the last saved key, so a rebuilt
        // view shows the previous results again.
        searchSong(AppPreferents.getInstance(getContext()).getSearchKey());
    }

    private void initialListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh resets the inherited tabContentIndex, restores the title and searches
                // again from the start.
                tabContentIndex = 0;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                onlineSearchPresenter.reSearchSong(title);
                // Load more stays off during a refresh; setSong turns it back on once results
                // arrive.
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load more asks for the next batch for the same stored title.
                onlineSearchPresenter.searchSongMoreSong(title);
            }
        });
    }

    private void initialView(View view) {
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshAndLoadMore);
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(jokern.visualizer.screen.res.R.id.progress);
        noSongFoundLayout = (RelativeLayout) view.findViewById(R.id.noSongLayout);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.noNetworkLayout);
    }

    private void initialConfiguration() {
        // The presenter is created before the adapter because the adapter receives it as a
        // constructor argument.
        onlineSearchPresenter = new OnlineSearchPresenter(getActivity(), this);
        songs = new ArrayList<OnlineSong>();
        songAdapter = new OnlineSongAdapter(songs, ((MainActivity) getActivity()), onlineSearchPresenter);
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    @Override
    public void showProgress() {
        // The whole refresh layout is hidden while loading; hideProgress shows it and the list
        // again.
        materialRefreshLayout.setVisibility(View.GONE);
        noSongFoundLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        noSongFoundLayout.setVisibility(View.GONE);
        songsRecycleView.setVisibility(View.VISIBLE);
        materialRefreshLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMore() {
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.setLoadMore(false);
        Toast.makeText(getContext(), "Stop load more", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNoSongSound() {
        // With no results, load more is turned off, any refresh spinner is ended and the list is
        // emptied, so the no-song layout shows above an empty list.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setRefresh(true);
        materialRefreshLayout.finishRefresh();
        noSongFoundLayout.setVisibility(View.VISIBLE);
        materialRefreshLayout.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        songs.clear();
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError(boolean isLoadMore) {
        // When a first search fails, old results are cleared and the no-network layout appears.
        // When a load-more fails, the results already shown are kept and load more stays on so the
        // user can retry.
        if (!isLoadMore) {
            materialRefreshLayout.setLoadMore(false);
            noNetworkLayout.setVisibility(View.VISIBLE);
            songs.clear();
            songAdapter.notifyDataSetChanged();
        } else {
            materialRefreshLayout.setLoadMore(true);
            noNetworkLayout.setVisibility(View.GONE);
        }

        // Both spinners are stopped on either path.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        progressWheel.setVisibility(View.GONE);
        materialRefreshLayout.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreSong() {
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.finishRefreshLoadMore();
        Toast.makeText(getContext(), R.string.toast_nomore_song, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows when the fragment returns to the foreground, so any song change made
        // while it was paused is shown.
        notifySongChange();
    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    @Override
    public void searchSong(String songName) {
        // title is set before the presenter is called because refresh, load more and onSelected
        // all read it later.
        title = songName;
        AppPreferents.getInstance(getContext()).setSearchKey(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity) getActivity()).setNavigationButtonlistener();
        onlineSearchPresenter.searchSong(songName);
    }

    @Override
    public void setSong(List<OnlineSong> onlineSongs) {
        // Replaces the whole result set. addSong below appends a further page without clearing.
        songs.clear();
        songs.addAll(onlineSongs);
        songAdapter.notifyDataSetChanged();
        hideProgress();
        materialRefreshLayout.finishRefresh();
        // A successful first page turns on load more for the next batch.
        materialRefreshLayout.setLoadMore(true);
    }

    @Override
    public void addSong(List<OnlineSong> onlineSongs) {
        songs.addAll(onlineSongs);
        songAdapter.notifyDataSetChanged();
        hideProgress();
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves multi-select mode; only a back press outside it closes the
        // activity.
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).normalMode();
        } else {
            ((MainActivity) getActivity()).close();
        }
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity) getActivity()).mDrawerToggle.syncState();
        ((MainActivity) getActivity()).setNavigationButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public void mutilSelectAction(int action) {
        // The selected songs are captured before multi-select is reset. An empty or null selection
        // returns early and leaves the mode unchanged.
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs == null || songs.size() == 0) {
            return;
        }
        resetMutilSelect();
        switch (action) {
            case R.id.menu_play:
                Toast.makeText(getContext(), "Playing: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                // The selection becomes the current playlist with its first song as the current
                // item. Playback of that song starts only after the player connects and calls
                // back.
                AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                IxsaNiaPlayer app = (IxsaNiaPlayer) getActivity().getApplicationContext();
                // If the application has no player, the playlist has already been replaced but
                // nothing plays; only a message is shown.
                if (app.getPlayer() != null) {
                    app.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
                } else {
                    MyToast.showMessage("Sorry, we got some error, please try again or restart app", getContext());
                }
                break;
            case R.id.menu_playnext:
                Toast.makeText(getContext(), "Playnext: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // At most 100 songs can be added to a playlist. For example, 101 selected songs
                // shows a toast and adds nothing.
                if (songs.size() > 100) {
                    Toast.makeText(getContext(), "Too much songs", Toast.LENGTH_LONG).show();
                    break;
                }
                PlaylistUtils.addToPlaylist(songs, getContext());
                break;
            default:
                // Any other action id falls through to IxsaNiaPlayer.notYet.
                IxsaNiaPlayer.notYet();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and the presenter's task is cancelled before releaseData nulls
        // both fields.
        songAdapter.releaseData();
        onlineSearchPresenter.cancelAsynctask();
        releaseData();
        super.onDestroyView();
    }

    private void releaseData() {
        // The null check makes releaseData harmless to call when the presenter was never created
        // or has already been cleared.
        if (onlineSearchPresenter != null) onlineSearchPresenter.releaseData();
        songsRecycleView = null;
        songAdapter = null;
        songs = null;
        progressWheel = null;
        noSongFoundLayout = null;
        materialRefreshLayout = null;
        noNetworkLayout = null;
        onlineSearchPresenter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        // Applies check-all straight to the adapter's rows.
        songAdapter.setCheckAll(checkAll);
    }

}
