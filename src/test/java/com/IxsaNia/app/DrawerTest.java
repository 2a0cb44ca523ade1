/*
 * Robolectric test that taps each row of the main activity's drawer list in turn and checks the
 * action bar title and the fragment shown in R.id.content. The row with title 0 and screen null is
 * a divider, and tapping it must leave the title as it was.
 */
package com.IxsaNia.app;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.AudioEffectFragment;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.fragment.SettingsFragment;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.stub.AppHost;
import com.IxsaNia.theme.fragment.ThemeFragment;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerRowOpensItsScreenAndTheDividerDoesNothing() throws Exception {
        AppHost.setUp();
        MainActivity activity = AppHost.launch();
        // titles and screens are indexed by drawer row. Row 0's title entry is not used, since the
        // online screen is titled with the stored search key.
        int[] titles = {R.string.online_title, R.string.offline_title, R.string.playlists_title, R.string.themes_title,
                0, R.string.audio_effect_settings_title, R.string.settings_title};
        Class[] screens = {OnlineFragment.class, OfflineFragment.class, PlaylistFragment.class, ThemeFragment.class,
                null, AudioEffectFragment.class, SettingsFragment.class};
        for (int row = 0; row < titles.length; row++) {
            CharSequence before = activity.getSupportActionBar().getTitle();
            click(activity, row);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
            if (titles[row] == 0) {
                assertEquals(before, activity.getSupportActionBar().getTitle());
                continue;
            }
            String title = row == 0 ? AppPreferents.getInstance(activity).getSearchKey() : activity.getString(titles[row]);
            assertEquals(title, activity.getSupportActionBar().getTitle().toString());
            assertTrue(screens[row].isInstance(shown));
        }
    }

    private static void click(MainActivity activity, int row) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Scrolling first lays the row out, because findViewHolderForAdapterPosition finds only
        // attached rows. Idling lets layout and the fragment change finish before the asserts.
        drawer.scrollToPosition(row);
        AppHost.idle();
        drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.idle();
    }
}
