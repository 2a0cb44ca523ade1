package com.IxsaNia.stub;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stands in for the device's equalizer engine (Robolectric's own has 5 bands, a level range of 0,
 * no presets, no band centres, and fails to read a band level never set): bands start flat, a
 * -15..15 dB range, each band's centre frequency and four presets that set the band levels, as a
 * device's do.
 * Named in src/test/resources/robolectric.properties; latest() gives the equalizer made last (the
 * one the app put on the sound).
 */
@Implements(Equalizer.class)
public class EqualizerStub extends ShadowEqualizer {

    public static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Rock"};
    public static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {500, 300, -100, 300, 500}};
    /** Each band's centre in milliHertz, as a device's 5-band equalizer gives it. */
    public static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    private static Equalizer latest;

    @RealObject
    private Equalizer equalizer;

    public static Equalizer latest() {
        return latest;
    }

    /**
     * The Equalizer constructor asks for the preset count, so this also records each new one.
     */
    @Implementation
    protected short getNumberOfPresets() {
        latest = equalizer;
        return (short) PRESET_NAMES.length;
    }

    @Implementation
    protected String getPresetName(short preset) {
        return PRESET_NAMES[preset];
    }

    @Implementation
    protected int getCenterFreq(short band) {
        return CENTER_FREQUENCIES[band];
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return new short[]{-1500, 1500};
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
            return Optional.of(ByteBuffer.wrap(new byte[2]));
        }
        return super.getDefaultParameter(parameter);
    }

    @Implementation
    protected void usePreset(short preset) {
        for (short band = 0; band < PRESET_LEVELS[preset].length; band++) {
            equalizer.setBandLevel(band, PRESET_LEVELS[preset][band]);
        }
    }
}
