/*
 * Shows long or short Android toasts from either a literal string or a string resource id, all
 * gated by one shared static switch. Each method checks the message, the switch and the context
 * first. It then swallows any exception thrown while building or showing the toast, so a failed
 * toast never reaches the caller.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class MyToast {
    /**
     * Process-wide switch read by all four methods; PermissionRequestUtils sets it to false before
     * each permission request, and while it is false every call here does nothing.
     */
    public static boolean isShowAble = true;

    public static void showMessage(String msg, Context context) {
        if (msg != null && isShowAble && context != null) {
            try {
                Toast.makeText(context,
                        msg,
                        Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
            }
        }
    }

    public static void showMessage(@StringRes int msgID, Context context) {
        // Only negative ids are filtered here; an id of 0 still reaches Toast.makeText.
        if (msgID >= 0 && isShowAble && context != null) {
            try {
                Toast.makeText(context,
                        msgID,
                        Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Same guards as showMessage but with the short display duration.
     */
    public static void showShortTimeMessage(String msg, Context context) {
        if (msg != null && isShowAble && context != null) {
            try {
                Toast.makeText(context,
                        msg,
                        Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
            }
        }
    }

    public static void showShortTimeMessage(@StringRes int msgID, Context context) {
        if (msgID >= 0 && isShowAble && context != null) {
            try {
                Toast.makeText(context,
                        msgID,
                        Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
            }
        }
    }
}
