/*
 * Shows the user's playlists in a two-column grid and opens one playlist's songs as a child
 * fragment. onViewCreated builds the views, then the presenter and adapter, and then asks the
 * presenter to load; the presenter delivers its results through setPlaylists. The index field
 * records whether a playlist's songs are open (1) or the grid is showing (0), and onBackPress,
 * showPlaylistSong and notifiDatachanged all depend on it. New playlists are created from a dialog
 * that writes through PlaylistDao and then reloads the grid.
 */
package com.IxsaNia.UI.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.PlaylistAdapter;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.presenter.impl.PlaylistsPresenter;
import com.IxsaNia.UI.ulti.StringUtils;
import com.IxsaNia.UI.view.CustomRecycleView;
import com.IxsaNia.UI.view.IPlaylistsView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends MainFragment implements IPlaylistsView {

    private CustomRecycleView playlistsRecycleview;
    private PlaylistAdapter playlistAdapter;
    /**
     * The same list is shared with the adapter, so setPlaylists fills it in place.
     */
    private List<Playlist> playlistList;
    private IPlaylistsPresenter playlistsPresenter;
    private PlaylistSongsFragment playlistSongsFragment;
    FloatingActionButton addPlaylistButton;
    RelativeLayout noPlaylistLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        playlistsPresenter.loadPlaylist();
    }

    private void initialListener() {
        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialogCreateNewPlaylist();
            }
        });

        // Swiping past the start of the list opens the activity's navigation drawer.
        playlistsRecycleview.setOnSwipeOutListener(new CustomRecycleView.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                ((MainActivity)getActivity()).showNavigationDrawer();
            }
        });
    }

    private void initialConfiguration(){
        playlistsPresenter = new PlaylistsPresenter(getContext(),this);

        playlistsRecycleview.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        playlistsRecycleview.setLayoutManager(gridLayoutManager);
        playlistList = new ArrayList<>();
        playlistAdapter = new PlaylistAdapter(playlistList,getActivity(),playlistsPresenter);
        playlistsRecycleview.setAdapter(playlistAdapter);
    }

    @Override
    public void setPlaylists(List<Playlist> playlists) {
        playlistList.clear();
        playlistList.addAll(playlists);
        playlistAdapter.notifyDataSetChanged();


        // The empty-state layout follows the size of the delivered list: zero playlists shows it
        // and one or more hides it. The grid itself stays visible either way.
        if(playlists.size()==0){
            noPlaylistLayout.setVisibility(View.VISIBLE);
        }else{
            noPlaylistLayout.setVisibility(View.GONE);
        }
    }

    private void initialView(View view){
        playlistsRecycleview = view.findViewById(R.id.playlistRecycleview);
        addPlaylistButton = view.findViewById(R.id.addPlaylistButton);
        noPlaylistLayout = view.findViewById(R.id.no_playlist_layout);
    }
    /**
     * Holds 0 while the grid shows and 1 while a PlaylistSongsFragment is open in the child
     * container; showPlaylistSong sets it and onBackPress resets it.
     */
    private int index = 0;
    @Override
    public void onBackPress() {
        // With a playlist open, back restores the activity toolbar, drawer toggle and title that
        // the child fragment replaced, pops the child transaction and shows the add button again.
        // From the grid, back closes through the activity.
        if(index == 1){
            index = 0;
            ((MainActivity)getActivity()).resetToolbar();
            ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity)getActivity()).setNavigationButtonlistener();
            ((MainActivity)getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.playlists_title);

            getChildFragmentManager().popBackStack();
            addPlaylistButton.setVisibility(View.VISIBLE);
        }else{
            ((MainActivity)getActivity()).close();
        }
    }

    @Override
    public void showPlaylistSong(Playlist playlist) {
        // A null playlist is ignored and index stays unchanged.
        if(playlist !=null) {
            index = 1;
            addPlaylistButton.setVisibility(View.GONE);
            playlistSongsFragment = new PlaylistSongsFragment();
            playlistSongsFragment.setPlaylist(playlist);
            // addToBackStack lets onBackPress remove the child with popBackStack and bring the
            // grid back.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.playlistContent, playlistSongsFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void showDialogCreateNewPlaylist() {

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_create_playlist,null);
        final EditText playlistNameEditText = view.findViewById(R.id.playlistNameEditText);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(getContext())
            .setView(view)
            .setTitle("Create Playlist")

            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                // Left empty because the real handler is attached after show(); with a handler set
                // through the builder, the dialog would close even for an invalid name.
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            })
            .create();

        // Not cancelable, so only the two buttons close the dialog.
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();


        // getButton returns the button only after show(), so this call must follow it. This
        // listener replaces the default one and closes the dialog only when a playlist is created.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty names and names that are already stored are rejected with a
                        // message, and the dialog stays open for another try.
                        if(StringUtils.isEmpty(playlistNameEditText.getText().toString())){
                            Toast.makeText(getContext(),"Please enter playlist name",Toast.LENGTH_LONG).show();
                        }else{
                            Playlist newPlaylist = new Playlist(playlistNameEditText.getText().toString());

                            if(PlaylistDao.getInstance(getContext()).isContainsPlaylistName(newPlaylist.getName())){
                                Toast.makeText(getContext(),"Playlist name is already exists",Toast.LENGTH_LONG).show();
                            }else{
                                // After the insert the presenter reloads, so the grid shows the
                                // new playlist through setPlaylists.
                                PlaylistDao.getInstance(getContext()).create(newPlaylist);
                                playlistsPresenter.loadPlaylist();
                                createPlaylistDialog.cancel();
                            }
                        }


                    }
                }

        );
    }

    @Override
    public void notifiDatachanged() {
        // Song changes are passed on only while the child is open; once back has set index to 0,
        // the old child reference is ignored.
        if(playlistSongsFragment!=null && index == 1){
            playlistSongsFragment.notifySongChange();
        }
    }
}
