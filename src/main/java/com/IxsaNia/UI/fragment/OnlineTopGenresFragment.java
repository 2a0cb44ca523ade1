/*
 * Shows a list of online genres and, when a genre is picked and the device has a connection, opens
 * an OnlineSongsFragment child in genre mode in place of the list. The inherited tabContentIndex
 * records which level is showing: 0 for the genre list, 1 for a genre's songs. onBackPressed uses
 * it to close the activity or to pop back to the list and restore the drawer toggle and title.
 * Multi-select actions and select-all are forwarded to the child song list while it exists.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.GenreAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.UI.presenter.impl.OnlineGenresPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.NetworkUtils;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineTopGenresView;

import java.util.List;

public class OnlineTopGenresFragment extends TabOnlineFragment implements IOnlineTopGenresView,Constants.MutilSelectAction{

    private RecyclerView genresRecycleView;
    private GenreAdapter genreAdapter;
    private IOnlineGenresPresenter genresPresenter;
    /**
     * The current child song list, or null before a genre is opened and after onDestroyView;
     * multi-select handling goes through it.
     */
    OnlineSongsFragment songsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        // The view must be found first because configuration attaches the adapter to
        // genresRecycleView.
        initialConfiguration();
    }

    private void initialView(View view){
        genresRecycleView=view.findViewById(R.id.genresRecycleView);
    }

    private void initialConfiguration(){
        // The presenter gets this view so it can report a chosen genre through showGenreSongs or a
        // failure through showNetworkError.
        genresPresenter=new OnlineGenresPresenter(this);
        genreAdapter=new GenreAdapter(genresPresenter);
        genresRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        genresRecycleView.setLayoutManager(layoutManager);
        genresRecycleView.setAdapter(genreAdapter);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    @Override
    public void showGenreSongs(Genre genre) {
        // Without a connection nothing changes on screen and only a short error toast appears.
        if(NetworkUtils.haveNetworkConnection(getActivity())) {
            // Marks the child level as showing so that back pops to the list instead of closing
            // the activity.
            tabContentIndex = 1;
            title = genre.getName();
            songsFragment = new OnlineSongsFragment();
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
            ((MainActivity) getActivity()).setBackButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            // Mode and query must be set before the transaction commits, since the child copies
            // them into its presenter when its view is created.
            songsFragment.setMode(OnlineSongsFragment.GENRES_SONG);
            songsFragment.setQuery(genre.getUrlCode());
            // Added to the child back stack so that onBackPressed can return to the genre list
            // with popBackStack.
            getChildFragmentManager().beginTransaction().replace(R.id.genresLayout, songsFragment).addToBackStack(null).commit();
        }else{
            showNetworkError();
        }
    }

    @Override
    public void showNetworkError() {
        MyToast.showShortTimeMessage(R.string.toast_network_error,getContext());
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: first leave the child's multi-select; at the top level close
        // the activity; at the genre level reset the toolbar and pop the child.
        if(this.songsFragment!=null && songsFragment.getSongAdapter()!=null && songsFragment.getSongAdapter().isMutilSelect()){
            ((MainActivity)getActivity()).normalMode();
            songsFragment.resetMutilSelect();
        }else if(tabContentIndex==0){
            ((MainActivity)getActivity()).close();
        }else if(tabContentIndex==1){
            tabContentIndex=0;
            ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity)getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.online_title);
            ((MainActivity)getActivity()).setNavigationButtonlistener();
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void mutilSelectAction(int action) {
        // Without a live child adapter there is no selection to act on, for example after the
        // child's view is destroyed.
        if(songsFragment==null || songsFragment.getSongAdapter()==null){
            return;
        }

        final List<Song> songs = songsFragment.getSongAdapter().getListSeletedSongs();
        // A null or empty selection does nothing; otherwise the child's multi-select is cleared
        // after the selection is read and before the action runs.
        if (songs == null || songs.size() == 0) {
        } else {
            songsFragment.resetMutilSelect();
            switch (action) {
                case R.id.menu_play:
                    Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    // The selection becomes the current playlist; its first song plays only once
                    // the player connection calls back with an output.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer app= (IxsaNiaPlayer) getActivity().getApplicationContext();
                    if (app.getPlayer() != null) {
                        app.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.play(songs.get(0));
                            }
                        });
                    } else {
                        // Shown when the application has no player; the playlist has already been
                        // set by then.
                        MyToast.showMessage("Sorry, we got some error, please try again or restart app", getContext());
                    }
                    break;
                case R.id.menu_playnext:
                    Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
                    // Up to 100 songs may go to a playlist: 100 are added, 101 only get a toast.
                    if (songs.size() >100){
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                        break;
                    }
                    else
                        PlaylistUtils.addToPlaylist(songs, this.getContext());
                    break;
                default:
                    // Other menu ids go to the application's placeholder for actions not yet done.
                    IxsaNiaPlayer.notYet();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before releaseData drops the reference to it.
        genreAdapter.releaseData();
        releaseData();
        super.onDestroyView();
    }
    /**
     * Drops the view, adapter, presenter and child references; later multi-select and select-all
     * calls then do nothing because songsFragment is null.
     */
    private void releaseData(){
        genresRecycleView=null;
        genreAdapter=null;
        genresPresenter=null;
        songsFragment=null;
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        // Select-all applies only to the child song list, so it is ignored while the genre list is
        // showing.
        if(songsFragment!=null){
            songsFragment.setCheckAll(isCheckAll);
        }
    }
}
