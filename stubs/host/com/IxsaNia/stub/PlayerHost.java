package com.IxsaNia.stub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in (stubs/) for what Android itself does around the player under Robolectric: the
 * system creating I3DMusicPlayerService and handing its binder to bindService, and the device's
 * media decoder, which here knows every data source (file or stream URL) as a song of DURATION ms.
 */
public class PlayerHost {

    /**
     * Length of every song the stand-in decoder plays, in ms.
     */
    public static final int DURATION = 180000;

    public static void install(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
            }
        });
        I3DMusicPlayerService service = Robolectric.buildService(I3DMusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, I3DMusicPlayerService.class),
                service.onBind(new Intent(app, I3DMusicPlayerService.class)));
    }
}
