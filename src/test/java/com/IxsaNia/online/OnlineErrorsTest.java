/*
 * Drives the online search tab into its failure states: a query with no match, a missing network,
 * a last page reached, a load-more cut off and then retried, and a client id that is refused. It
 * reuses OnlineSearchTest's static helpers to open the screen, search and wait for rows. The local
 * shown helper polls through AppHost.waitFor until a given layout inside the tab becomes visible.
 */
package com.IxsaNia.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.IxsaNia.online.OnlineSearchTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineErrorsTest {

    @Test
    public void aQueryWithoutMatchShowsNoSongFound() throws Exception {
        MainActivity activity = openOnline();
        search(activity, "zzqx");
        shown(tab(activity, OnlineSearchFragment.class), R.id.noSongLayout);
        // rows waits until the adapter holds zero rows, and the assert confirms that count.
        assertEquals(0, rows(tab(activity, OnlineSearchFragment.class), 0, null).getAdapter().getItemCount());
    }

    @Test
    public void withTheNetworkOffTheTabShowsNoNetwork() throws Exception {
        MainActivity activity = openOnline();
        // Waiting for the first 4 rows means the initial load has finished before the network is
        // cut.
        rows(tab(activity, OnlineSearchFragment.class), 4, null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes getActiveNetworkInfo report no connection for the next
        // search.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(activity, "house");
        shown(tab(activity, OnlineSearchFragment.class), R.id.noNetworkLayout);
    }

    @Test
    public void scrollingPastTheLastPageSaysNoMoreSongs() throws Exception {
        MainActivity activity = openOnline();
        search(activity, "house");
        Fragment searchTab = tab(activity, OnlineSearchFragment.class);
        // The 13 rows are the whole result, so the load-more that follows finds nothing further
        // and the count stays at 13.
        rows(searchTab, 13, "Glasshouse Party");
        scrollToEnd(searchTab);
        toast(activity.getString(R.string.toast_nomore_song));
        assertEquals(13, rows(searchTab, 13, null).getAdapter().getItemCount());
    }

    @Test
    public void aLoadMoreCutOffFromTheNetworkCanBeTriedAgain() throws Exception {
        MainActivity activity = openOnline();
        search(activity, "e");
        Fragment searchTab = tab(activity, OnlineSearchFragment.class);
        rows(searchTab, 20, null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The saved NetworkInfo is put back below, so the second load-more runs with the same
        // connection the first page used.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(searchTab);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        scrollToEnd(searchTab);
        // The first attempt adds nothing; the retry adds the next page, taking the list from 20 to
        // 36 rows.
        rows(searchTab, 36, null);
    }

    @Test
    public void aClientIdTheServiceDidNotIssueIsRefused() throws Exception {
        // The id is stored before launch, so the very first request already uses it.
        AppPreferents.getInstance(RuntimeEnvironment.getApplication()).setSoundCloudId("stale0client0id");
        MainActivity activity = openOnline();
        shown(tab(activity, OnlineSearchFragment.class), R.id.noNetworkLayout);
        // The refused id is still stored afterwards; the error screen does not clear or replace
        // it.
        assertEquals("stale0client0id", AppPreferents.getInstance(activity).getSoundCloudId());
    }

    /**
     * Polls with a limit of 10000 passed to AppHost.waitFor. It expects the tab to have a view and
     * the layout to exist, otherwise the check throws inside the callable.
     */
    private static void shown(final Fragment tab, final int layout) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView().findViewById(layout).getVisibility() == View.VISIBLE;
            }
        }, 10000);
    }
}
