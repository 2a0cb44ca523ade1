/*
 * Tests the visualization theme screen against a stub HTTP server routed for themes.example. It
 * covers listing the server's packs, downloading one and making it current, switching between
 * installed presets, a trial timing out, refusing unsafe packs, blocking a second download during
 * one, and an unreachable server. setUp launches the activity and takes the player's preset
 * manager, and tearDown releases it. Downloads and rendering run off the test thread, so the tests
 * poll the manager's current preset or Robolectric's toast record. A second
 * VisualizationPresetManager shows what a new start would load.
 */
package com.IxsaNia.theme;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.stub.AppHost;
import com.IxsaNia.stub.StubServer;
import com.IxsaNia.stub.ThemeServerStub;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Both texts are compared exactly with the shown toasts.
     */
    private static final String TRIAL = "This preset is a trial !It will be off after a few of minutes!Please purchase to use forever!";
    private static final String REFUSED = "Can't download this pack!!!";
    private MainActivity activity;
    private VisualizationPresetManager manager;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        activity = AppHost.launch();
        manager = IxsaNiaPlayer.getInstance().getVisualizationPresetManager();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void themesListTheServersPacksAndATapDownloadsOneThatBecomesCurrent() throws Exception {
        RecyclerView list = openThemes(3);
        // configs.ini holds packs 0..2; they are listed last first.
        assertEquals("Wave Lines", text(list, 0, R.id.themeName));
        assertEquals("Waves", text(list, 0, R.id.themeCategory));
        PackManager packManager = manager.getPackManager();
        // The screen's own progress listener is kept and wrapped, so the progress bar still
        // updates while every percent is recorded.
        final PackManager.updateDownloadingProgress shown = packManager.getUpdateDownloadingProgress();
        final List<Integer> percents = new ArrayList<>();
        packManager.setUpdateDownloadingProgress(new PackManager.updateDownloadingProgress() {
            @Override
            public void onDownloadingProgress(int percent) {
                percents.add(percent);
                shown.onDownloadingProgress(percent);
            }
        });

        // Tapping row 0 downloads Wave Lines, which the test expects to become preset 103.
        tap(list, 0);
        waitForCurrent(103);
        // The new visualization fades in with the trial notice.
        waitForToast(TRIAL, 10000);
        assertTrue(ShadowToast.showedToast("Downloaded!"));
        // The last reported percent is 100; the bar ends at 100 and is then hidden.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.downloadProgress);
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        // The pack's files are written under base_path in the folder wave_lines.
        assertTrue(new File(IxsaNiaPlayer.base_path + "wave_lines/preset.ini").isFile());
        assertEquals("preset.ini", manager.getCurrentPreset().getConfigFile());
        assertEquals(activity.getString(R.string.theme_current), text(list, 0, R.id.themeState));
        // Installed presets and the current one are kept across starts.
        VisualizationPresetManager restarted = new VisualizationPresetManager(activity);
        assertEquals(103, restarted.getCurrentPreset().getId());
        assertEquals(1, restarted.getPresets().size());
    }

    @Test
    public void choosingAnotherInstalledPresetSwitchesToIt() throws Exception {
        RecyclerView list = openThemes(3);
        tap(list, 0);
        waitForCurrent(103);
        waitForToast(TRIAL, 10000);
        // The toast record is cleared, so the next wait only succeeds on a new trial toast.
        ShadowToast.reset();
        tap(list, 1);
        waitForCurrent(102);
        // The shown preset fades out and the downloaded one fades in.
        waitForToast(TRIAL, 10000);

        // The installed button switches the list to the two downloaded presets, with Wave Lines
        // first.
        activity.findViewById(R.id.installedThemesButton).performClick();
        AppHost.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Wave Lines", text(list, 0, R.id.themeName));
        assertEquals(activity.getString(R.string.theme_installed), text(list, 0, R.id.themeState));
        ShadowToast.reset();
        tap(list, 0);
        // The id is checked right after the tap, so choosing an installed preset switches without
        // any download.
        assertEquals(103, manager.getCurrentPreset().getId());
        waitForToast(TRIAL, 10000);
        assertEquals(activity.getString(R.string.theme_current), text(list, 0, R.id.themeState));
        assertEquals(103, new VisualizationPresetManager(activity).getCurrentPreset().getId());
    }

    @Test
    public void anUnboughtPresetTimesOutAfterItsLifetime() throws Exception {
        RecyclerView list = openThemes(3);
        tap(list, 2);
        waitForCurrent(101);
        waitForToast(TRIAL, 10000);
        // 1000 frames of the 60 per second render loop.
        waitForToast("Time out!You need to purchase it for continue!", 40000);
        // The manager's onTimeoutListener saved the timed-out trial: a restart keeps it.
        VisualizationPreset saved = new VisualizationPresetManager(activity).getPresets().get(0);
        // The timed-out trial is the first stored preset and is marked as timed out.
        assertEquals(101, saved.getId());
        assertTrue(saved.isTimeOut());
    }

    @Test
    public void packsWithAnUnknownIdOrAPathOutsideBasePathAreRefused() throws Exception {
        // The stub's configs file is read from the working directory and extended with a fourth
        // pack whose path climbs out of base_path.
        final byte[] configs = Files.readAllBytes(Paths.get("stubs/data/themes/configs.ini"));
        routeThemes(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Requests for configs.ini get the four-pack listing; any other path gets a pack
                // file that names one file.
                String extra = exchange.getRequestURI().getPath().endsWith("configs.ini")
                        ? new String(configs, "UTF-8") + "num_packs=4\npack_3_id=104\npack_3_name=Outside\npack_3_path=../../outside\npack_3_download_config=pack.ini\n"
                        : "file_num=1\nfile_0=evil.ini\n";
                StubServer.send(exchange, 200, "text/plain", extra.getBytes("UTF-8"));
            }
        });
        // Pack id 999 is not in the listing, so the download is refused with the REFUSED toast.
        manager.getPackManager().downloadPack(999);
        AppHost.idle();
        assertTrue(ShadowToast.showedToast(REFUSED));
        ShadowToast.reset();

        RecyclerView list = openThemes(4);
        assertEquals("Outside", text(list, 0, R.id.themeName));
        tap(list, 0);
        waitForToast(REFUSED, 5000);
        // The folder outside base_path must not be created, and no preset is installed.
        assertFalse(new File(IxsaNiaPlayer.base_path + "../../outside").exists());
        assertEquals(0, manager.getPresets().size());
    }

    @Test
    public void aSecondDownloadDuringOneMustWait() throws Exception {
        // The latch holds every pack.ini request on the server thread for up to 10 seconds, so the
        // first download is still running when the second tap comes.
        final CountDownLatch release = new CountDownLatch(1);
        final ThemeServerStub server = new ThemeServerStub();
        routeThemes(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("pack.ini")) {
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                // Once released, the request is answered by the normal theme stub.
                server.handle(exchange);
            }
        });
        RecyclerView list = openThemes(3);
        tap(list, 1);
        tap(list, 2);
        // The second tap is refused. Releasing the latch lets the first download finish as preset
        // 102, the only one installed.
        waitForToast("Can't download at this time!Please wait for others done!!!", 5000);
        release.countDown();
        waitForCurrent(102);
        assertEquals(1, manager.getPresets().size());
    }

    @Test
    public void theServerDownLeavesTheListEmpty() throws Exception {
        // With the route removed, the pack manager is polled until it reports state 3. The list
        // then has no rows, and the empty text is visible.
        StubServer.unroute("themes.example");
        activity.loadThemesView();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getPackManager().getState() == 3;
            }
        }, 5000);
        AppHost.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.themesRecycleView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noThemeText).getVisibility());
    }

    private static void routeThemes(HttpHandler handler) {
        StubServer.route("themes.example", handler);
    }

    /**
     * Loads the themes view and polls until the adapter count is exactly rows, so any other count
     * runs into the timeout.
     */
    private RecyclerView openThemes(final int rows) throws Exception {
        activity.loadThemesView();
        AppHost.idle();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.themesRecycleView);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        }, 5000);
        return list;
    }

    /**
     * A null current preset counts as not yet. Idling afterwards applies the screen updates from
     * the switch.
     */
    private void waitForCurrent(final int id) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getCurrentPreset() != null && manager.getCurrentPreset().getId() == id;
            }
        }, 10000);
        AppHost.idle();
    }

    /**
     * showedToast matches any toast shown since the last reset, not only the latest one.
     */
    private static void waitForToast(final String text, long timeoutMs) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        }, timeoutMs);
    }

    /**
     * Scrolling first makes sure the row's view holder is bound before it is clicked.
     */
    private static void tap(RecyclerView list, int row) {
        list.scrollToPosition(row);
        AppHost.idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.idle();
    }

    /**
     * Idles first, so pending rebinds, such as a state change to current, are shown before the
     * text is read.
     */
    private static String text(RecyclerView list, int row, int id) {
        AppHost.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
