/*
 * Launches the main activity through AppHost and saves a PNG of its window. It then answers the
 * storage permission request with a zeroed result array, which Android reads as all granted, and
 * waits up to 5000 ms for the warning layout to go before saving and printing the screen again.
 */
package com.IxsaNia.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric is the app's host here. It launches LogoActivity as the launcher
 * does, with the stand-in servers up, lets the user's "Allow" answer the permission request, and
 * saves what the screen shows to target/screens/start.png, printing its title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.setUp(false);
        MainActivity activity = AppHost.launch();
        save(activity, "start-permission-request");
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle()
                + (activity.findViewById(com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R.id.warningLayout) != null
                ? " (permission warning shown)" : ""));
        AppHost.grantPermissions();
        int[] granted = new int[PermissionRequestUtils.NEEDED_PERMISSIONS.length];
        activity.onRequestPermissionsResult(MainActivity.REQUEST_INCLUDE_STORAGE,
                PermissionRequestUtils.NEEDED_PERMISSIONS, granted);
        AppHost.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R.id.warningLayout) == null;
            }
        }, 5000);
        save(activity, "start");
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
    }

    static void save(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved target/screens/" + name + ".png");
    }
}
