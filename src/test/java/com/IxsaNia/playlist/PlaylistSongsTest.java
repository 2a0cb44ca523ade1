/*
 * Adds songs to a playlist from the online search list: several at once through multi-select, then
 * one through a row's menu. It then checks the playlist's cover, song order, playback on tap, back
 * navigation and persistence after the database singletons are cleared. A second test opens a
 * playlist and recreates the activity; it passes when rebuilding from the saved state throws
 * nothing. The static helpers searchList, title and offlineSongs are also used by
 * PlaylistMenuTest.
 */
package com.IxsaNia.playlist;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.dao.*;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.models.*;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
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
    public void songsAddedFromAListShowInTheOpenedPlaylistPlayOnTapAndStayAfterRestart() throws Exception {
        MainActivity activity = start();
        RecyclerView search = searchList(activity);
        // The titles of the first three search rows are captured, so the order can be compared
        // later without knowing the data.
        String a = title(search, 0), b = title(search, 1), c = title(search, 2);

        // many by multi-select: with no playlist yet, the create dialog comes first
        row(search, 0).performLongClick();
        AppHost.idle();
        // The long press has put row 0 into selection mode; this click adds row 1 to the
        // selection.
        row(search, 1).performClick();
        ((Toolbar) activity.findViewById(R.id.toolBarMutilSelect)).getMenu().performIdentifierAction(R.id.menu_add_playlist, 0);
        // Two dialogs open in turn: the first is accepted as it is, and the second receives the
        // name Road.
        ok(dialog());
        Dialog dialog = dialog();
        type(dialog, "Road");
        ok(dialog);

        // one from a row's menu: the chooser offers the playlist
        pick(row(search, 2).findViewById(R.id.button), R.id.menu_add_playlist);
        dialog = dialog();
        final AppCompatSpinner spinner = (AppCompatSpinner) dialog.findViewById(R.id.playlistSpinner);
        // OK is pressed only after the spinner has been laid out with a width above 0.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getWidth() > 0;
            }
        }, 3000);
        ok(dialog);
        assertEquals(c + " has been added to Road", ShadowToast.getTextOfLatestToast());
        Playlist road = PlaylistDao.getInstance(activity).getPlaylistByName("Road");
        List<Song> added = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(road.getId());
        String art = null;
        // Walking from the last song to the first and overwriting on each non-null art leaves the
        // art of the earliest song that has one. For example, arts [null, x, y] end as x.
        for (int i = added.size() - 1; i >= 0; i--) {
            art = added.get(i).getAlbumArt() != null ? added.get(i).getAlbumArt() : art;
        }
        // the cover is the art of the first added song that has one
        assertEquals(art, road.getImageUrl());
        assertNotNull(art);

        PlaylistFragment fragment = open(activity);
        row(fragment, 0).performClick();
        AppHost.idle();
        RecyclerView list = (RecyclerView) fragment.getChildFragmentManager().findFragmentById(R.id.playlistContent)
                .getView().findViewById(R.id.songsRecycleView);
        // The opened playlist lists the songs in the order they were added: a and b from
        // multi-select, then c.
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
        row(list, 1).performClick();
        // Tapping row 1 must make the second stored song the current one.
        waitForSong(added.get(1).getId());

        // Back from the song list returns to the playlist screen, which the action bar title
        // shows.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(activity.getString(R.string.playlists_title), activity.getSupportActionBar().getTitle().toString());

        // After the singletons are cleared, the stored links still give the same three titles in
        // the same order.
        restart();
        List<Song> kept = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(road.getId());
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(kept.get(0).getTitle(), kept.get(1).getTitle(), kept.get(2).getTitle()));
    }

    @Test
    public void anOpenedPlaylistOutlivesTheScreenBeingBuiltAgain() throws Exception {
        MainActivity activity = start();
        PlaylistDao.getInstance(activity).create(new Playlist("Road"));
        row(open(activity), 0).performClick();
        AppHost.idle();
        // turning the device builds the screen again from its saved state
        activity.recreate();
        AppHost.idle();
    }

    /**
     * Polls the child fragments of the fragment in R.id.content for an OnlineSearchFragment that
     * has a view, keeping the last one found. It stops once that list has at least three child
     * views. The one-element array lets the anonymous Callable pass the list out.
     */
    static RecyclerView searchList(final MainActivity activity) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment tab : activity.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments()) {
                    if (tab instanceof OnlineSearchFragment && tab.getView() != null) {
                        list[0] = (RecyclerView) tab.getView().findViewById(R.id.songsRecycleView);
                    }
                }
                return list[0] != null && list[0].getChildCount() >= 3;
            }
        }, 10000);
        return list[0];
    }

    static String title(RecyclerView list, int position) throws Exception {
        // Goes through row, so it waits until the position is bound before reading the title.
        return ((TextView) row(list, position).findViewById(R.id.songTitle)).getText().toString();
    }

    /**
     * Waits until the offline provider's media lists at least two songs, so callers can index 0
     * and 1, then returns that list.
     */
    static List<OfflineSong> offlineSongs(final MainActivity activity) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return OfflineProvider.getInstance(activity).getMedia().getSongs().size() >= 2;
            }
        }, 5000);
        return OfflineProvider.getInstance(activity).getMedia().getSongs();
    }
}
