/*
 * Shows a list of trending online songs and lets the user play, queue or save a selection of them.
 * onViewCreated builds the views, then the presenter, list and adapter, then the refresh listener,
 * and only then asks the presenter to load. The presenter reports back through the
 * IOnlineSongsView callbacks, which rewrite or extend songList and tell the adapter to redraw.
 * Refresh and load-more gestures go straight to the presenter, and each callback switches the
 * refresh layout's loading flags on or off. onDestroyView cancels the presenter's loading and then
 * clears the fields.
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
 * Lists online songs from a presenter built in TRENDING_SONG mode, with pull-to-refresh, paged
 * load-more and multi-select actions. The adapter and the view callbacks share the single songList
 * instance.
 */
public class OnlineTrendingFragment extends TabOnlineFragment implements IOnlineSongsView, Constants.MutilSelectAction{
    private RecyclerView songsRecycleView;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    private OnlineSongAdapter songAdapter;
    /**
     * The same list object is handed to the adapter, so setSong, addSong and showNetworkError
     * change it in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OnlineSong> songList;
    private RelativeLayout noNetworkLayout;
    private OnlineSongsPresenter onlineSongsPresenter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();

        // Must run after initialConfiguration, which creates the presenter; results come back
        // through setSong, addSong or showNetworkError.
        onlineSongsPresenter.loadSongs();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row when the fragment comes back to the front, so rows show any change
        // made while another screen was on top.
        notifySongChange();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void cancelLoadSong() {
        // The null check covers calls made before onViewCreated has built the presenter or after
        // releaseData has cleared it.
        if(onlineSongsPresenter!=null){
            onlineSongsPresenter.cancelLoadSong();
        }

    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    private void initialConfiguration(){


        // TRENDING_SONG picks the trending mode of the presenter; the same presenter is given to
        // the adapter so row actions reach it.
        onlineSongsPresenter = new OnlineSongsPresenter(this,getActivity(), OnlineSongsFragment.TRENDING_SONG);
        songList = new ArrayList<>();
        songAdapter = new OnlineSongAdapter(songList, (MainActivity)getActivity(),onlineSongsPresenter);


        // A fixed size lets the RecyclerView skip measuring itself again when only its items
        // change.
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);


    }
    private void initialView(View view){
        materialRefreshLayout  = view.findViewById(R.id.refreshAndLoadMore);
        songsRecycleView = view.findViewById(R.id.songsRecycleView);
        progressWheel = view.findViewById(jokern.visualizer.screen.res.R.id.progress);
        noNetworkLayout = view.findViewById(R.id.noNetworkLayout);

    }
    private void initialListener(){

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh reloads from the start, so any running load-more spinner is stopped
                // and load-more stays off until setSong turns it back on.
                onlineSongsPresenter.reLoadSongs();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.setLoadMore(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The load-more spinner keeps running until addSong, hideLoadMore or
                // showNetworkError finishes it.
                onlineSongsPresenter.loadMore();
            }
        });

    }

    @Override
    public void showProgress() {
        // The full-screen wheel replaces the layout's own indicators, so both are switched off
        // while the first load runs.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setRefresh(false);

        progressWheel.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        materialRefreshLayout.setRefresh(true);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);

    }

    @Override
    public void showNetworkError(boolean loadMore) {
        hideProgress();
        // A failed first load or refresh empties the list and shows the no-network layout with
        // load-more off. A failed load-more keeps the songs already shown and leaves load-more on,
        // so the user can scroll again to retry.
        if(!loadMore){
            songList.clear();
            songAdapter.notifyDataSetChanged();

            noNetworkLayout.setVisibility(View.VISIBLE);
            materialRefreshLayout.setLoadMore(false);
        }else{
            materialRefreshLayout.setLoadMore(true);

            noNetworkLayout.setVisibility(View.GONE);

        }
        // Both indicators are finished whichever load failed, because this method is not told
        // which gesture started the load.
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
        // A new first page turns load-more back on after a refresh or showProgress switched it
        // off.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.finishRefresh();

        // Clearing and then calling addAll keeps the list reference the adapter holds. For
        // example, a refresh that returns 20 songs leaves exactly those 20, however many pages
        // were loaded before.
        songList.clear();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();


    }

    @Override
    public void addSong(List<OnlineSong> songs) {
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();

        // Appends without clearing, so a second page of 20 after a first page of 20 gives 40 rows.
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        materialRefreshLayout.finishRefreshLoadMore();
        // Turning load-more off stops further paging gestures until setSong turns it on again.
        materialRefreshLayout.setLoadMore(false);
        Toast.makeText(getContext(),"Stop load more", Toast.LENGTH_LONG).show();

    }

    @Override
    public void setQuery(String query) {

    }
    @Override
    public void onBackPressed() {
        // In multi-select mode a back press only leaves that mode and restores the activity's
        // normal toolbar; otherwise the parent handles it.
        if(songAdapter.isMutilSelect()){
            ((MainActivity)getActivity()).normalMode();
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        // deactive select
        if(songAdapter.isMutilSelect()){
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void mutilSelectAction(int action) {
        // The selection is read before resetMutilSelect switches the adapter out of multi-select
        // mode.
        List<Song> songs = songAdapter.getListSeletedSongs();

        // With nothing selected the action is ignored and multi-select mode stays on.
        if(songs==null || songs.size()==0)
            return;
        resetMutilSelect();
        switch (action){
            case R.id.menu_play:
                Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                // The whole selection becomes the current playlist with the first selected song as
                // the current track; that song is played once the player service connects.
                AudioManger.getInstance().setCurrentPlaylist(songs,songs.get(0));
                IxsaNiaPlayer app = (IxsaNiaPlayer) getActivity().getApplicationContext();

                // When getPlayer returns null, only an error message is shown, although the
                // playlist was already replaced above.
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
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // Selections of 100 songs or more are refused before anything is written, so 99 is
                // the largest number of songs passed to PlaylistUtils.
                if(songs.size()>=100){
                    Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                    return;
                }
                PlaylistUtils.addToPlaylist(songs,getContext());
                break;
            default:
                IxsaNiaPlayer.notYet();
                break;
        }
    }



    @Override
    public void onDestroyView() {
        // releaseData has to run last because it nulls the adapter and presenter fields that these
        // two calls use.
        songAdapter.releaseData();
        onlineSongsPresenter.cancelLoadSong();
        releaseData();
        super.onDestroyView();
    }

    private void releaseData(){
        songsRecycleView = null;
        songAdapter = null;
        progressWheel = null;
        materialRefreshLayout = null;
        songList = null;
        onlineSongsPresenter = null;


    }
    @Override
    public void setCheckAll(boolean isCheck) {
        // Passes select-all straight to the adapter; this fragment keeps no selection of its own.
        songAdapter.setCheckAll(isCheck);
    }

}
