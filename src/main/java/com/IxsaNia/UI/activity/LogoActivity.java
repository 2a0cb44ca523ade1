/*
 * Shows the logo screen. When the app state is 0 it runs loadData(true) on the thread pool through
 * FirstSetup; otherwise it moves straight on to MainActivity.
 */
package com.IxsaNia.UI.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;

public class LogoActivity extends Activity {
    /**
     * Set in onCreate; HideLogoAndShowActivity relies on it, so it may be called only after a logo
     * screen has been created.
     */
    private static LogoActivity instance=null;
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        instance=this;
        if (IxsaNiaPlayer.getInstance().getState()==0){
            FirstSetup firstSetup = new FirstSetup();
            firstSetup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            HideLogoAndShowActivity(MainActivity.class);
        }
    }

    /**
     * Starts the target with animations suppressed, then finishes the logo screen so Back does not
     * return to it.
     */
    public static void HideLogoAndShowActivity(Class activity){
        Intent intent = new Intent(instance, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        instance.overridePendingTransition(0, 0);
        instance.startActivity(intent);
        instance.finish();
    }

    class FirstSetup extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            IxsaNiaPlayer.getInstance().loadData(true);
            return null;
        }

    }
}
