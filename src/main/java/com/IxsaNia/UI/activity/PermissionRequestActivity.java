package com.IxsaNia.UI.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;

/**
 * This Activity helps to request all permissions needed by the app.
 */
public class PermissionRequestActivity extends Activity {
    public static final String[] NEEDED_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
    };

    private Intent mCallbackIntent;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackIntent = (Intent) getIntent().getExtras().getParcelable("callbackIntent");
        requestPermissions(NEEDED_PERMISSIONS, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int grantedPermissions = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions++;
            }
        }
        finish();
        if (grantResults.length > 0 && grantedPermissions == grantResults.length) {
            OfflineProvider.getInstance(this).getMedia().resetState();
            IxsaNiaPlayer.getInstance().setInitVisualizer(false);
            IxsaNiaPlayer.getInstance().setInitVisualizer(false);
            if (mCallbackIntent != null) {
                mCallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mCallbackIntent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void showWarning(final MainActivity activity, final Intent intent) {
        final View permissionRequested = LayoutInflater.from(activity).inflate(R.layout.fragment_permission_request, null, false);
        permissionRequested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("kimkaka", "permision click");
                requestPermissions(activity, intent);
            }
        });
        ((ViewGroup) activity.findViewById(R.id.mainContent)).addView(permissionRequested, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("kimkaka", "pausec");
    }

    /**
     * Request all permissions needed by the app.
     *
     * @param caller         The activity that wants to permission be granted.
     * @param callbackIntent The intent that will be started when all permissions are granted.
     *                       If this is null, nothing is started.
     * @return true: if the permission request was started
     */
    public static boolean requestPermissions(Activity caller, Intent callbackIntent) {
        boolean permissionsGranted = havePermissions(caller);
        if (!permissionsGranted) {
            final Intent selfIntent = new Intent(caller, PermissionRequestActivity.class);
            selfIntent.putExtra("callbackIntent", callbackIntent);
            caller.startActivity(selfIntent);
        }
        return !permissionsGranted;
    }

    /**
     * Check if all permissions needed by the app are granted.
     *
     * @param context The context used to check permissions.
     * @return true: all permissions required by the app are granted.
     */
    public static boolean havePermissions(Context context) {
        boolean permissionsGranted = true;
        /* if it's running on SDK >= Build.VERSION_CODES.M */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /* check all needed permissions are granted */
            for (String permission : NEEDED_PERMISSIONS) {
                permissionsGranted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!permissionsGranted) {
                    break;
                }
            }
        }
        return permissionsGranted;
    }

    public static boolean haveStoragePermission(Context context) {
        boolean permissionsGranted = true;
        /* if it's running on SDK >= Build.VERSION_CODES.M */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /* check  needed permissions: READ + WRITE external storage are granted */
            for (int i = 0; i < 2; i++) {
                String permission = NEEDED_PERMISSIONS[i];
                permissionsGranted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!permissionsGranted) {
                    break;
                }
            }
        }
        return permissionsGranted;
    }

}
