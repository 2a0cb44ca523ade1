package com.IxsaNia.stub;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.IxsaNia.UI.activity.LogoActivity;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in (stubs/): does only what Android and the user would do around the app under
 * Robolectric: starts the stand-in servers, grants the runtime permissions (the user's "Allow"),
 * binds the player service, fills the device's media store, and launches the app as the launcher
 * does. The tests and the start (StartApp) use it.
 */
public class AppHost {

    public static void setUp() throws Exception {
        setUp(true);
    }

    public static void setUp(boolean grantPermissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        newProcess();
        SoundCloudStub.install();
        ThemeServerStub.install();
        StubServer.start();
        if (grantPermissions) {
            grantPermissions();
        }
        PlayerHost.install(app);
        MediaStoreStub.install(app);
    }

    /**
     * Robolectric keeps the app's classes loaded from one test to the next; a new process would
     * start with its singletons and static state empty.
     */
    static void newProcess() throws Exception {
        String[][] statics = {
                {"com.IxsaNia.UI.provider.AudioManger", "instance"},
                {"com.IxsaNia.UI.offline_provider.impl.OfflineProvider", "instance"},
                {"com.IxsaNia.UI.databases.DatabaseHelper", "instance"},
                {"com.IxsaNia.UI.databases.dao.PlaylistDao", "instance"},
                {"com.IxsaNia.UI.databases.dao.PlaylistSongDao", "instance"},
                {"com.IxsaNia.UI.databases.dao.SongDao", "instance"},
                {"com.IxsaNia.UI.databases.dao.HideFolderDao", "instance"},
                {"com.IxsaNia.theme.provider.impl.ThemesProvider", "instance"},
                {"com.IxsaNia.UI.ulti.StaticVariables", "offlineSearchKey"},
        };
        for (String[] field : statics) {
            java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        MainActivity.currenNavigationPosition = 0;
    }

    public static void grantPermissions() {
        ShadowApplication shadowApplication = shadowOf(RuntimeEnvironment.getApplication());
        shadowApplication.grantPermissions(PermissionRequestUtils.NEEDED_PERMISSIONS);
    }

    /**
     * Starts LogoActivity as the launcher does, waits for its first setup to open the main screen,
     * and returns that MainActivity, created and resumed.
     */
    public static MainActivity launch() throws Exception {
        Robolectric.buildActivity(LogoActivity.class).setup();
        final ShadowApplication shadowApplication = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowApplication.getNextStartedActivity();
                if (intent != null && intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    started[0] = intent;
                }
                return started[0] != null;
            }
        }, 10000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and polls until the condition holds; fails after timeoutMs.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + condition);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
