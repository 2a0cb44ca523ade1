/*
 * Tests playback end to end: tapping songs, the mini player, the queue built from row menus and
 * multi-select, decoder errors, notification buttons, media-button and headset broadcasts, and
 * shuffle and repeat surviving a restart. Time moves only when the main looper is advanced, either
 * by settle or by songEnds, which runs past a whole song. songList records the activity under test
 * in a field that miniTitle and chooseInRowMenu read, so it must be called before them. output()
 * binds to the running player service, and the tests read its state both through it and through
 * the AudioManger queue.
 */
package com.IxsaNia.player;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.stub.AppHost;
import com.IxsaNia.stub.PlayerHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Error toast text: the no-player case appends " or restart app", while a decoder failure
     * shows it alone.
     */
    private static final String ERROR = "Sorry, we got some error, please try again";
    /**
     * Set by songList; the helpers that need the activity read it from here.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static AudioManger instance so that a queue left by an earlier test does not
        // carry over.
        AudioManger.instance = null;
        AppHost.setUp();
    }

    @Test
    public void tappedSongPlaysShowsInMiniBoxAndTheQueueMovesOn() throws Exception {
        RecyclerView list = songList(AppHost.launch(), 3);
        String first = title(list, 0);
        tap(list, 0);
        Output output = output();
        assertEquals(first, output.getCurrSong().getTitle());
        assertTrue(output.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mediaMiniBoxLayout).getVisibility());
        assertEquals(first, miniTitle());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.nowPlaying).getVisibility());
        // The nowPlaying marker shows only on the row of the current song.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.nowPlaying).getVisibility());

        activity.findViewById(R.id.miniPlayingNext).performClick();
        settle();
        assertEquals(title(list, 1), miniTitle());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.nowPlaying).getVisibility());
        activity.findViewById(R.id.miniPlayingToggle).performClick();
        assertFalse(output.isPlaying());
        activity.findViewById(R.id.miniPlayingToggle).performClick();
        assertTrue(output.isPlaying());
        // Runs the looper past the song's length, so its completion moves playback on to the third
        // row.
        songEnds();
        assertEquals(title(list, 2), miniTitle());
    }

    @Test
    public void withNoPlayerBoundQueueingOnlyFillsTheQueueAndPlayingShowsTheError() throws Exception {
        // the screen comes back without the launcher's first setup, so no player is bound
        RecyclerView list = songList(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        // on the empty queue, queueing a song or a selection only makes it the queue
        chooseInRowMenu(list, 0, R.id.menu_addtoqueue);
        assertEquals(Arrays.asList(title(list, 0)), queue());
        // Clearing the instance empties the queue again, so the play-next below finds an empty
        // queue and the selection becomes the whole queue.
        AudioManger.instance = null;
        row(list, 1).performLongClick();
        ((Toolbar) activity.findViewById(R.id.toolBarMutilSelect)).getMenu().performIdentifierAction(R.id.menu_playnext, 0);
        settle();
        assertEquals(Arrays.asList(title(list, 1)), queue());
        // Play on a selection, or a tap, shows the error
        row(list, 1).performLongClick();
        ((Toolbar) activity.findViewById(R.id.toolBarMutilSelect)).getMenu().performIdentifierAction(R.id.menu_play, 0);
        settle();
        assertEquals(ERROR + " or restart app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(list, 0);
        assertEquals(ERROR + " or restart app", ShadowToast.getTextOfLatestToast());
        // The failed tap leaves no current song set on the player.
        assertNull(IxsaNiaPlayer.getInstance().getCurrent_song());

        // so does Play on songs selected in My Music
        activity.loadOfflineView();
        settle();
        ShadowToast.reset();
        final RecyclerView[] songs = new RecyclerView[1];
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment tab : activity.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments()) {
                    // Keeps the list already found when a fragment does not match, so a later
                    // non-matching fragment cannot reset it to null.
                    songs[0] = tab instanceof OfflineSongsFragment && tab.getView() != null ? (RecyclerView) tab.getView().findViewById(R.id.songsRecycleView) : songs[0];
                }
                return songs[0] != null && songs[0].getChildCount() > 0;
            }
        }, 10000);
        row(songs[0], 0).performLongClick();
        ((Toolbar) activity.findViewById(R.id.toolBarMutilSelect)).getMenu().performIdentifierAction(R.id.menu_play, 0);
        settle();
        assertEquals(ERROR + " or restart app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songTheDecoderFailsOnShowsTheError() throws Exception {
        MainActivity main = AppHost.launch();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(PlayerHost.DURATION, 0);
                // Each data source reports an unknown error 10 ms into playback, so the tapped
                // song fails almost at once.
                info.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return info;
            }
        });
        tap(songList(main, 1), 0);
        settle();
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(output().isPlaying());

        // once the decoder takes it, Play tries the failed song again
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(PlayerHost.DURATION, 0);
            }
        });
        // With a provider that no longer fails, toggling play loads the failed song again instead
        // of skipping it.
        output().toggle();
        settle();
        // Reads the service's private mediaPlayer field to check that the underlying MediaPlayer
        // really started, beyond the service's own flag.
        java.lang.reflect.Field player = I3DMusicPlayerService.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(output())).isPlaying());
    }

    @Test
    public void rowMenuAndMultiSelectPutSongsWhereTheQueueSays() throws Exception {
        RecyclerView list = songList(AppHost.launch(), 3);
        String a = title(list, 0), b = title(list, 1), c = title(list, 2);
        // on an empty queue "add to queue" makes the song the queue and plays it
        chooseInRowMenu(list, 0, R.id.menu_addtoqueue);
        assertEquals("Added to queue: " + a, ShadowToast.getTextOfLatestToast());
        assertEquals(a, playing());
        chooseInRowMenu(list, 1, R.id.menu_addtoqueue);
        // Play next puts c right after the current song a, ahead of b, which was added to the end:
        // the queue is [a, c, b].
        chooseInRowMenu(list, 2, R.id.menu_playnext);
        assertEquals("Playnext: " + c, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(a, c, b), queue());
        output().next();
        assertEquals(c, playing());

        // a finger held on a row past the long-press time selects it, and lifting keeps it so
        View card = row(list, 0).findViewById(R.id.songLayout);
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the finger down past the long-press timeout fires the long press that selects
        // the row before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertEquals("1 item selected", ((TextView) activity.findViewById(R.id.selectedNumberText)).getText().toString());
        // then select all and "play next" from the multi-select toolbar
        activity.findViewById(R.id.selectedAllCheckBox).performClick();
        settle();
        Toolbar bar = (Toolbar) activity.findViewById(R.id.toolBarMutilSelect);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getMenu().performIdentifierAction(R.id.menu_playnext, 0);
        settle();
        assertEquals(View.GONE, bar.getVisibility());
        List<String> queue = queue();
        // Play next inserts every row of the list right after the current song c. For a 3-row list
        // the queue becomes [a, c, a, b, c, b], so its size is 3 plus the row count and the old
        // tail b stays last.
        assertEquals(3 + list.getAdapter().getItemCount(), queue.size());
        assertEquals(Arrays.asList(a, c, a, b, c), queue.subList(0, 5));
        assertEquals(b, queue.get(queue.size() - 1));
        // The first song inserted after c is a, so next plays it.
        output().next();
        assertEquals(a, playing());
    }

    @Test
    public void notificationMediaKeysAndHeadsetDriveThePlayer() throws Exception {
        RecyclerView list = songList(AppHost.launch(), 2);
        String first = title(list, 0), second = title(list, 1);
        tap(list, 0);
        Output output = output();
        List<String> queue = queue();
        // The queue's last song is where going back from the first song lands.
        String last = queue.get(queue.size() - 1);

        notificationButton(output, "ACTION_NEXT");
        assertEquals(second, playing());
        notificationButton(output, "ACTION_BACK");
        // The first back returns to the first song; the second wraps around to the last song in
        // the queue.
        notificationButton(output, "ACTION_BACK");
        assertEquals(last, playing());
        notificationButton(output, "ACTION_TOGGLE_NOTIFI");
        assertFalse(output.isPlaying());

        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(output.isPlaying());
        // From the last song, next wraps around to the first.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(first, playing());
        // A key-up event is ignored; only ACTION_DOWN moves playback.
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(first, playing());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(last, playing());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(output.isPlaying());
        assertEquals(last, playing());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(output.isPlaying());
        assertEquals(last, playing());

        // A headset plug broadcast with state 0 means the headset was pulled out, and playback
        // pauses.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertFalse(output.isPlaying());

        // exit from the notification while the app is on screen only turns the player off
        output.play();
        // The app is still in the foreground here, which is why exit only stops the player.
        assertFalse(IxsaNiaPlayer.getInstance().isOnBackground());
        notificationButton(output, "ACTION_EXIT");
        assertFalse(output.isPlaying());
        // Exit also takes the service out of the foreground.
        assertTrue(shadowOf((Service) output).isForegroundStopped());
    }

    @Test
    public void shuffleAndRepeatChosenBeforeARestartAreStillOn() throws Exception {
        tap(songList(AppHost.launch(), 2), 0);
        activity.findViewById(R.id.miniPlayingShuffle).performClick();
        activity.findViewById(R.id.miniPlayingRepeat).performClick();
        // still playing, so leaving keeps the music on in the background instead of ending
        assertTrue(output().isPlaying());
        // Because a song is still playing, leaving sends the player to the background instead of
        // ending it.
        activity.onBackPressed();
        settle();
        assertTrue(IxsaNiaPlayer.getInstance().isOnBackground());

        // a new process: the queue is gone and the launcher runs the first setup again
        AudioManger.instance = null;
        // Resetting the queue singleton and the player state stands in for a new process, so the
        // next launch runs the first setup again.
        IxsaNiaPlayer.getInstance().setState(0);
        RecyclerView list = songList(AppHost.launch(), 2);
        // Shuffle and repeat read back as on, so they were kept across the restart rather than
        // held in the cleared queue.
        assertTrue(AudioManger.getInstance().isRandom());
        assertTrue(AudioManger.getInstance().isRepeat());
        // with repeat on, the end of a song plays it again
        String song = title(list, 1);
        tap(list, 1);
        songEnds();
        assertEquals(song, playing());
        assertTrue(output().isPlaying());
    }

    private RecyclerView songList(final MainActivity main, final int rows) throws Exception {
        // Recorded first, since miniTitle and chooseInRowMenu read the activity from this field.
        activity = main;
        final RecyclerView[] list = new RecyclerView[1];
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment online = main.getSupportFragmentManager().findFragmentById(R.id.content);
                if (online == null) {
                    return false;
                }
                for (Fragment tab : online.getChildFragmentManager().getFragments()) {
                    if (tab instanceof OnlineSearchFragment && tab.getView() != null) {
                        list[0] = (RecyclerView) tab.getView().findViewById(R.id.songsRecycleView);
                    }
                }
                // Counts laid-out child views rather than adapter items, so the rows the tests
                // read by position already have holders.
                return list[0] != null && list[0].getChildCount() >= rows;
            }
        }, 10000);
        return list[0];
    }

    private static View row(RecyclerView list, int position) {
        // Returns the row's view only for a position that is laid out; otherwise the null holder
        // throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.songTitle)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        // The click goes to the row's songLayout view, the one that handles taps.
        row(list, position).findViewById(R.id.songLayout).performClick();
        settle();
    }

    private String miniTitle() {
        return ((TextView) activity.findViewById(R.id.miniPlayingTitle)).getText().toString();
    }

    /** Runs the main looper a little, so posted work and the next frame's layout are done. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void songEnds() {
        // One second past the song's length, so the completion callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayerHost.DURATION + 1000));
    }

    private static Output output() {
        final Output[] output = new Output[1];
        // The callback gets the bound service; settle runs the looper so it fires before the
        // result is returned, and the result stays null if it has not.
        IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output bound) {
                output[0] = bound;
            }
        });
        settle();
        return output[0];
    }

    private static String playing() {
        return output().getCurrSong().getTitle();
    }

    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        // Lists titles in queue order, not the order in which songs were played.
        for (Song song : AudioManger.getInstance().getPlayingList()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** Opens the row's menu button and picks the item from the popup window it shows. */
    private void chooseInRowMenu(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.button).performClick();
        settle();
        // The row's popup is the newest window, so the last view held by the window manager is
        // searched for its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by menu id rather than position, so the order of the menu does not
            // matter.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth-first and returns the first ListView found; a view that is not a
        // ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void notificationButton(Output output, String action) throws Exception {
        // Only the most recent foreground notification is searched, so its buttons match the
        // current state of playback.
        Notification notification = shadowOf((Service) output).getLastForegroundNotification();
        for (Notification.Action button : notification.actions) {
            // Buttons are matched by the end of their intent's action, a dot followed by the given
            // name.
            if (shadowOf(button.actionIntent).getSavedIntent().getAction().endsWith("." + action)) {
                button.actionIntent.send();
                settle();
                return;
            }
        }
        fail("no notification button " + action);
    }

    private static void mediaKey(int keyAction, int keyCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package sends the media-button broadcast only to receivers in this app.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode)));
        settle();
    }
}
