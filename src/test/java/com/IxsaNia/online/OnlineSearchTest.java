/*
 * Tests searching from the online screen and provides static helpers that the other online and
 * offline test classes import. openOnline launches the app and picks the first drawer entry.
 * search expands the toolbar's search item and submits the query. tab, rows and toast poll through
 * AppHost.waitFor until a fragment, a row count or a toast appears, and title scrolls a row into
 * view before reading it. pull and scrollToEnd start a refresh or a load-more on the tab's
 * MaterialRefreshLayout and then run the looper until it is idle.
 */
package com.IxsaNia.online;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.jokernteam.refreshandloadmore.MaterialRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    @Test
    public void aQueryWithASpaceFillsTheSearchTab() throws Exception {
        MainActivity activity = openOnline();
        search(activity, "deep house");
        RecyclerView list = rows(tab(activity, OnlineSearchFragment.class), 4, "Slow Orbit House");
        // The submitted query, space included, becomes the action bar title.
        assertEquals("deep house", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Moss and Marble", title(list, 3));
    }

    @Test
    public void typingShowsSuggestionsAndATapSearchesIt() throws Exception {
        final MainActivity activity = openOnline();
        final SearchView box = searchBox(activity);
        // Passing false only types the text without submitting it, so the result can only come
        // from suggestions.
        box.setQuery("ho", false);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null just after typing, so it is checked before its
                // count.
                return box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() == 5;
            }
        }, 10000);
        AutoCompleteTextView text = (AutoCompleteTextView) box.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        assertFalse(box.getSuggestionsAdapter().getCursor().isClosed());
        View row = box.getSuggestionsAdapter().getView(0, null, box);
        assertEquals("house of echoes", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // Calls the suggestion list's click listener directly with a null parent, the way a tap on
        // row 0 reaches it.
        text.getOnItemClickListener().onItemClick(null, row, 0, 0);
        rows(tab(activity, OnlineSearchFragment.class), 1, "House of Echoes");
        assertEquals("house of echoes", activity.getSupportActionBar().getTitle().toString());
    }

    static MainActivity openOnline() throws Exception {
        AppHost.setUp();
        MainActivity activity = AppHost.launch();
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Drawer position 0 is the entry that opens the online screen, as each caller then finds
        // the online tabs.
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
        return activity;
    }

    static SearchView searchBox(MainActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolBar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        // the box refills itself with the shown query 50 ms after it opens; the user types after
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (SearchView) item.getActionView();
    }

    static void search(MainActivity activity, String query) throws Exception {
        // Waiting for the search tab's view first means the submitted query reaches a tab that
        // already exists.
        tab(activity, OnlineSearchFragment.class);
        // true submits the query as well as setting the text.
        searchBox(activity).setQuery(query, true);
    }

    /**
     * The tab of that class once its view exists.
     */
    static Fragment tab(final MainActivity activity, final Class<? extends Fragment> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment online = activity.getSupportFragmentManager().findFragmentById(R.id.content);
                // Scans the child fragments of whatever sits in the content frame; if more than
                // one matches, the last one with a view wins.
                for (Fragment tab : online.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(tab) && tab.getView() != null) {
                        found[0] = tab;
                    }
                }
                // A tab whose view has not been created yet is skipped, so polling goes on until
                // it has one.
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }

    /**
     * The tab's song list once it holds that many rows, the first titled first (null: any).
     */
    static RecyclerView rows(Fragment tab, final int count, final String first) throws Exception {
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.songsRecycleView);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the count and, when given, the first title must match in the same poll. For
                // example, rows(tab, 20, "Neon Fjord") keeps waiting while 20 rows are present but
                // row 0 shows another title.
                return list.getAdapter().getItemCount() == count && (first == null || first.equals(title(list, 0)));
            }
        }, 10000);
        return list;
    }

    static String title(RecyclerView list, int position) {
        // Scrolling first and idling lets the RecyclerView lay out and bind that position before
        // its holder is looked up.
        list.scrollToPosition(position);
        AppHost.idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A position that is still not laid out gives null rather than throwing, so rows keeps
        // polling instead of failing.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.songTitle)).getText().toString();
    }

    static void toast(final String text) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so an earlier toast with the same text
                // could already satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
    }

    static void pull(Fragment tab) {
        ((MaterialRefreshLayout) tab.getView().findViewById(R.id.refreshAndLoadMore)).autoRefresh();
        AppHost.idle();
    }

    static void scrollToEnd(Fragment tab) {
        ((MaterialRefreshLayout) tab.getView().findViewById(R.id.refreshAndLoadMore)).autoRefreshLoadMore();
        AppHost.idle();
    }
}
