/*
 * Controls a single static android.media.audiofx.Equalizer attached to the player's audio session.
 * attachEqualizer can run without any screen open: it replaces the equalizer and applies the
 * stored preset. When the fragment opens, it asks the player service for the session, attaches,
 * and then builds one seek bar per band. The presets list is shared with the spinner's adapter, so
 * a change to the list shows up once the adapter is notified. Choosing, saving and removing all
 * write the current preset id or the user presets to Preferences. User presets are stored there as
 * a JSON array.
 */
package com.IxsaNia.UI.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.Data.common.AudioEffect.SpinnerCustomAdapter;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.Preferences;
import com.IxsaNia.UI.ulti.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Equalizer on the player's audio session. The spinner lists the Equalizer's own presets (ids
 * below 8) and the user's (ids from 8 up, removable); a bar per band changes the sound, and the
 * save button keeps the bands as a named preset. The choice and the user's presets are kept in
 * the app preferences.
 */
public class AudioEffectFragment extends MainFragment {

    /**
     * First id of a user preset: SpinnerCustomAdapter gives rows from this id a remove button.
     */
    public static final int FIRST_CUSTOM_PRESET_ID = 8;
    /**
     * The default is 0, the equalizer's first built-in preset.
     */
    private static final Preferences.Key<Integer> CURRENT_PRESET = new Preferences.Key<Integer>("AE_CURRENT_PRESET", 0);
    /**
     * The value is a JSON array such as [{"id":8,"name":"Mine","levels":[300,0,-200,0,500]}]; the
     * default "[]" means there are no user presets.
     */
    private static final Preferences.Key<String> CUSTOM_PRESETS = new Preferences.Key<String>("AE_CUSTOM_PRESETS", "[]");

    /**
     * Outlives the screen, so the effect stays on the sound after leaving it.
     */
    private static Equalizer equalizer;

    private AppCompatSpinner presetSpinner;
    private LinearLayout bandsLayout;
    private Button savePresetButton;
    /**
     * Holds one bar per equalizer band, and the array index is the band number.
     */
    private SeekBar[] bandSeekBars;
    /**
     * This same list object is handed to presetAdapter, so it is changed in place, never replaced.
     */
    private List<AEPreset> presets;
    private SpinnerCustomAdapter presetAdapter;

    /**
     * Puts a new equalizer on the audio session and applies the saved preset to it.
     */
    public static void attachEqualizer(int audioSessionId) {
        // The previous equalizer is released so that only one stays attached.
        if (equalizer != null) {
            equalizer.release();
        }
        // Priority 0 is passed. The effect is enabled right away, so levels set later are heard at
        // once.
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        int current = IxsaNiaPlayer.getInstance().getPreferences().get(CURRENT_PRESET);
        for (AEPreset preset : loadPresets()) {
            // If the stored id is not in the list (for example, a user preset whose JSON was
            // lost), no preset is applied.
            if (preset.id == current) {
                applyPreset(preset);
            }
        }
    }

    private static List<AEPreset> loadPresets() {
        List<AEPreset> list = new ArrayList<>();
        // Ids from 8 up belong to the user, so at most 8 of the Equalizer's presets are listed.
        int count = Math.min(equalizer.getNumberOfPresets(), FIRST_CUSTOM_PRESET_ID);
        for (short i = 0; i < count; i++) {
            list.add(new AEPreset(i, equalizer.getPresetName(i), null));
        }
        try {
            JSONArray array = new JSONArray(IxsaNiaPlayer.getInstance().getPreferences().get(CUSTOM_PRESETS));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray levels = object.getJSONArray("levels");
                short[] bandLevels = new short[levels.length()];
                for (int band = 0; band < bandLevels.length; band++) {
                    // Levels are millibel values, cast back from the JSON ints.
                    bandLevels[band] = (short) levels.getInt(band);
                }
                list.add(new AEPreset(object.getInt("id"), object.getString("name"), bandLevels));
            }
        } catch (JSONException e) {
            Log.d("appdebug", "custom presets: " + e.getMessage());
        }
        return list;
    }

    private static void applyPreset(AEPreset preset) {
        // A built-in preset id is the equalizer's own preset index, so it is passed straight to
        // usePreset.
        if (preset.id < FIRST_CUSTOM_PRESET_ID) {
            equalizer.usePreset((short) preset.id);
        } else {
            // Only as many bands as both the preset and the device have are set. Other bands keep
            // their current level.
            for (short band = 0; band < preset.levels.length && band < equalizer.getNumberOfBands(); band++) {
                equalizer.setBandLevel(band, preset.levels[band]);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found first; the configuration needs presetSpinner, and the listeners are
        // attached only after the adapter is set.
        initialView(view);
        initialConfiguration();
        initialListener();
    }

    private void initialView(View view) {
        presetSpinner = view.findViewById(R.id.presetSpinner);
        bandsLayout = view.findViewById(R.id.bandsLayout);
        savePresetButton = view.findViewById(R.id.savePresetButton);
    }

    private void initialConfiguration() {
        presets = new ArrayList<>();
        presetAdapter = new SpinnerCustomAdapter(getContext(), jokern.ae.settings.activity.res.R.layout.spinner_custom_item, presets);
        // Set before any row is built: the adapter reads the listener when it inflates a row.
        presetAdapter.setRemoveButtonListener(new SpinnerCustomAdapter.RemoveButtonListener() {
            @Override
            public void onClick(int position) {
                removePreset(position);
            }
        });
        presetSpinner.setAdapter(presetAdapter);
        // Without a player nothing is attached or shown, and the bands area stays empty.
        if (IxsaNiaPlayer.getInstance().getPlayer() != null) {
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    attachEqualizer(((I3DMusicPlayerService) output).getAudioSessionId());
                    // The callback can arrive after the fragment has left its activity. The
                    // equalizer is still attached, but the UI is only built while the fragment is
                    // added.
                    if (isAdded()) {
                        showEqualizer();
                    }
                }
            });
        }
    }

    private void initialListener() {
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Applies the row's preset, stores its id as the current choice, and moves the
                // bars to match.
                choosePreset(presets.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        savePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSavePreset();
            }
        });
    }

    private void showEqualizer() {
        presets.clear();
        presets.addAll(loadPresets());
        // Bar progress is offset by the lowest level. With a range of -1500..1500 mB the max is
        // 3000, and progress 1500 means 0 mB.
        final short minLevel = equalizer.getBandLevelRange()[0];
        bandSeekBars = new SeekBar[equalizer.getNumberOfBands()];
        bandsLayout.removeAllViews();
        for (short band = 0; band < bandSeekBars.length; band++) {
            final short bandIndex = band;
            TextView frequency = new TextView(getContext());
            // getCenterFreq returns milliHertz, so 60000 becomes "60 Hz".
            frequency.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            bandSeekBars[band] = new SeekBar(getContext());
            bandSeekBars[band].setMax(equalizer.getBandLevelRange()[1] - minLevel);
            bandSeekBars[band].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only touches write to the equalizer. The setProgress calls in showBandLevels
                    // go through the same listener and are ignored here.
                    if (fromUser) {
                        equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandsLayout.addView(frequency);
            bandsLayout.addView(bandSeekBars[band]);
        }
        // The bars are set before the spinner is selected. This makes sure they show the
        // equalizer's levels even if no preset matches the stored id.
        showBandLevels();
        showPresets(IxsaNiaPlayer.getInstance().getPreferences().get(CURRENT_PRESET));
    }

    private void showBandLevels() {
        short minLevel = equalizer.getBandLevelRange()[0];
        for (short band = 0; band < bandSeekBars.length; band++) {
            bandSeekBars[band].setProgress(equalizer.getBandLevel(band) - minLevel);
        }
    }

    /**
     * Shows the changed list with the given preset chosen; false if no preset has that id.
     */
    private boolean showPresets(int presetId) {
        // The adapter is refreshed before searching, so a row just added can be selected.
        presetAdapter.notifyDataSetChanged();
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).id == presetId) {
                presetSpinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    private void choosePreset(AEPreset preset) {
        applyPreset(preset);
        IxsaNiaPlayer.getInstance().getPreferences().set(CURRENT_PRESET, preset.id);
        // usePreset changes the band levels inside the equalizer, so the bars are read back from
        // it.
        showBandLevels();
    }

    private void showDialogSavePreset() {
        // The playlist-name dialog layout is reused for the name field.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        final EditText presetNameEditText = view.findViewById(R.id.playlistNameEditText);
        presetNameEditText.setHint(R.string.ae_preset_name);

        final AlertDialog savePresetDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.ae_save_preset)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Replaced after show(), so that an empty name keeps the dialog open.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        // Touching outside does not close it; only the two buttons do.
        savePresetDialog.setCancelable(false);
        savePresetDialog.show();

        // getButton returns the button only after show(). Setting the listener here keeps the
        // dialog open when the name is empty.
        savePresetDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(presetNameEditText.getText().toString())) {
                    Toast.makeText(getContext(), "Please enter preset name", Toast.LENGTH_LONG).show();
                } else {
                    savePreset(presetNameEditText.getText().toString());
                    savePresetDialog.cancel();
                }
            }
        });
    }

    /**
     * Adds the current band levels as a user preset with the next free id, and chooses it.
     */
    private void savePreset(String name) {
        // The new id is one above the highest id in the list, and never below 8. With built-ins
        // 0..7 and user presets 8 and 9 it is 10; with only built-ins it is 8.
        int id = FIRST_CUSTOM_PRESET_ID;
        for (AEPreset preset : presets) {
            id = Math.max(id, preset.id + 1);
        }
        short[] levels = new short[equalizer.getNumberOfBands()];
        for (short band = 0; band < levels.length; band++) {
            levels[band] = equalizer.getBandLevel(band);
        }
        // The preset is added to the shared list first, because saveCustomPresets serialises that
        // list.
        presets.add(new AEPreset(id, name, levels));
        saveCustomPresets();
        IxsaNiaPlayer.getInstance().getPreferences().set(CURRENT_PRESET, id);
        showPresets(id);
    }

    private void removePreset(int position) {
        // position is the spinner row, which is the same index in presets.
        presets.remove(position);
        saveCustomPresets();
        // If the chosen preset was the removed one, the first preset (row 0) takes its place.
        if (!showPresets(IxsaNiaPlayer.getInstance().getPreferences().get(CURRENT_PRESET)) && presets.size() > 0) {
            choosePreset(presets.get(0));
            presetSpinner.setSelection(0);
        }
    }

    private void saveCustomPresets() {
        JSONArray array = new JSONArray();
        try {
            for (AEPreset preset : presets) {
                // Built-in presets are skipped, since loadPresets rebuilds them from the equalizer
                // every time.
                if (preset.id >= FIRST_CUSTOM_PRESET_ID) {
                    JSONArray levels = new JSONArray();
                    for (short level : preset.levels) {
                        levels.put(level);
                    }
                    array.put(new JSONObject().put("id", preset.id).put("name", preset.name).put("levels", levels));
                }
            }
        } catch (JSONException e) {
            Log.d("appdebug", "custom presets: " + e.getMessage());
        }
        IxsaNiaPlayer.getInstance().getPreferences().set(CUSTOM_PRESETS, array.toString());
    }
}
