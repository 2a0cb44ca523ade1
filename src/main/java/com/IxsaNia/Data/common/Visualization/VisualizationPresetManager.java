/*
 * Keeps the installed theme presets in their own shared preferences file, saving them all together
 * with the current id and restoring them in the constructor. One libGDX headless application runs
 * the renderer, which, under this object's lock, initialises the current Visualizer on its first
 * frame and draws it every frame with magnitudes from Android's audio visualizer. setCurrentPreset
 * swaps Visualizers in two steps: a shown, initialised one is asked to fade out to the new preset
 * and calls back, and only then does the new one become current. initVisualizer starts the loop
 * and capture; release stops the capture, the loop and the current Visualizer.
 */
package com.IxsaNia.Data.common.Visualization;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.stub.gl.StubGL20;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the installed presets and the current one, and runs the visualization: the render loop
 * draws the current preset's Visualizer every frame with the FFT of the player's sound.
 */
public class VisualizationPresetManager {
    /**
     * Kept apart from the app's own preferences file, since saveData clears every key in this one.
     */
    private static final String PREFERENCES_NAME = "visualization_presets";
    /**
     * The largest capture size Android's visualizer effect takes.
     */
    private static final int CAPTURE_SIZE = 1024;
    /**
     * libGDX keeps one application per process (Gdx.app), so one render loop at a time.
     */
    private static HeadlessApplication application;

    private Context context;
    private SharedPreferences sharedPreferences;
    private PackManager packManager = new PackManager();
    private List<VisualizationPreset> presets = new ArrayList<>();
    /**
     * Null when no preset was saved as current; until one is chosen the renderer draws nothing.
     */
    private VisualizationPreset currentPreset;
    /**
     * The preset the shown Visualizer fades out to; its NEXT action hands it back to setCurrentPreset.
     */
    private VisualizationPreset next;
    /**
     * The Visualizer being drawn; only the second step of setCurrentPreset replaces it.
     */
    private Visualizer visualizer;
    /**
     * One Visualizer per preset id, kept for the life of this manager.
     */
    private Map<Integer, Visualizer> visualizers = new HashMap<>();
    /**
     * Reset whenever visualizer changes, so init runs on the render thread at that Visualizer's
     * first frame.
     */
    private boolean visualizerInitialized;
    private android.media.audiofx.Visualizer audioVisualizer;
    private byte[] fftBytes = new byte[CAPTURE_SIZE];
    private float[] fft = new float[CAPTURE_SIZE / 2];

    /**
     * Registered on each Visualizer this manager creates.
     */
    private Visualizer.OnTimeoutListener onTimeoutListener = new Visualizer.OnTimeoutListener() {
        @Override
        public void onTimeOut(Visualizer visualizer) {
            // The preset is marked timed out; saving keeps it so across starts.
            saveData();
        }
    };

    private ApplicationAdapter renderer = new ApplicationAdapter() {
        private SpriteBatch spriteBatch;

        @Override
        public void create() {
            // No GPU here: the GL20 stand-in answers for it. The surface is the screen.
            Gdx.gl = Gdx.gl20 = StubGL20.create();
            // Width and height come from the display metrics in pixels, so code that sizes itself
            // by Gdx.graphics matches the screen.
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return metrics.widthPixels;
                }

                @Override
                public int getHeight() {
                    return metrics.heightPixels;
                }
            };
            // Created after Gdx.gl is assigned, since SpriteBatch builds its mesh and shader
            // through it.
            spriteBatch = new SpriteBatch();
        }

        @Override
        public void render() {
            // The lock shared with setCurrentPreset and changeArt keeps visualizer and its flag
            // from changing in the middle of a frame.
            synchronized (VisualizationPresetManager.this) {
                if (visualizer == null) {
                    return;
                }
                if (!visualizerInitialized) {
                    visualizerInitialized = true;
                    visualizer.init();
                }
                spriteBatch.begin();
                visualizer.draw(spriteBatch, readFft());
                spriteBatch.end();
            }
        }

        @Override
        public void dispose() {
            spriteBatch.dispose();
        }
    };

    public VisualizationPresetManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        loadData();
    }

    public PackManager getPackManager() {
        return packManager;
    }

    /**
     * Returns a copy, so callers can iterate it while packs are added.
     */
    public synchronized List<VisualizationPreset> getPresets() {
        return new ArrayList<>(presets);
    }

    public VisualizationPreset getCurrentPreset() {
        return currentPreset;
    }

    /**
     * A downloaded pack; it replaces an installed one with the same id, whose timed-out trial it
     * keeps.
     */
    public synchronized void addNewPreset(VisualizationPreset preset) {
        // Matched by id; the new object takes the old one's place, keeping its position in the
        // list and in the saved order.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).getId() == preset.getId()) {
                if (presets.get(i).isTimeOut()) {
                    preset.timeOut();
                }
                presets.set(i, preset);
                return;
            }
        }
        presets.add(preset);
    }

    /**
     * A shown Visualizer first fades out; it then calls back here with the same preset, which
     * gets its own Visualizer and fades in.
     */
    public synchronized void setCurrentPreset(VisualizationPreset preset) {
        // Changes at once even while the old Visualizer fades out, so saveData stores the new
        // choice.
        currentPreset = preset;
        // Example: with A shown and initialised, choosing B sets next to B and asks A to fade;
        // when A calls back with B, preset equals next, so the else branch releases A and makes
        // B's Visualizer current. With nothing shown, or before its first frame, the switch
        // happens at once.
        if (visualizer != null && visualizerInitialized && preset != next) {
            next = preset;
            visualizer.setNextVisualizer(preset);
        } else {
            if (visualizer != null) {
                // Released but left in visualizers for later reuse.
                visualizer.release();
            }
            next = null;
            // A preset keeps its Visualizer, so choosing it again goes on with its trial time.
            visualizer = visualizers.get(preset.getId());
            if (visualizer == null) {
                visualizer = new Visualizer(preset);
                visualizer.setOnTimeoutListener(onTimeoutListener);
                visualizers.put(preset.getId(), visualizer);
            }
            // The renderer calls init on the next frame.
            visualizerInitialized = false;
        }
        // Notified on both steps of a switch, so theme listeners hear of it twice during a fade.
        ThemesProvider.getInstance().notifyPresetChanged();
    }

    public synchronized void saveData() {
        // Clearing first means the file holds exactly the current list, with no keys left from
        // earlier saves.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        editor.putInt("num_presets", presets.size());
        for (int i = 0; i < presets.size(); i++) {
            VisualizationPreset preset = presets.get(i);
            // Keys are numbered by list position, e.g. the second preset's id goes to preset_1_id;
            // loadData reads them back in the same order.
            editor.putInt("preset_" + i + "_id", preset.getId());
            editor.putString("preset_" + i + "_category", preset.getCategory());
            editor.putString("preset_" + i + "_name", preset.getName());
            editor.putString("preset_" + i + "_path", preset.getPath());
            editor.putString("preset_" + i + "_preview_image", preset.getPreview_image());
            editor.putString("preset_" + i + "_preview_thumb_image", preset.getPreview_thumb_image());
            editor.putString("preset_" + i + "_config_file", preset.getConfigFile());
            editor.putBoolean("preset_" + i + "_time_out", preset.isTimeOut());
        }
        // -1 marks that no preset is current.
        editor.putInt("current_preset", currentPreset == null ? -1 : currentPreset.getId());
        // apply writes in the background, so saving from the render loop's timeout callback does
        // not wait on storage.
        editor.apply();
    }

    private void loadData() {
        // With nothing saved num_presets is 0, so no preset is loaded or chosen.
        int num_presets = sharedPreferences.getInt("num_presets", 0);
        int current = sharedPreferences.getInt("current_preset", -1);
        for (int i = 0; i < num_presets; i++) {
            VisualizationPreset preset = new VisualizationPreset();
            preset.setId(sharedPreferences.getInt("preset_" + i + "_id", -1));
            preset.setCategory(sharedPreferences.getString("preset_" + i + "_category", ""));
            preset.setName(sharedPreferences.getString("preset_" + i + "_name", ""));
            preset.setPath(sharedPreferences.getString("preset_" + i + "_path", ""));
            preset.setPreview_image(sharedPreferences.getString("preset_" + i + "_preview_image", ""));
            preset.setPreview_thumb_image(sharedPreferences.getString("preset_" + i + "_preview_thumb_image", ""));
            preset.setConfigFile(sharedPreferences.getString("preset_" + i + "_config_file", null));
            if (sharedPreferences.getBoolean("preset_" + i + "_time_out", false)) {
                preset.timeOut();
            }
            presets.add(preset);
            if (preset.getId() == current) {
                // Runs during construction with no Visualizer shown, so the saved preset becomes
                // current at once.
                setCurrentPreset(preset);
            }
        }
    }

    /**
     * Starts the render loop (once) and, with RECORD_AUDIO, the capture of the player's sound.
     * False without that permission: the loop then draws with a silent FFT.
     */
    public boolean initVisualizer() {
        // A new application is made when none exists or another manager's renderer owns it; that
        // one is stopped first, as libGDX runs one per process.
        if (application == null || application.getApplicationListener() != renderer) {
            if (application != null) {
                application.exit();
            }
            application = new HeadlessApplication(renderer);
        }
        // Without RECORD_AUDIO no capture is made and readFft leaves every magnitude at zero.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Queued in the connector while the service is unbound, so the capture starts once the
        // session id can be read.
        IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                synchronized (VisualizationPresetManager.this) {
                    // Made once per manager until release, so calling initVisualizer again opens
                    // no second capture.
                    if (audioVisualizer == null) {
                        // The cast holds because the connector's Output is the bound service
                        // object itself.
                        audioVisualizer = new android.media.audiofx.Visualizer(((I3DMusicPlayerService) output).getAudioSessionId());
                        audioVisualizer.setCaptureSize(CAPTURE_SIZE);
                        audioVisualizer.setEnabled(true);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Magnitudes of the captured FFT, from 0 Hz up to half the sampling rate.
     */
    private float[] readFft() {
        // When capture is off or getFft fails the array is left as it was, so the previous values
        // are drawn again, zeros before any capture.
        if (audioVisualizer != null && audioVisualizer.getFft(fftBytes) == android.media.audiofx.Visualizer.SUCCESS) {
            // Byte 0 is the real 0 Hz term, which has no imaginary part.
            fft[0] = Math.abs(fftBytes[0]);
            for (int k = 1; k < fft.length; k++) {
                // Bin k takes its real and imaginary parts from bytes 2k and 2k+1; e.g. bytes 3
                // and 4 give a magnitude of 5. The last bin, 511, reads bytes 1022 and 1023.
                fft[k] = (float) Math.hypot(fftBytes[2 * k], fftBytes[2 * k + 1]);
            }
        }
        return fft;
    }

    public synchronized void changeArt(Song song) {
        // Before the first frame has initialised the Visualizer, the art change is dropped.
        if (visualizer != null && visualizerInitialized) {
            visualizer.changeArt(song);
        }
    }

    public synchronized void release() {
        if (audioVisualizer != null) {
            audioVisualizer.release();
            audioVisualizer = null;
        }
        // Only exits the loop this manager's renderer owns; another manager's application is left
        // running.
        if (application != null && application.getApplicationListener() == renderer) {
            application.exit();
            application = null;
        }
        if (visualizer != null) {
            visualizer.release();
        }
    }
}
