/*
 * Robolectric tests of the offline screen's tabs over the test storage. They cover the songs list,
 * the artist, album and folder groups with their songs and back navigation, the file browser with
 * a hidden folder and a file whose id leaves the int range, and the search tab. setUp resets the
 * AudioManger instance and the search key, launches the main activity and waits for the songs tab.
 * The static helpers poll through AppHost.waitFor until rows are laid out or a song is current.
 */
package com.IxsaNia.offline;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OfflineAlbumsFragment;
import com.IxsaNia.UI.fragment.OfflineArtistsFragment;
import com.IxsaNia.UI.fragment.OfflineFileFragment;
import com.IxsaNia.UI.fragment.OfflineFolderFragment;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.fragment.OfflineSearchFragment;
import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.StaticVariables;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a screen tall enough to show every row
public class OfflineTabsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Both are static and outlive a test, so a queue or search key from an earlier test would
        // change the lists and titles checked here.
        AudioManger.instance = null;
        StaticVariables.offlineSearchKey = null;
        AppHost.setUp();
        activity = AppHost.launch();
        // the default start folder is this JVM's first test's storage
        AppPreferents.getInstance(activity).setFolderBrowseStart(Environment.getExternalStorageDirectory().getAbsolutePath());
        activity.loadOfflineView();
        // Waits until the songs tab is attached with a view, so each test starts from a shown
        // offline screen.
        tab(activity, OfflineSongsFragment.class);
    }

    @Test
    public void songsTabListsTheMusicAndATapPlaysIt() throws Exception {
        RecyclerView list = list(tab(activity, OfflineSongsFragment.class));
        // the notification sound is not music
        assertEquals("[City Lights, Morning Light, Night Drive, River Song]", rows(list).toString());
        tap(list, "Night Drive");
        waitPlaying("Night Drive");
    }

    @Test
    public void artistAlbumAndFolderOpenTheirSongsAndBackReturns() throws Exception {
        // The arrays run in parallel: loadTab(2 + i) opens tab i, groups is its list, open is the
        // group tapped, songs is that group's contents and play is the song tapped inside.
        Class[] tabs = {OfflineArtistsFragment.class, OfflineAlbumsFragment.class, OfflineFolderFragment.class};
        String[] groups = {"[Alpha Band, Beta Trio]", "[First Light, Late Hours]", "[Download, Music]"};
        String[] open = {"Beta Trio", "First Light", "Music"};
        String[] songs = {"[City Lights, Night Drive]", "[Morning Light, River Song]", "[Morning Light, Night Drive, River Song]"};
        String[] play = {"City Lights", "Morning Light", "River Song"};
        for (int i = 0; i < tabs.length; i++) {
            activity.loadTab(2 + i);
            RecyclerView list = list(tab(activity, tabs[i]));
            assertEquals(groups[i], rows(list).toString());
            tap(list, open[i]);
            assertEquals(songs[i], rows(list).toString());
            assertEquals(open[i], activity.getSupportActionBar().getTitle().toString());
            tap(list, play[i]);
            waitPlaying(play[i]);
            // Back must leave the group's songs for the group list and restore the offline title.
            activity.onBackPressed();
            assertEquals(groups[i], rows(list).toString());
            assertEquals(activity.getString(R.string.offline_title), activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void fileBrowserWalksFoldersPlaysAFileAndHidesAFolder() throws Exception {
        activity.loadTab(5);
        RecyclerView files = list(tab(activity, OfflineFileFragment.class));
        // The Notifications folder's row offers no Hide/Show action.
        assertEquals(View.GONE, row(files, "Notifications").findViewById(R.id.rowAction).getVisibility());
        tap(files, "Music");
        assertEquals("[Morning Light.wav, Night Drive.wav, River Song.wav]", rows(files).toString());
        tap(files, "River Song.wav");
        waitPlaying("River Song.wav");
        activity.onBackPressed();

        // With Music hidden, only City Lights, kept under Download, is left in the songs tab;
        // showing Music again brings back all four.
        action(files, "Music", "Hide");
        assertEquals("Hidden folder", ((TextView) row(files, "Music").findViewById(R.id.rowDetail)).getText().toString());
        activity.loadTab(1);
        RecyclerView songs = list(tab(activity, OfflineSongsFragment.class));
        assertEquals("[City Lights]", rows(songs).toString());

        activity.loadTab(5);
        action(files, "Music", "Show");
        activity.loadTab(1);
        assertEquals(4, rows(songs).size());

        // a file's id is its path's CRC32 made negative, which may pass the int range
        File take = null;
        CRC32 crc = new CRC32();
        // Tries Take 0, Take 1 and so on until a path's CRC32 exceeds Integer.MAX_VALUE; take ==
        // null forces the first round.
        for (int i = 0; take == null || crc.getValue() <= Integer.MAX_VALUE; i++) {
            take = new File(Environment.getExternalStorageDirectory(), "Music/Take " + i + ".wav");
            crc.reset();
            crc.update(take.getAbsolutePath().getBytes());
        }
        take.createNewFile();
        // The new file is empty, so its 1000 duration is registered with the shadow retriever for
        // its path.
        ShadowMediaMetadataRetriever.addMetadata(take.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Reloads the file tab so the new file can be listed.
        activity.loadTab(5);
        tap(files, "Music");
        tap(files, take.getName());
        waitPlaying(take.getName());
        // With a CRC32 of 3000000000 the expected id is -3000000002, below the int range, so this
        // passes only if the id is not cut down to an int.
        assertEquals(-2 - crc.getValue(), IxsaNiaPlayer.getInstance().getCurrent_song().getId());
    }

    @Test
    public void searchFindsTitlesInAnyCaseOrShowsNoSong() throws Exception {
        OfflineSearchFragment search = tab(activity, OfflineSearchFragment.class);
        OfflineFragment offline = (OfflineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        TextView empty = (TextView) search.getView().findViewById(R.id.noSongText);
        assertEquals(activity.getString(R.string.offline_no_search), empty.getText().toString());
        // LIGHT matches City Lights and Morning Light in spite of case, and the key becomes the
        // title.
        offline.searchSong("LIGHT");
        assertEquals("[City Lights, Morning Light]", rows(list(search)).toString());
        assertEquals("LIGHT", activity.getSupportActionBar().getTitle().toString());
        // No title contains Ding, so the list is empty and the no-song layout shows the
        // no_song_found text instead of offline_no_search.
        offline.searchSong("Ding");
        assertEquals(0, rows(list(search)).size());
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.noSongLayout).getVisibility());
        assertEquals(activity.getString(R.string.no_song_found), empty.getText().toString());
    }

    /**
     * Polls, with the limit of 10000 passed to AppHost.waitFor, until the offline screen holds a
     * child fragment of the given type that has a view.
     */
    static <T extends Fragment> T tab(final MainActivity activity, final Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment tab : activity.getSupportFragmentManager().findFragmentById(R.id.content)
                        .getChildFragmentManager().getFragments()) {
                    // A later match replaces an earlier one, and a child that does not match keeps
                    // what was found.
                    found[0] = type.isInstance(tab) && tab.getView() != null ? tab : found[0];
                }
                return found[0] != null;
            }
        }, 10000);
        return type.cast(found[0]);
    }

    static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.songsRecycleView);
    }

    static List<String> rows(final RecyclerView list) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until layout is done and every adapter item has a child view. This needs
                // the tall screen set on the class, since rows off screen have no child.
                return !list.isLayoutRequested() && list.getChildCount() == list.getAdapter().getItemCount();
            }
        }, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.songTitle);
            // Song rows carry songTitle, and the file browser's rows carry rowName.
            text = text != null ? text : list.getChildAt(i).findViewById(R.id.rowName);
            rows.add(((TextView) text).getText().toString());
        }
        return rows;
    }

    static View row(RecyclerView list, String text) throws Exception {
        // The text's index among the laid-out rows is its child index, because rows reads the
        // children in order.
        return list.getChildAt(rows(list).indexOf(text));
    }

    static void tap(RecyclerView list, String text) throws Exception {
        row(list, text).performClick();
        AppHost.idle();
    }

    static void action(RecyclerView list, String text, String label) throws Exception {
        TextView button = (TextView) row(list, text).findViewById(R.id.rowAction);
        // Checks the label before clicking, so the test sees the Hide/Show toggle flip.
        assertEquals(label, button.getText().toString());
        button.performClick();
        AppHost.idle();
    }

    /**
     * Polls until the player's current song carries the title; for the file browser, that title is
     * the file name with .wav.
     */
    static void waitPlaying(final String title) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Song song = IxsaNiaPlayer.getInstance().getCurrent_song();
                return song != null && title.equals(song.getTitle());
            }
        }, 5000);
    }
}
