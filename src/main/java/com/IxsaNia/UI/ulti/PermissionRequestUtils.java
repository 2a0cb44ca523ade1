/*
 * Checks and requests the storage and audio-recording runtime permissions, and adds or removes a
 * warning view inside MainActivity's main content area. Both requestPermissions overloads turn off
 * MyToast and store a "message" extra on the activity's intent. They then ask for all three
 * permissions, choosing the request code by whether storage is already granted. Below API 23 the
 * check methods report every permission as granted.
 */
package com.IxsaNia.UI.ulti;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;

public class PermissionRequestUtils {
    /**
     * Request code used when both storage permissions are already granted.
     */
    private final static int REQUEST_ALL = 3;
    /**
     * Request code used when at least one storage permission is still missing.
     */
    private final static int REQUEST_STORAGE = 2;

    /**
     * Order matters: haveStoragePermission reads only the first two entries as the storage
     * permissions, so reordering this array changes what it checks.
     */
    public final static String[] NEEDED_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity){
        // Toasts stay suppressed from here on until some other code sets the switch back.
        MyToast.isShowAble = false;
        // With no message given, -1 is stored under "message" so the extra is always present after
        // a request.
        activity.getIntent().putExtra("message", -1);
        // Both branches ask for the full array; only the request code differs, telling the result
        // callback whether storage was granted beforehand.
        if(PermissionRequestUtils.haveStoragePermission(activity)){
            activity.requestPermissions(NEEDED_PERMISSIONS, REQUEST_ALL);
        } else{
            activity.requestPermissions(NEEDED_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int message){
        MyToast.isShowAble = false;
        activity.getIntent().putExtra("message", message);
        if(PermissionRequestUtils.haveStoragePermission(activity)){
            activity.requestPermissions(NEEDED_PERMISSIONS, REQUEST_ALL);
        } else{
            activity.requestPermissions(NEEDED_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    /**
     * Inflates the warning layout without attaching it, then inserts it at index 1 of mainContent;
     * tapping it re-requests permissions through the no-message overload, so the intent extra
     * becomes -1. Each call adds another copy.
     */
    public static void showWarning(final MainActivity activity){
        // inflate warning layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View warningLayout = inflater.inflate(R.layout.fragment_permission_request, null,false);
        warningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kimkaka", "permision click");
                PermissionRequestUtils.requestPermissions(activity);
            }
        });
        ViewGroup rootLayout = (ViewGroup) activity.findViewById(R.id.mainContent);
        rootLayout.addView(warningLayout, 1);
    }

    /**
     * Looks the view up by the warningLayout id, so the inflated layout must carry that id;
     * findViewById returns one match, so one view is removed per call.
     */
    public static void hideWarning(MainActivity activity){
        View warningLayout = activity.findViewById(R.id.warningLayout);
        ViewGroup rootLayout = (ViewGroup) activity.findViewById(R.id.mainContent);
        if(warningLayout != null) rootLayout.removeView(warningLayout);

    }

    /**
     * Returns true only when all three permissions are granted, or unconditionally below API 23
     * where runtime checks do not apply.
     */
    public static boolean havePermissions(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String permission: NEEDED_PERMISSIONS){
                if(context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    /**
     * Checks just indexes 0 and 1 of NEEDED_PERMISSIONS, ignoring audio recording.
     */
    public static boolean haveStoragePermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // the first two entries are the storage permissions
            for(int i = 0; i < 2; ++i){
                if(context.checkSelfPermission(NEEDED_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }
}
