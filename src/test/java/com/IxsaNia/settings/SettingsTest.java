/*
 * Tests two settings reached through drawer item 6. Choosing the offline start-up mode must make
 * the next launch open the offline screen. Choosing a language must store its code and restart the
 * activity in it. A lifecycle callback on the application records every created activity, so the
 * restarted screen is the last entry in that list.
 */
package com.IxsaNia.settings;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        activity = AppHost.launch();
    }

    @Test
    public void offlineStartUpModeOpensTheOfflineScreenAtTheNextStart() throws Exception {
        // The spinner position passed is the StartupMode constant itself, so the test assumes the
        // spinner's order matches those constants.
        choose(R.id.startupModeSpinner, Constants.StartupMode.OFFLINE);
        assertEquals(Constants.StartupMode.OFFLINE, AppPreferents.getInstance(activity).getStartUpMode());

        // A new launch must read the stored mode and open the offline fragment with its title.
        MainActivity next = AppHost.launch();
        assertEquals(next.getString(R.string.offline_title), next.getSupportActionBar().getTitle().toString());
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OfflineFragment);
    }

    @Test
    public void aChosenLanguageRestartsTheScreenInIt() throws Exception {
        final List<Activity> created = new ArrayList<Activity>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                created.add(a);
            }
            public void onActivityStarted(Activity a) {
            }
            public void onActivityResumed(Activity a) {
            }
            public void onActivityPaused(Activity a) {
            }
            public void onActivityStopped(Activity a) {
            }
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
            public void onActivityDestroyed(Activity a) {
            }
        });
        // Choosing Spanish stores "es" and creates a new activity. The tab text checks that
        // resources were loaded for that locale.
        choose(R.id.languageSpinner, Constants.LocaleKey.SPANISH);
        assertEquals("es", AppPreferents.getInstance(activity).getLocaleCode());

        MainActivity restarted = (MainActivity) created.get(created.size() - 1);
        assertNotSame(activity, restarted);
        assertEquals("es", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Éxitos", topChartsTab(restarted));

        // a code with a region, such as Brazil's, applies too
        activity = restarted;
        choose(R.id.languageSpinner, Constants.LocaleKey.PORTUGUESE_BRAZIL);
        restarted = (MainActivity) created.get(created.size() - 1);
        assertEquals("Mais tocadas", topChartsTab(restarted));
    }

    /**
     * The tab at index 1 is cast to TextView, so the tabs must be plain text views.
     */
    private static String topChartsTab(MainActivity screen) {
        return ((TextView) ((SmartTabLayout) screen.findViewById(R.id.viewpagertab)).getTabAt(1)).getText().toString();
    }

    /**
     * Idles after the scroll, the click and the selection. The settings screen then exists before
     * setSelection, and the selection's effects, such as a restart, run before the method returns.
     */
    private void choose(int spinnerId, int position) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        drawer.scrollToPosition(6);
        AppHost.idle();
        drawer.findViewHolderForAdapterPosition(6).itemView.performClick();
        AppHost.idle();
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        AppHost.idle();
    }
}
