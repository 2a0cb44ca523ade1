/*
 * Drives the playlist screen through the real activity: creating a playlist from the add button's
 * dialog, checking that a sideways swipe over the list opens the drawer without opening the
 * playlist, and checking that the stored name is still there once the database singletons are
 * cleared. PlaylistMenuTest and PlaylistSongsTest import its static helpers, so those helpers must
 * keep their order of steps. start clears the singletons before AppHost launches. open idles the
 * looper before it reads the fragment. dialog, ok and cancel idle, so the latest dialog and the
 * effects of its buttons are in place before a test asserts anything.
 */
package com.IxsaNia.playlist;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.databases.dao.*;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistCreateTest {

    @Test
    public void theAddButtonCreatesAListedPlaylistThatARestartKeeps() throws Exception {
        MainActivity activity = start();
        PlaylistFragment fragment = open(activity);
        fragment.getView().findViewById(R.id.addPlaylistButton).performClick();
        Dialog dialog = dialog();
        type(dialog, "Chill");
        ok(dialog);
        // The dialog closes only because the name was accepted; in PlaylistMenuTest an empty or
        // duplicate name keeps it open.
        assertFalse(dialog.isShowing());
        assertEquals("Chill", ((TextView) row(fragment, 0).findViewById(R.id.playlistName)).getText().toString());
        // The empty-state layout is hidden once one row exists.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.no_playlist_layout).getVisibility());

        View grid = fragment.getView().findViewById(R.id.playlistRecycleview);
        // The touch moves 100 px to the right over 50 ms, from x=10 to x=110, starting near the
        // left edge. It is a swipe meant for the drawer, not a tap on the card.
        int x = 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + 100, 30, 0));
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // computeScroll is called on each poll so the drawer's settle animation keeps advancing
        // while isDrawerOpen is checked.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                drawer.computeScroll();
                return drawer.isDrawerOpen(Gravity.LEFT);
            }
        }, 3000);
        // The swipe started on the card does not open its playlist too.
        assertNull(fragment.getChildFragmentManager().findFragmentById(R.id.playlistContent));

        // With the cached helper and DAO instances cleared, the lookup below cannot reuse the
        // objects that wrote the playlist.
        restart();
        assertEquals(Collections.singletonList("Chill"), PlaylistDao.getInstance(activity).getListString());
    }

    /**
     * Clears the database singletons and the AudioManger instance before AppHost sets up and
     * launches, so no test inherits instances built by an earlier one.
     */
    static MainActivity start() throws Exception {
        restart();
        AudioManger.instance = null;
        AppHost.setUp();
        return AppHost.launch();
    }

    /**
     * Uses reflection on the private static instance field of each listed class. Only a value that
     * is a DatabaseHelper is closed before its field is set to null; the DAO instances are just
     * dropped.
     */
    static void restart() throws Exception {
        for (Class c : new Class[]{DatabaseHelper.class, PlaylistDao.class, PlaylistSongDao.class, SongDao.class, HideFolderDao.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) instanceof DatabaseHelper) ((DatabaseHelper) field.get(null)).close();
            field.set(null, null);
        }
    }

    /**
     * Polls the player until its current song has the given id; a null current song counts as not
     * there yet.
     */
    static void waitForSong(final long id) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Song now = IxsaNiaPlayer.getInstance().getCurrent_song();
                return now != null && now.getId() == id;
            }
        }, 5000);
    }

    /**
     * Idling the main looper for 200 ms lets the fragment transaction commit before the fragment
     * in R.id.content is read. The cast fails if another fragment is shown there.
     */
    static PlaylistFragment open(MainActivity activity) {
        activity.loadPlaylistView();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return (PlaylistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The adapter may not have bound the position yet, so this polls for a view holder before it
     * returns that holder's item view.
     */
    static View row(View list, final int position) throws Exception {
        final RecyclerView recyclerView = (RecyclerView) list;
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recyclerView.findViewHolderForAdapterPosition(position) != null;
            }
        }, 3000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(PlaylistFragment fragment, int position) throws Exception {
        return row(fragment.getView().findViewById(R.id.playlistRecycleview), position);
    }

    /**
     * Always returns the overflow button of the first row.
     */
    static View menu(PlaylistFragment fragment) throws Exception {
        return row(fragment, 0).findViewById(R.id.button);
    }

    /**
     * Idles first, so a dialog opened by the preceding click is showing before Robolectric's
     * latest dialog is taken.
     */
    static Dialog dialog() {
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.playlistNameEditText)).setText(text);
    }

    /**
     * button1 is the platform id of an alert dialog's positive button and button2 that of its
     * negative one. Idling afterwards lets the toasts and list updates from the click run.
     */
    static void ok(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        AppHost.idle();
    }

    static void cancel(Dialog dialog) {
        dialog.findViewById(android.R.id.button2).performClick();
        AppHost.idle();
    }

    /**
     * Opens the popup, then takes the window added last to the shadow window manager and searches
     * it for the ListView of menu items. It clicks the first item whose id matches and clicks
     * nothing if none does.
     */
    static void pick(View menuButton, int itemId) {
        menuButton.performClick();
        AppHost.idle();
        ShadowWindowManagerImpl windows = Shadow.extract(menuButton.getContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        AppHost.idle();
    }

    /**
     * Depth-first search that stops at the first ListView it finds; returns null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        ListView list = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; list == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            list = findList(((ViewGroup) view).getChildAt(i));
        }
        return list;
    }
}
