/*
 * Lists the songs of one playlist under a collapsing toolbar that shows the playlist's image as a
 * backdrop, and takes over the activity's action bar while it is shown. onViewCreated restores the
 * playlist if needed, builds the views and adapter, and asks the presenter to load; the presenter
 * answers through setSong. onActivityCreated then puts in this fragment's toolbar and back
 * navigation, which PlaylistFragment.onBackPress undoes.
 */
package com.IxsaNia.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.PlaylistSongAdapter;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.impl.PlaylistSongPresenter;
import com.IxsaNia.UI.view.IPlaylistSongsView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of one playlist inside PlaylistFragment's child container. setPlaylist must be
 * called before the view is created, because initialConfiguration dereferences the playlist; a
 * recreated fragment takes it from its saved state.
 */
public class PlaylistSongsFragment extends Fragment implements IPlaylistSongsView {
    private RecyclerView songsRecycleView;
    private PlaylistSongAdapter songAdapter;
    private List<Song> songList;
    private Playlist playlist;
    private PlaylistSongPresenter playlistSongsPresenter;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private LinearLayout noSongLayout;
    private ImageView backDropImageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_songs,container,false);
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment, made without a setPlaylist call, gets its playlist
        // back in onViewCreated.
        outState.putSerializable("playlist", playlist);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("kimkakak","on view created playlist");
        // The playlist is restored before initialConfiguration, which reads its id and name.
        if (savedInstanceState != null) {
            playlist = (Playlist) savedInstanceState.getSerializable("playlist");
        }
        initialView(view);
        initialConfiguration();
        playlistSongsPresenter.loadSongs();
    }

    private void initialConfiguration(){
        // The playlist id ties both the presenter and the adapter to this one playlist.
        playlistSongsPresenter = new PlaylistSongPresenter(this,getActivity(),playlist.getId());
        songList = new ArrayList<>();
        songAdapter = new PlaylistSongAdapter(songList,getContext(),playlistSongsPresenter,playlist.getId(),playlistSongsPresenter);

        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        collapsingToolbar.setTitle(""+playlist.getName());

        // Glide shows the playlist icon until the image loads and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(playlist.getImageUrl()).placeholder(R.drawable.icon_playlist).into(backDropImageView);

    }

    private void initialView(View view){
        songsRecycleView = view.findViewById(R.id.songsRecycleView);
        noSongLayout = view.findViewById(R.id.no_song_in_playlist_layout);
        toolbar = view.findViewById(R.id.toolbar);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        backDropImageView = view.findViewById(R.id.backdrop);
    }
    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSong(List<Song> songs) {
        // An empty result shows the no-song layout and leaves songList as it was, so earlier rows
        // are only hidden, not removed.
        if(songs.size()==0){
            showNoSongFound();
        }else{
            hideNoSongFound();

            songList.clear();
            songList.addAll(songs);
            songAdapter.notifyDataSetChanged();
        }




    }

    @Override
    public void showNoSongFound() {
        songsRecycleView.setVisibility(View.GONE);
        noSongLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoSongFound() {
        songsRecycleView.setVisibility(View.VISIBLE);
        noSongLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so toolbar has already been found. The activity's own toolbar
        // is hidden, this one becomes the action bar, and its navigation icon sends the user
        // through the activity's back handling.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).hideToolbar();
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kimkaka","onnavigfation");
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
        ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity)getActivity()).setBackButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(""+playlist.getName());
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
