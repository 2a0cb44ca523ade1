/*
 * Exercises each action of a playlist row's overflow menu and the name checks of the create and
 * rename dialogs, using the helpers from PlaylistCreateTest. Playlists and their song links are
 * written straight through the DAOs before the playlist screen opens, so the screen lists them on
 * its first load. Songs come from the offline provider via PlaylistSongsTest.offlineSongs. The
 * menu steps depend on one another: the queue sizes after play-next and add-to-queue build on the
 * queue left by play.
 */
package com.IxsaNia.playlist;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.dao.*;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.models.*;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.IxsaNia.playlist.PlaylistCreateTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistMenuTest {

    @Test
    public void theMenuPlaysQueuesRenamesAndDeletesAfterTheWarning() throws Exception {
        MainActivity activity = start();
        List<OfflineSong> songs = PlaylistSongsTest.offlineSongs(activity);
        PlaylistDao.getInstance(activity).create(new Playlist("Mix"));
        int id = PlaylistDao.getInstance(activity).getIdByName("Mix");
        for (int i = 0; i < 2; i++) {
            PlaylistSongDao.getInstance(activity).create(new PlaylistSong(songs.get(i).getId(), id, 0, false));
        }
        PlaylistFragment fragment = open(activity);

        pick(menu(fragment), R.id.menu_play);
        assertEquals("Playing playlist: Mix", ShadowToast.getTextOfLatestToast());
        // Waiting until the first playlist song is current makes sure play has finished before the
        // queue is read.
        waitForSong(songs.get(0).getId());

        pick(menu(fragment), R.id.menu_playnext);
        List<Song> queue = AudioManger.getInstance().getPlayingList();
        // Play-next inserts both songs right after the current one at index 0. The queue grows to
        // 4, and the inserted songs sit at indexes 1 and 2.
        assertEquals(4, queue.size());
        assertEquals(songs.get(0).getId(), queue.get(1).getId());
        assertEquals(songs.get(1).getId(), queue.get(2).getId());

        pick(menu(fragment), R.id.menu_addtoqueue);
        queue = AudioManger.getInstance().getPlayingList();
        // Add-to-queue appends both songs, so 4 + 2 = 6 entries, with the second song last at
        // index 5.
        assertEquals(6, queue.size());
        assertEquals(songs.get(1).getId(), queue.get(5).getId());

        pick(menu(fragment), R.id.edit);
        Dialog dialog = dialog();
        type(dialog, "Road Mix");
        ok(dialog);
        assertEquals("Playlist Mix has rename to: Road Mix", ShadowToast.getTextOfLatestToast());

        pick(menu(fragment), R.id.delete);
        dialog = dialog();
        // The warning dialog is open, but nothing is deleted until OK is pressed.
        assertEquals(1, PlaylistDao.getInstance(activity).count());
        ok(dialog);
        assertEquals(0, PlaylistDao.getInstance(activity).count());
        // The playlist's song links are gone too, looked up by the id the playlist had before
        // deletion.
        assertTrue(PlaylistSongDao.getInstance(activity).getListSongFromPlayList(id).isEmpty());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_playlist_layout).getVisibility());
    }

    @Test
    public void withNoPlayerBoundAddToQueueMakesThePlaylistTheQueue() throws Exception {
        restart();
        AudioManger.instance = null;
        AppHost.setUp();
        // the screen comes back without the launcher's first setup, so no player is bound
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<OfflineSong> songs = PlaylistSongsTest.offlineSongs(activity);
        PlaylistDao.getInstance(activity).create(new Playlist("Mix"));
        PlaylistSongDao.getInstance(activity).create(new PlaylistSong(songs.get(0).getId(), PlaylistDao.getInstance(activity).getIdByName("Mix"), 0, false));
        // Add-to-queue on a one-song playlist must put that song first in the queue even though no
        // player is bound.
        pick(menu(open(activity)), R.id.menu_addtoqueue);
        assertEquals(songs.get(0).getId(), AudioManger.getInstance().getPlayingList().get(0).getId());
    }

    @Test
    public void emptyAndDuplicateNamesAreRefusedAndAnEmptyPlaylistPlaysNothing() throws Exception {
        MainActivity activity = start();
        PlaylistFragment fragment = open(activity);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_playlist_layout).getVisibility());
        View add = fragment.getView().findViewById(R.id.addPlaylistButton);
        add.performClick();
        Dialog dialog = dialog();
        // OK with an empty field is refused with a toast, and the same dialog then accepts a valid
        // name.
        ok(dialog);
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type(dialog, "Solo");
        ok(dialog);

        add.performClick();
        dialog = dialog();
        type(dialog, "Solo");
        ok(dialog);
        assertEquals("Playlist name is already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The count stays at 1, so the duplicate name was not stored.
        assertEquals(1, PlaylistDao.getInstance(activity).count());
        cancel(dialog);

        pick(menu(fragment), R.id.edit);
        dialog = dialog();
        // Clearing the rename field runs into the same empty-name check as creation.
        type(dialog, "");
        ok(dialog);
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        cancel(dialog);

        // Play and add-to-queue both refuse an empty playlist with the same toast and leave the
        // queue empty.
        for (int item : new int[]{R.id.menu_play, R.id.menu_addtoqueue}) {
            pick(menu(fragment), item);
            assertEquals("Playlist: Solo doesn't contains song", ShadowToast.getTextOfLatestToast());
            assertTrue(AudioManger.getInstance().getPlayingList().isEmpty());
        }

        // Opening the empty playlist shows its child song fragment with the no-song layout
        // visible.
        row(fragment, 0).performClick();
        AppHost.idle();
        Fragment songs = fragment.getChildFragmentManager().findFragmentById(R.id.playlistContent);
        assertEquals(View.VISIBLE, songs.getView().findViewById(R.id.no_song_in_playlist_layout).getVisibility());
    }
}
