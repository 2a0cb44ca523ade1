/*
 * Plays one song at a time on a single MediaPlayer, which onCreate sets up with the wake lock, the
 * listeners, the equalizer and the media-button receiver. play(Song) resets the player, picks a
 * stream or local URL and prepares asynchronously; the flags prepared, playing and failed then
 * decide what play, pause and onPrepared do, so start and pause only reach a prepared player. On
 * completion the song restarts under repeat or AudioManger supplies the next one, and an error
 * marks the song failed so the next play() reloads it. play, pause and onError rebuild the
 * foreground notification each time.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.fragment.AudioEffectFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.soundclound.api_v2.ISoundCloundV2Constants;

/**
 * Plays the songs of AudioManger's queue through one MediaPlayer and keeps a foreground
 * notification whose buttons reach AudioPlayerBroadcastReceiver. Bound clients get the service
 * itself as their Output.
 */
public class I3DMusicPlayerService extends Service implements Output, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Each notification action is this prefix plus a name such as ACTION_NEXT; the receiver has to
     * match the whole string.
     */
    private static final String ACTION_PREFIX = "com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.";
    private static final String CHANNEL_ID = "I3DMusicPlayer";
    /**
     * A fixed id makes every startForeground call replace the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Works only for clients in the same process, because getService hands over the service object
     * itself.
     */
    public class PlayerBinder extends Binder {
        public I3DMusicPlayerService getService() {
            return I3DMusicPlayerService.this;
        }
    }

    private final IBinder binder = new PlayerBinder();
    private MediaPlayer mediaPlayer;
    private Song currSong;
    /**
     * True once the current song is prepared, so start and pause are allowed.
     */
    private boolean prepared = false;
    /**
     * What the user asked for: a song still being prepared starts as soon as it is ready.
     */
    private boolean playing = false;
    /**
     * The current song could not be played; play() tries it again.
     */
    private boolean failed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        // Set before any data source, as the stream type has to be chosen before the player is
        // prepared.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The partial wake lock keeps the CPU running for playback while the screen is off; it
        // needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // One MediaPlayer serves every song, so the equalizer is attached to its session once,
        // here.
        AudioEffectFragment.attachEqualizer(mediaPlayer.getAudioSessionId());
        // Media keys reach AudioPlayerBroadcastReceiver only once the app asks for them.
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, AudioPlayerBroadcastReceiver.class));
        // Channels exist only from Android O; below it NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(jokern.noitification.res.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it is not restarted on its own; binding or starting it
        // again brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(this, AudioPlayerBroadcastReceiver.class));
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void play(Song song) {
        if (song == null) {
            return;
        }
        // The flags are reset before loading, so a play() or pause() during preparation only
        // records the wish and onPrepared acts on it.
        currSong = song;
        prepared = false;
        playing = true;
        failed = false;
        AudioManger.getInstance().resetOffset();
        try {
            // reset() returns the player to the idle state that setDataSource requires, whether it
            // was playing, paused or in error.
            mediaPlayer.reset();
            String url;
            if (song.isOnline()) {
                // Online songs get a stream URL built from the track id and the stored SoundCloud
                // client id; offline songs use their own URL.
                url = String.format(ISoundCloundV2Constants.FORMAT_URL_SONG, song.getId(), AppPreferents.getInstance(this).getSoundCloudId());
            } else {
                url = song.getUrl();
            }
            Log.d("playerlog", "play: " + url);
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared or onError follows later on this player's callback
            // thread.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("playerlog", "Failed to play " + song.getTitle() + e.getMessage());
            playing = false;
            failed = true;
            MyToast.showMessage("Sorry, we got some error, please try again", this);
        }
        // Also reached after a failure, so screens and notification show the song that could not
        // play.
        IxsaNiaPlayer.getInstance().setCurrent_song(song);
        showNotification();
    }

    @Override
    public void play() {
        if (currSong == null) {
            return;
        }
        // After a failure play() reloads the song from the start instead of starting an unprepared
        // player.
        if (failed) {
            play(currSong);
            return;
        }
        playing = true;
        // While still preparing only the flag changes; onPrepared then starts playback.
        if (prepared) {
            mediaPlayer.start();
        }
        showNotification();
    }

    @Override
    public void pause() {
        if (currSong == null) {
            return;
        }
        playing = false;
        // MediaPlayer.pause is called only on a prepared, playing player; otherwise clearing the
        // flag is enough to keep onPrepared from starting it.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        showNotification();
    }

    @Override
    public void toggle() {
        // Decides by the requested state rather than MediaPlayer.isPlaying, so a song still
        // loading counts as playing and a tap pauses it.
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void toggleInNotif() {
        toggle();
    }

    @Override
    public void next() {
        // When AudioManger gives no next song, play returns at once and nothing changes.
        play(AudioManger.getInstance().getNextSong());
    }

    @Override
    public void back() {
        play(AudioManger.getInstance().getPreviousSong());
    }

    @Override
    public boolean isPlaying() {
        // The requested state: true while a song is still preparing, false after an error.
        return playing;
    }

    @Override
    public Song getCurrSong() {
        return currSong;
    }

    /**
     * Lets VisualizationPresetManager capture this player's output.
     */
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Exit while the app is on screen: playback stops and the notification goes away, but the
     * service stays bound for the screens.
     */
    public void off() {
        pause();
        // Passing true removes the notification too; a later play or pause posts it again through
        // showNotification.
        stopForeground(true);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Starts only if playback is still wanted; a pause during preparation leaves the song
        // ready but silent.
        if (playing) {
            mp.start();
        }
    }

    /**
     * Repeat plays the same song again; otherwise the queue moves on.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (AudioManger.getInstance().isRepeat()) {
            // After completion the player sits at the end, and start() plays the song again from
            // the beginning.
            mp.start();
        } else {
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w("playerlog", "MediaPlayer error " + what + " " + extra);
        prepared = false;
        playing = false;
        failed = true;
        MyToast.showMessage("Sorry, we got some error, please try again", this);
        showNotification();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    /**
     * Distinct request codes keep the four PendingIntents from replacing one another.
     */
    private PendingIntent actionIntent(String action, int requestCode) {
        // Aimed at this app's package: only AudioPlayerBroadcastReceiver declares these actions.
        Intent intent = new Intent(ACTION_PREFIX + action);
        intent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reads currSong, which every caller has set by then. Ongoing only while playing; calling
     * startForeground each time updates the notification in place.
     */
    private void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(jokern.noitification.res.R.drawable.logo_art)
                .setContentTitle(currSong.getTitle())
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "Back", actionIntent("ACTION_BACK", 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", actionIntent("ACTION_TOGGLE_NOTIFI", 2))
                .addAction(android.R.drawable.ic_media_next, "Next", actionIntent("ACTION_NEXT", 3))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Exit", actionIntent("ACTION_EXIT", 4));
        startForeground(NOTIFICATION_ID, builder.build());
    }
}
