package com.IxsaNia.Data.common.AudioEffect;

/**
 * An equalizer preset of the audio effect spinner. Ids below 8 are the Equalizer's own presets
 * (no levels here); ids from 8 up are the user's, with the band levels (millibels, one per band)
 * they were saved with.
 */
public class AEPreset {
    public String name;
    public int id;
    public short[] levels;

    public AEPreset(int id, String name, short[] levels) {
        this.id = id;
        this.name = name;
        this.levels = levels;
    }
}
