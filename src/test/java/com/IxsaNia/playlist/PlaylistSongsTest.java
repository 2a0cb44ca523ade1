package com.IxsaNia.playlist;

import android.app.Dialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.dao.*;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.models.*;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.impl.PlaylistSongPresenter;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.Callable;

import static com.IxsaNia.playlist.PlaylistCreateTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSongsTest {

    @Test
    public void addedSongsShowInTheOpenedPlaylistPlayOnTapAndStayAfterRestart() throws Exception {
        MainActivity activity = start();
        List<OfflineSong> offline = offlineSongs(activity);
        OnlineSong online = new OnlineSong();
        online.setId(501);
        online.setTitle("Stub track");
        online.setArtworkUrl("https://a-v2.sndcdn.com/a-large.jpg");

        PlaylistUtils.addToPlaylist(Arrays.<Song>asList(online, offline.get(0)), activity);
        ok(dialog());
        Dialog dialog = dialog();
        type(dialog, "Road");
        ok(dialog);

        new PlaylistSongPresenter(null, activity, 0).addToPlaylist(offline.get(1));
        dialog = dialog();
        final AppCompatSpinner spinner = (AppCompatSpinner) dialog.findViewById(R.id.playlistSpinner);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getWidth() > 0;
            }
        }, 3000);
        ok(dialog);
        assertEquals(offline.get(1).getTitle() + " has been added to: Road", ShadowToast.getTextOfLatestToast());
        Playlist road = PlaylistDao.getInstance(activity).getPlaylistByName("Road");
        assertEquals(online.getFullArtworkUrl(), road.getImageUrl());

        PlaylistFragment fragment = open(activity);
        row(fragment, 0).performClick();
        AppHost.idle();
        RecyclerView list = (RecyclerView) fragment.getChildFragmentManager().findFragmentById(R.id.playlistContent)
                .getView().findViewById(R.id.songsRecycleView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Stub track", ((TextView) row(list, 0).findViewById(R.id.songTitle)).getText().toString());
        row(list, 1).performClick();
        waitForSong(offline.get(0).getId());

        activity.onBackPressed();
        AppHost.idle();
        assertEquals(activity.getString(R.string.playlists_title), activity.getSupportActionBar().getTitle().toString());

        restart();
        List<Song> kept = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(road.getId());
        assertEquals("Stub track", kept.get(0).getTitle());
        assertEquals(offline.get(1).getId(), kept.get(2).getId());
    }

    static List<OfflineSong> offlineSongs(final MainActivity activity) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return OfflineProvider.getInstance(activity).getMedia().getSongs().size() >= 2;
            }
        }, 5000);
        return OfflineProvider.getInstance(activity).getMedia().getSongs();
    }
}
