/*
 * Shows the top-chart song list in the same layout and with the same load, refresh, paging, error
 * and multi-select handling as the mode-driven song list, but always with the TOP_SONG presenter
 * mode and with no query. onViewCreated finds the views, builds the presenter and an adapter over
 * one shared songList, wires the refresh listener and starts the first load. The IOnlineSongsView
 * callbacks then refresh or page that list. Selected songs can be played, queued next or added to
 * a playlist, and onDestroyView cancels loading before nulling most fields.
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

public class OnlineTopChartFragment extends TabOnlineFragment
        implements IOnlineSongsView, Constants.MutilSelectAction {

    private RecyclerView songsRecycleView;
    private OnlineSongAdapter songAdapter;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    private OnlineSongsPresenter onlineSongsPresenter;
    private RelativeLayout noNetworkLayout;


    /**
     * The only list the adapter shows; setSong, addSong and showNetworkError change its contents
     * in place so the adapter keeps the same reference.
     */
    private List<OnlineSong> songList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs, container, false);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows when the screen comes back, using the adapter built in onViewCreated.
        notifySongChange();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before configuration uses songsRecycleView, and the presenter must
        // exist before the listener and loadSongs call it.
        initialView(view);
        initialConfiguration();
        initialListener();
        onlineSongsPresenter.loadSongs();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialConfiguration(){
        // The mode is fixed to TOP_SONG and no query is set, so this screen's content depends only
        // on that mode.
        onlineSongsPresenter=new OnlineSongsPresenter(this, getActivity(), OnlineSongsFragment.TOP_SONG);
        songList=new ArrayList<>();
        songAdapter=new OnlineSongAdapter(songList,(MainActivity)getActivity(),onlineSongsPresenter);
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    private void initialView(View view){
        materialRefreshLayout=view.findViewById(R.id.refreshAndLoadMore);
        songsRecycleView=view.findViewById(R.id.songsRecycleView);
        progressWheel=view.findViewById(jokern.visualizer.screen.res.R.id.progress);
        noNetworkLayout=view.findViewById(R.id.noNetworkLayout);
    }

    private void initialListener(){
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Restarts from the first page and keeps load-more disabled until setSong delivers
                // the new list.
                onlineSongsPresenter.reLoadSongs();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The next page comes back through addSong, or ends paging through hideLoadMore or
                // showNetworkError(true).
                onlineSongsPresenter.loadMore();
            }
        });
    }

    @Override
    public void showProgress() {
        // Both gestures are disabled while the full-screen progress wheel is visible.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setRefresh(false);
        progressWheel.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Re-enables pull-to-refresh only; load-more stays off until setSong or
        // showNetworkError(true) turns it on.
        materialRefreshLayout.setRefresh(true);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(boolean isLoadMore) {
        hideProgress();
        // A failed first load or refresh empties the list and shows the no-network panel; a failed
        // page keeps the rows and leaves load-more on so the user can retry.
        if(isLoadMore==false) {
            songList.clear();
            songAdapter.notifyDataSetChanged();
            noNetworkLayout.setVisibility(View.VISIBLE);
            materialRefreshLayout.setLoadMore(false);
        }else{
            materialRefreshLayout.setLoadMore(true);
            noNetworkLayout.setVisibility(View.GONE);
        }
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
        // Each new first page turns paging back on and ends the refresh animation before replacing
        // the rows in place.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.finishRefresh();
        songList.clear();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSong(List<OnlineSong> songs) {
        // Ends the load-more spinner and appends the page after the current rows.
        materialRefreshLayout.finishRefreshLoadMore();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        materialRefreshLayout.finishRefreshLoadMore();
        // Paging stays off until the next setSong, and the user sees a long toast.
        materialRefreshLayout.setLoadMore(false);
        Toast.makeText(getContext(),"Stop load more", Toast.LENGTH_LONG).show();
    }

    /**
     * Empty because the chart has no query; callers may still call it through the shared view
     * interface.
     */
    @Override
    public void setQuery(String query) {

    }

    @Override
    public void onBackPressed() {
        // Unlike the mode-driven song list, the activity returns to normal mode before the adapter
        // leaves multi-select; without multi-select, back goes to the parent's handling.
        if (songAdapter.isMutilSelect()) {
            ((MainActivity) getActivity()).normalMode();
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void mutilSelectAction(int action) {
        final List<Song> songs = songAdapter.getListSeletedSongs();
        // A null or empty selection does nothing; otherwise the selection is read before
        // multi-select is reset, then the action runs on those songs.
        if (songs == null || songs.size() == 0) {
        } else {
            this.resetMutilSelect();
            switch (action) {
                case R.id.menu_play:
                    Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                    // Sets the selection as the current playlist, then plays its first song once
                    // the player connection reports an output.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer app = (IxsaNiaPlayer)this.getActivity().getApplicationContext();
                    if (app.getPlayer() != null) {
                        app.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.play(songs.get(0));
                            }
                        });
                    } else {
                        // Reached when the application has no player; the playlist was already
                        // replaced but nothing starts.
                        MyToast.showMessage("Sorry, we got some error, please try again or restart app", getContext());
                    }
                    break;
                case R.id.menu_playnext:
                    Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
                    // The playlist limit is 100: 100 songs are added, 101 are refused with a
                    // toast.
                    if (songs.size() >100){
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                        break;
                    }
                    else
                        PlaylistUtils.addToPlaylist(songs, this.getContext());
                    break;
                default:
                    // Menu ids other than play, play next and add to playlist go to the
                    // application's not-yet placeholder.
                    IxsaNiaPlayer.notYet();
                    break;
            }
        }
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        // After the parent's reset, the adapter is switched off and rebound only if multi-select
        // was on.
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and the load cancelled before releaseData drops the references
        // those calls need.
        songAdapter.releaseData();
        onlineSongsPresenter.cancelLoadSong();
        releaseData();
        super.onDestroyView();
    }

    /**
     * Clears the held views, adapter, list and presenter after the view is destroyed.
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
    public void setCheckAll(boolean isCheckAll) {
        // Passes the select-all state straight to the adapter.
        songAdapter.setCheckAll(isCheckAll);
    }
}
