/*
 * Checks that opening the offline view before storage access is granted keeps the online screen
 * and asks for the permission, and that granting it opens the offline songs. The grant result is
 * passed straight to the activity. The offline songs tab's rows are then read through
 * OfflineTabsTest's helpers.
 */
package com.IxsaNia.offline;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PermissionTest {

    @Test
    public void offlineRowAsksForStorageStaysAndOpensOfflineAfterTheGrant() throws Exception {
        AppHost.setUp(false);
        MainActivity activity = AppHost.launch();
        activity.loadOfflineView();
        AppHost.idle();
        // The content frame still holds OnlineFragment, so asking for the permission does not
        // replace the screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OnlineFragment);
        assertEquals(MainActivity.REQUEST_INCLUDE_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);

        AppHost.grantPermissions();
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so each
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_INCLUDE_STORAGE, PermissionRequestUtils.NEEDED_PERMISSIONS,
                new int[PermissionRequestUtils.NEEDED_PERMISSIONS.length]);
        assertEquals(4, OfflineTabsTest.rows(OfflineTabsTest.list(OfflineTabsTest.tab(activity, OfflineSongsFragment.class))).size());
        assertNull(activity.findViewById(R.id.warningLayout));
    }
}
