package com.JokerN.BestMusicPlayer3D.Model;

import com.JokerN.BestMusicPlayer3D.AnimationPack;

/**
 * Stand-in for the maker's 3D engine (not served): a model drawn with an AnimationPack's art. A
 * plain holder.
 */
public class Model {
    private AnimationPack pack;

    public void setPack(AnimationPack pack) {
        this.pack = pack;
    }
}
