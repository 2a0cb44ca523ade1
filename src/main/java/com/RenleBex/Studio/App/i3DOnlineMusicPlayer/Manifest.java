/*
 * Holds, as a constant, the name of the platform permission that allows any codec for playback.
 */
package com.RenleBex.Studio.App.i3DOnlineMusicPlayer;

public final class Manifest {

    public static final class permission {

        public static final String ALLOW_ANY_CODEC_FOR_PLAYBACK = "android.permission.ALLOW_ANY_CODEC_FOR_PLAYBACK";
    }
}
