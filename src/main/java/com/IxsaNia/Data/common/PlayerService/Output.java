package com.IxsaNia.Data.common.PlayerService;

import com.IxsaNia.UI.models.Song;

/**
 * What the player service offers once it is bound: the play controls and its current song.
 */
public interface Output {
    void play(Song song);

    void play();

    void pause();

    void toggle();

    void toggleInNotif();

    void next();

    void back();

    boolean isPlaying();

    Song getCurrSong();
}
