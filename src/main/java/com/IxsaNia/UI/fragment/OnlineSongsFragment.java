/*
 * Shows a pull-to-refresh, load-more list of online songs whose source is picked by setMode and
 * setQuery. Both must be set before the view is created, because onViewCreated copies them into a
 * new OnlineSongsPresenter. onViewCreated then builds one shared songList and an adapter over it,
 * wires the refresh listener and starts the first load. The IOnlineSongsView callbacks update the
 * screen as results arrive: setSong replaces the list, addSong appends a page, and hideLoadMore
 * and showNetworkError stop paging or report failure. Multi-selected songs can be played, queued
 * next or added to a playlist, and onDestroyView cancels loading and nulls most fields.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.IxsaNia.UI.presenter.impl.OnlineSongsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineSongsView;
import com.jokernteam.refreshandloadmore.MaterialRefreshLayout;
import com.jokernteam.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list screen, used on its own or as a child screen, and also the holder of the mode
 * constants that other fragments pass to OnlineSongsPresenter.
 */
public class OnlineSongsFragment extends TabOnlineFragment
        implements IOnlineSongsView, Constants.MutilSelectAction {
    //mode: 1=get by genres
    //      0=get by tag, artist
    public final static int TAG_SONG=0;
    public final static int GENRES_SONG=1;
    /**
     * Value 2, which the mode comment above does not list, is handed to the presenter in the same
     * way as the other two.
     */
    public final static int TRENDING_SONG=2;
    /**
     * OnlineTopChartFragment passes TOP_SONG to its own presenter; this class's switch builds a
     * presenter only for TAG_SONG, GENRES_SONG and TRENDING_SONG.
     */
    public final static int TOP_SONG=3;
    /**
     * Read only in initialConfiguration, so changing it after onViewCreated has no effect on the
     * current presenter; defaults to the genre mode.
     */
    private int mode=GENRES_SONG;
    /**
     * Copied into the presenter once at configuration time; for GENRES_SONG the parent passes the
     * genre's URL code here.
     */
    private String query="";

    private RecyclerView songsRecycleView;
    private OnlineSongAdapter songAdapter;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    private OnlineSongsPresenter onlineSongsPresenter;
    private RelativeLayout noNetworkLayout;

    /**
     * The single list instance the adapter renders; callbacks change its contents in place rather
     * than replacing it, so the adapter keeps seeing the same object.
     */
    private List<OnlineSong> songList;

    @Override
    public void setQuery(String query){
        this.query=query;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on resume so rows reflect any change made while the fragment was
        // paused; the adapter exists by then because onViewCreated runs first.
        notifySongChange();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initialConfiguration uses songsRecycleView found here, initialListener
        // uses the presenter built in initialConfiguration, and loadSongs needs both.
        initialView(view);
        initialConfiguration();
        initialListener();
        onlineSongsPresenter.loadSongs();
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the presenter and adapter for the current mode and attaches a vertical linear list to
     * the RecyclerView.
     */
    private void initialConfiguration(){
        // The cases build the same presenter, list and adapter and differ only in the mode passed
        // to the presenter.
        switch (mode){
            case TAG_SONG:
                onlineSongsPresenter=new OnlineSongsPresenter(this, getActivity(),TAG_SONG);
                onlineSongsPresenter.setQuery(query);
                songList=new ArrayList<>();
                // The adapter receives songList by reference plus the presenter, so later
                // clear/addAll calls on songList are what the adapter displays.
                songAdapter=new OnlineSongAdapter(songList,(MainActivity)getActivity(),onlineSongsPresenter);
                break;
            case GENRES_SONG:
                onlineSongsPresenter=new OnlineSongsPresenter(this, getActivity(),GENRES_SONG);
                onlineSongsPresenter.setQuery(query);
                songList=new ArrayList<>();
                songAdapter=new OnlineSongAdapter(songList,(MainActivity)getActivity(),onlineSongsPresenter);
                break;
            case TRENDING_SONG:
                onlineSongsPresenter=new OnlineSongsPresenter(this, getActivity(),TRENDING_SONG);
                onlineSongsPresenter.setQuery(query);
                songList=new ArrayList<>();
                songAdapter=new OnlineSongAdapter(songList,(MainActivity)getActivity(),onlineSongsPresenter);
                break;
            default:
                break;
        }
        // Tells the RecyclerView that content changes do not alter its own size, so
        // notifyDataSetChanged does not force a relayout of the container.
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    private void initialView(View view){
        materialRefreshLayout=view.findViewById(R.id.refreshAndLoadMore);
        songsRecycleView=view.findViewById(R.id.songsRecycleView);
        // The progress wheel id comes from a different resource package than the other views in
        // this layout.
        progressWheel=view.findViewById(jokern.visualizer.screen.res.R.id.progress);
        noNetworkLayout=view.findViewById(R.id.noNetworkLayout);
    }

    private void initialListener(){
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down restarts from the first page; load-more is switched off here and
                // switched back on by setSong once the new first page arrives.
                onlineSongsPresenter.reLoadSongs();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Asks the presenter for the next page; the result comes back through addSong,
                // hideLoadMore or showNetworkError(true).
                onlineSongsPresenter.loadMore();
            }
        });
    }

    @Override
    public void showProgress() {
        // While the full-screen wheel is visible, both the refresh and load-more gestures are
        // turned off and the no-network panel is hidden.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setRefresh(false);
        progressWheel.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Turns the pull-to-refresh gesture back on but leaves load-more as it was; setSong or
        // showNetworkError decide that afterwards.
        materialRefreshLayout.setRefresh(true);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(boolean isLoadMore) {
        hideProgress();
        // false means the first load or a refresh failed, so the stale list is emptied and the
        // no-network panel replaces it, with paging off.
        if(isLoadMore==false) {
            songList.clear();
            songAdapter.notifyDataSetChanged();
            noNetworkLayout.setVisibility(View.VISIBLE);
            materialRefreshLayout.setLoadMore(false);
        }else{
            // A failed page fetch keeps the songs already shown and leaves load-more on, so
            // scrolling to the end tries the same page again.
            materialRefreshLayout.setLoadMore(true);
            noNetworkLayout.setVisibility(View.GONE);
        }
        // Both indicators are finished whatever the case, since the caller may be in either a
        // refresh or a load-more.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        MyToast.showShortTimeMessage(R.string.toast_network_error,getContext());
    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSong(List<OnlineSong> songs) {
        // A fresh first page re-enables load-more, which onRefresh and showProgress had switched
        // off.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.finishRefresh();
        // Clear then addAll keeps the adapter's list object; with an empty songs list the screen
        // simply shows no rows.
        songList.clear();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSong(List<OnlineSong> songs) {
        // Appends one page after the existing rows; the refresh state is untouched.
        materialRefreshLayout.finishRefreshLoadMore();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        // Ends the current load-more spinner and disables further paging until the next setSong,
        // with a long toast telling the user.
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.setLoadMore(false);
        Toast.makeText(getContext(),"Stop load more",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode and restores the activity's normal toolbar; only
        // when not selecting does it fall through to the parent's handling.
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).normalMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and the presenter's load cancelled while the references still
        // exist, before releaseData nulls them.
        songAdapter.releaseData();
        onlineSongsPresenter.cancelLoadSong();
        releaseData();
        super.onDestroyView();
    }

    /**
     * Nulls the views, adapter, list and presenter so they can be collected after the view is
     * gone; getSongAdapter returns null from then on.
     */
    private void releaseData(){
        songsRecycleView=null;
        songAdapter=null;
        progressWheel=null;
        materialRefreshLayout=null;
        songList=null;
        onlineSongsPresenter=null;
    }

    @Override
    public void mutilSelectAction(int action) {
        // Nothing happens when the selection is null or empty; otherwise the selection is read
        // first and multi-select is cleared before the chosen action runs.
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs == null || songs.size() == 0) {
        } else {
            this.resetMutilSelect();
            switch (action) {
                case R.id.menu_play:
                    Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                    // The selected songs become the current playlist starting at the first one;
                    // playback of that song is started only inside the connected callback, once
                    // the player output is available.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer app =(IxsaNiaPlayer)getActivity().getApplicationContext();
                    // If the application has no player yet, the playlist has already been replaced
                    // but nothing plays, and the user gets an error message.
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
                    Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                    // Queues the selected songs to play next without touching the current
                    // playback.
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
                    // At most 100 songs go to a playlist: 100 selected songs are added, 101 only
                    // show the toast and nothing is added.
                    if (songs.size() >100){
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                        break;
                    }
                    else
                        PlaylistUtils.addToPlaylist(songs, this.getContext());
                    break;
                default:
                    // Any other menu id falls through to the application's placeholder for
                    // unimplemented actions.
                    IxsaNiaPlayer.notYet();
                    break;
            }
        }
    }

    @Override
    public void resetMutilSelect() {
        // The parent's reset runs first; the adapter is then switched off and rebound only if it
        // was actually in multi-select mode.
        super.resetMutilSelect();
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets a parent fragment read the selection and multi-select state; it returns null after
     * onDestroyView, so callers check for it.
     */
    public OnlineSongAdapter getSongAdapter() {
        return songAdapter;
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        // Forwards the select-all toggle to the adapter, which owns the per-row checked state.
        songAdapter.setCheckAll(isCheckAll);
    }
}
