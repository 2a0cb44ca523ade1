/*
 * Exercises the online screen's tabs other than search: top charts with load-more and refresh, the
 * genre list with a genre's song list nested inside it, and trending with its end-of-list message.
 * openTab opens the online screen through OnlineSearchTest.openOnline and clicks a tab by its
 * position. The genre test also follows how the action bar title, the drawer indicator and the
 * back arrow change as the user moves between tabs and back out of a genre.
 */
package com.IxsaNia.online;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OnlineSongsFragment;
import com.IxsaNia.UI.fragment.OnlineTopChartFragment;
import com.IxsaNia.UI.fragment.OnlineTopGenresFragment;
import com.IxsaNia.UI.fragment.OnlineTrendingFragment;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static com.IxsaNia.online.OnlineSearchTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineTabsTest {

    @Test
    public void topChartsPageByPlaysLoadMoreAndRefresh() throws Exception {
        MainActivity activity = openTab(1);
        Fragment charts = tab(activity, OnlineTopChartFragment.class);
        rows(charts, 20, "Neon Fjord");
        // One load-more adds 16 rows (20 to 36) and keeps the first row in place.
        scrollToEnd(charts);
        RecyclerView list = rows(charts, 36, "Neon Fjord");
        assertEquals("Copper Skyline", title(list, 35));
        // A refresh drops the extra page and reloads only the first 20 rows.
        pull(charts);
        rows(charts, 20, "Neon Fjord");
    }

    @Test
    public void genresListOpensAGenresSongsAndBackReturns() throws Exception {
        MainActivity activity = openTab(2);
        Fragment genres = tab(activity, OnlineTopGenresFragment.class);
        RecyclerView list = (RecyclerView) genres.getView().findViewById(R.id.genresRecycleView);
        assertEquals(26, list.getAdapter().getItemCount());
        // Row 22 may not be laid out yet, so it is scrolled into view before its holder is read.
        list.scrollToPosition(22);
        AppHost.idle();
        TextView techno = (TextView) list.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.genreName);
        assertEquals("techno", techno.getText().toString());
        techno.performClick();
        AppHost.idle();

        assertEquals("techno", activity.getSupportActionBar().getTitle().toString());
        // The genre's songs are a child fragment of the genres tab, placed in its genresLayout
        // container.
        Fragment songs = genres.getChildFragmentManager().findFragmentById(R.id.genresLayout);
        RecyclerView songList = rows(songs, 3, "Iron Loop");
        Set<String> titles = new HashSet<>();
        // The three titles are collected into a set, so their order in the list is not checked.
        for (int i = 0; i < 3; i++) {
            titles.add(title(songList, i));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Iron Loop", "Concrete Pulse", "Sodium Hours")), titles);
        // an action on selected songs ends the genre's multi-select
        songList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((Toolbar) activity.findViewById(R.id.toolBarMutilSelect)).getMenu().performIdentifierAction(R.id.menu_playnext, 0);
        AppHost.idle();
        assertFalse(((OnlineSongsFragment) songs).getSongAdapter().isMutilSelect());

        // another tab shows the online title with the drawer; coming back shows the genre's again
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.viewpagertab);
        tabs.getTabAt(1).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.online_title), activity.getSupportActionBar().getTitle().toString());
        // While a genre is open, the drawer indicator gives way to a back arrow; switching to
        // another tab brings the drawer indicator back.
        assertTrue(activity.mDrawerToggle.isDrawerIndicatorEnabled());
        tabs.getTabAt(2).performClick();
        AppHost.idle();
        assertEquals("techno", activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.mDrawerToggle.isDrawerIndicatorEnabled());

        // the toolbar's back arrow returns to the genre list
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolBar);
        ImageButton back = null;
        // Keeps the last ImageButton among the toolbar's children, which is taken to be the
        // navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                back = (ImageButton) toolbar.getChildAt(i);
            }
        }
        assertTrue(back != null && back.isShown() && back.getDrawable() != null);
        back.performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.online_title), activity.getSupportActionBar().getTitle().toString());
        // Going back removes the genre's song fragment, so its container is empty again.
        assertNull(genres.getChildFragmentManager().findFragmentById(R.id.genresLayout));
    }

    @Test
    public void trendingShowsTheLastYearsSongsByLikesUntilNoneIsLeft() throws Exception {
        MainActivity activity = openTab(3);
        Fragment trending = tab(activity, OnlineTrendingFragment.class);
        RecyclerView list = rows(trending, 20, "Neon Fjord");
        assertEquals("Glasshouse Party", title(list, 1));
        // None of the first 20 rows is that song, even though it is not among the rows loaded
        // after it either.
        for (int i = 0; i < 20; i++) {
            assertFalse("Firefly Circuit".equals(title(list, i)));
        }
        scrollToEnd(trending);
        toast("Stop load more");
        // The end-of-list message leaves the list at its first 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    static MainActivity openTab(int position) throws Exception {
        MainActivity activity = openOnline();
        ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getTabAt(position).performClick();
        AppHost.idle();
        return activity;
    }
}
