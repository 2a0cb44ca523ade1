/*
 * Serves as the process-wide application object: onCreate records the single instance, a
 * main-thread Handler and the Preferences, and loadData later builds the player connector and the
 * visualization manager and registers the headset receiver. The player service reports each new
 * song through setCurrent_song, which passes it on the main thread to the visualization and to one
 * registered listener. The state field follows ManagerState: loadData moves it from 1 to 2 and
 * Release puts it back to 0. getPlayer, initVisualizer and the mini player's toggle and next
 * buttons need loadData to have run, since player and the manager stay null until then.
 */
package com.IxsaNia.Data.common;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.PlayerService.AudioPlayerBroadcastReceiver;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.PlayerService.PlayerServiceConnector;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.UI.activity.LogoActivity;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;
import com.IxsaNia.UI.ulti.StringUtils;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

/**
 * The application: loads the player, the queue state and the visualization once (loadData), and
 * holds what the screens share: the player connector, the current song and the mini player box.
 */
public class IxsaNiaPlayer extends Application implements ManagerState {

    /**
     * Only one listener is held at a time; setOnSongChangedListener replaces the previous one, and
     * passing null removes it.
     */
    public interface OnSongChangedListener {
        void onChanged(Song song);
    }

    public interface OnPurchaseListener {
    }

    /**
     * Set in onCreate and read by the static helpers; getInstance returns null before the
     * Application object is created.
     */
    private static IxsaNiaPlayer instance;
    /**
     * Folder the theme packs are downloaded into, ending with '/'.
     */
    public static String base_path;

    /**
     * 0 before loadData and after Release, 1 while loadData runs, 2 once it has finished.
     */
    private int state = 0;
    private Handler handler;
    private Preferences preferences;
    private PlayerServiceConnector player;
    private VisualizationPresetManager visualizationPresetManager;
    private Song current_song;
    private OnSongChangedListener onSongChangedListener;
    private boolean initVisualizer = false;
    private boolean onBackground = false;
    private AudioPlayerBroadcastReceiver headsetReceiver;

    public static IxsaNiaPlayer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Tied to the main looper, so work posted from the player service or any other thread
        // reaches views and Toast on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        preferences = new Preferences(this);
        // The trailing '/' lets callers append a file name directly.
        base_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/I3DMusicOnline/";
    }

    public static void notYet() {
        showToast("This feature is not available yet");
    }

    public static void showToast(final String msg) {
        // Posting through the main-thread handler lets any thread call this, but instance must
        // already be set by onCreate.
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Loads the queue state, binds the player service and starts the visualization. The first
     * setup (from the logo screen) then leaves the logo for the main screen.
     */
    public void loadData(boolean firstSetup) {
        // Marks loading before the slower work below, so getState reports 1 until the headset
        // receiver is registered.
        state = 1;
        AudioManger.getInstance().loadState();
        // Creating the connector starts and binds the player service; commands given before it
        // binds wait in the connector's queue.
        player = new PlayerServiceConnector(this);
        // The manager restores its saved presets and current preset in its constructor, so it
        // exists before initVisualizer is posted below.
        visualizationPresetManager = new VisualizationPresetManager(this);
        // The offline library is scanned only with storage permission; without it no scan starts
        // here.
        if (PermissionRequestUtils.haveStoragePermission(this)) {
            OfflineProvider.getInstance(this).getMedia().scanData();
        }
        headsetReceiver = new AudioPlayerBroadcastReceiver();
        // Release unregisters this receiver and clears the field, so a second Release does not
        // unregister it again.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        state = 2;
        if (firstSetup) {
            // Posted so initVisualizer and the screen change run on the main thread after loadData
            // returns, whichever thread called it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initVisualizer();
                    LogoActivity.HideLogoAndShowActivity(MainActivity.class);
                }
            });
        }
    }

    public PlayerServiceConnector getPlayer() {
        return player;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Handler getHandler() {
        return handler;
    }

    public Song getCurrent_song() {
        return current_song;
    }

    /**
     * Called by the player service whenever it starts another song.
     */
    public void setCurrent_song(final Song song) {
        // The field changes at once, so getCurrent_song returns the new song even before the
        // posted updates run.
        current_song = song;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The manager is null until loadData has run; the song is then only passed to the
                // listener.
                if (visualizationPresetManager != null) {
                    visualizationPresetManager.changeArt(song);
                }
                if (onSongChangedListener != null) {
                    onSongChangedListener.onChanged(song);
                }
            }
        });
    }

    public VisualizationPresetManager getVisualizationPresetManager() {
        return visualizationPresetManager;
    }

    public boolean isInitVisualizer() {
        return initVisualizer;
    }

    public void setInitVisualizer(boolean initVisualizer) {
        this.initVisualizer = initVisualizer;
    }

    public void initVisualizer() {
        // Records whether the audio capture started; false without RECORD_AUDIO, though the render
        // loop starts either way. Needs loadData to have created the manager.
        initVisualizer = visualizationPresetManager.initVisualizer();
    }

    public boolean isOnBackground() {
        return onBackground;
    }

    public void setOnBackground(boolean onBackground) {
        this.onBackground = onBackground;
    }

    public void setOnSongChangedListener(OnSongChangedListener onSongChangedListener) {
        this.onSongChangedListener = onSongChangedListener;
    }

    /**
     * Fills the mini player box of the main screen with the song and wires its controls.
     */
    public void setupMiniPlayingLayout(MainActivity activity, Song song) {
        // A null song leaves the box as it was.
        if (song == null) {
            return;
        }
        TextView title = (TextView) activity.findViewById(R.id.miniPlayingTitle);
        TextView artist = (TextView) activity.findViewById(R.id.miniPlayingArtist);
        ImageView art = (ImageView) activity.findViewById(R.id.miniPlayingArt);
        title.setText(song.getTitle());
        // Online songs show the uploader's name and offline songs their artist; the casts rely on
        // isOnline matching the song's class.
        if (song.isOnline()) {
            artist.setText(((OnlineSong) song).getUsername());
        } else {
            artist.setText(((OfflineSong) song).getArtist());
        }
        // Without album art the logo drawable is shown; with it, Glide loads the art and shows the
        // logo as placeholder until it arrives.
        if (StringUtils.isEmpty(song.getAlbumArt())) {
            art.setImageResource(R.drawable.logo_art);
        } else {
            Glide.with(activity).load(song.getAlbumArt()).placeholder(R.drawable.logo_art).into(art);
        }
        final CheckBox shuffle = (CheckBox) activity.findViewById(R.id.miniPlayingShuffle);
        // Each check box starts from AudioManger's current value and, when clicked, writes its new
        // value back and saves it, so the choice outlives the process.
        shuffle.setChecked(AudioManger.getInstance().isRandom());
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManger.getInstance().setIsRandom(shuffle.isChecked());
                AudioManger.getInstance().saveState();
            }
        });
        final CheckBox repeat = (CheckBox) activity.findViewById(R.id.miniPlayingRepeat);
        repeat.setChecked(AudioManger.getInstance().isRepeat());
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManger.getInstance().setRepeat(repeat.isChecked());
                AudioManger.getInstance().saveState();
            }
        });
        activity.findViewById(R.id.miniPlayingToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through connectPlayer means a tap before the service is bound waits and
                // runs once it binds.
                player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.toggle();
                    }
                });
            }
        });
        activity.findViewById(R.id.miniPlayingNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.next();
                    }
                });
            }
        });
    }

    /**
     * Frees what the screens held before the app leaves the foreground; the queue state is kept.
     */
    public void killRAM() {
        // Saving comes first; clearMemory then empties only Glide's in-memory caches, leaving its
        // disk cache.
        AudioManger.getInstance().saveState();
        Glide.get(this).clearMemory();
    }

    /**
     * Stops what loadData started, before the process ends.
     */
    public void Release() {
        // Each step is guarded by a null check, so Release may run before loadData without
        // failing.
        if (visualizationPresetManager != null) {
            visualizationPresetManager.release();
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        state = 0;
    }
}
