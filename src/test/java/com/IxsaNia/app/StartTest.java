/*
 * Robolectric tests of a launch without granted permissions. The first checks the start screen,
 * the storage warning and the permission request, then that a granted result removes the warning.
 * The second sends a result with one denied permission and checks that the warning stays.
 */
package com.IxsaNia.app;

import android.content.pm.PackageManager;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensTheStartUpScreenAndAsksForPermissionsUntilGranted() throws Exception {
        AppHost.setUp(false);
        MainActivity activity = AppHost.launch();

        assertEquals(2, IxsaNiaPlayer.getInstance().getState());
        // Start-up mode AUTO without storage access opens the online screen, whose search tab
        // shows the last search key as the title.
        assertEquals(AppPreferents.getInstance(activity).getSearchKey(), activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OnlineFragment);
        assertNotNull(activity.findViewById(R.id.warningLayout));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        // Grants on the shadow first so later permission checks pass. new int[n] is all zeros, and
        // 0 is PERMISSION_GRANTED, so every permission reads as granted.
        AppHost.grantPermissions();
        activity.onRequestPermissionsResult(MainActivity.REQUEST_INCLUDE_STORAGE,
                PermissionRequestUtils.NEEDED_PERMISSIONS, new int[PermissionRequestUtils.NEEDED_PERMISSIONS.length]);
        AppHost.idle();
        assertNull(activity.findViewById(R.id.warningLayout));
    }

    @Test
    public void aDeniedPermissionKeepsTheWarning() throws Exception {
        AppHost.setUp(false);
        MainActivity activity = AppHost.launch();
        // Only the first two permissions are granted and the third result is PERMISSION_DENIED, so
        // after this REQUEST_DONT_INCLUDE_STORAGE result a permission is still missing.
        shadowOf(activity.getApplication()).grantPermissions(PermissionRequestUtils.NEEDED_PERMISSIONS[0],
                PermissionRequestUtils.NEEDED_PERMISSIONS[1]);
        activity.onRequestPermissionsResult(MainActivity.REQUEST_DONT_INCLUDE_STORAGE, PermissionRequestUtils.NEEDED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        assertNotNull(activity.findViewById(R.id.warningLayout));
    }
}
