/*
 * Keeps the app-wide play queue for the UI: a linear list of songs and, while shuffle is on, a
 * shuffled copy of it, each with its own cursor index. Callers fill the queue with
 * setCurrentPlaylist or the add methods, then walk it with getNextSong and getPreviousSong, which
 * move the active cursor and record the current song id. The shuffle and repeat flags are read
 * from the player's preferences by loadState and written back by saveState, so loadState must run
 * before the saved flags take effect. The getters hand out the live list objects, so callers share
 * them and can change them.
 */
package com.IxsaNia.UI.provider;

import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.PlayerService.PlayerServiceConnector;
import com.IxsaNia.Data.common.Preferences.Key;
import com.IxsaNia.UI.models.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioManger {

    /**
     * Created lazily by getInstance on its first call; hasInstance lets callers check for it
     * without creating it.
     */
    public static AudioManger instance;
    /**
     * Preference keys for the shuffle and repeat flags; both read as false when nothing has been
     * saved.
     */
    private static final Key<Boolean> isRdKey = new Key<Boolean>("IS_RANDOM", false);
    private static final Key<Boolean> isRpKey = new Key<Boolean>("IS_REPEAT", false);
    private boolean isRandom = false;
    private boolean isRepeat = false;
    /**
     * playingList holds the queue in insertion order; randomList holds the same songs shuffled and
     * is only filled while shuffle is on.
     */
    private List<Song> playingList = new ArrayList<>();
    private List<Song> randomList = new ArrayList<>();
    /**
     * Stays -1 until updateLastOrderId is given a non-null song.
     */
    private long last_order_id = -1;
    /**
     * Index into playingList; -1 means no song has been placed yet, and getNextSong then has
     * nothing to advance from.
     */
    private int linearPostion = -1;
    /**
     * Index into randomList, meaningful only while isRandom is true.
     */
    private int randomPostion = -1;
    private long currentSongId = -1;
    /**
     * How far past the current index the next "play next" insert lands. It grows with each insert
     * so queued songs keep their order, the first at +1 and the second at +2, until resetOffset
     * sets it back to 1.
     */
    private int songOffset = 1;

    public AudioManger() {
    }

    public static synchronized AudioManger getInstance() {
        if (instance == null)
            instance = new AudioManger();
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void loadState() {
        isRandom = IxsaNiaPlayer.getInstance().getPreferences().get(isRdKey);
        isRepeat = IxsaNiaPlayer.getInstance().getPreferences().get(isRpKey);
    }

    public void saveState() {
        IxsaNiaPlayer.getInstance().getPreferences().set(isRdKey, isRandom);
        IxsaNiaPlayer.getInstance().getPreferences().set(isRpKey, isRepeat);
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isRandom() {
        return isRandom;
    }

    /**
     * Acts only when the flag actually changes. Turning shuffle on rebuilds randomList as a fresh
     * shuffle of playingList and sets randomPostion to wherever the current song landed. Turning
     * it off maps the current shuffled song back to its index in playingList, then empties
     * randomList. Both branches index a list with the current cursor, so a song must already be
     * current.
     */
    public void setIsRandom(boolean isRandom) {
        if (isRandom() != isRandom) {
            this.isRandom = isRandom;
            if (isRandom) {
                Song currentSong = playingList.get(linearPostion);
                randomList.clear();
                randomList.addAll(playingList);
                Collections.shuffle(randomList);
                for (int i = 0; i < randomList.size(); i++) {
                    // Songs are matched by id, not by object, so if the queue holds the same id
                    // twice, the first match wins.
                    if (randomList.get(i).getId() == currentSong.getId()) {
                        randomPostion = i;
                        break;
                    }
                }
            } else {
                Song currentSong = randomList.get(randomPostion);
                for (int i = 0; i < playingList.size(); i++) {
                    if (playingList.get(i).getId() == currentSong.getId()) {
                        linearPostion = i;
                        break;
                    }
                }
                randomPostion = -1;
                randomList.clear();
            }
        }
    }

    public List<Song> getRandomList() {
        return randomList;
    }

    public List<Song> getPlayingList() {
        return playingList;
    }

    public void updateLastOrderId(Song s) {
        if (s != null)
            last_order_id = s.getId();
    }

    public long getLastOrderId() {
        return last_order_id;
    }

    /**
     * On an empty queue the song becomes a one-item playlist and playback is requested through the
     * player connector. Otherwise it is inserted after the current song at the growing offset.
     * Returns false only when the queue was empty and no connector was available, so nothing
     * started.
     */
    public boolean addPlayNext(final Song s) {
        boolean isPlay = true;
        if (playingList.size() == 0) {
            List<Song> listSong = new ArrayList<>();
            listSong.add(s);
            setCurrentPlaylist(listSong, s);
            final PlayerServiceConnector player = IxsaNiaPlayer.getInstance().getPlayer();
            if (player != null) {
                player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(s);
                    }
                });
            } else {
                isPlay = false;
            }
        } else {
            // With linearPostion 3 and songOffset 1 the song goes to index 4, and the next call's
            // song goes to index 5.
            playingList.add(linearPostion + songOffset, s);
            randomList.add(randomPostion + songOffset, s);
            songOffset++;
        }

        return isPlay;
    }


    /**
     * Same as the single-song version, but for a block of songs. The block goes in after the
     * current song and songOffset grows by its size. On an empty queue the list becomes the
     * playlist and its first song is played. A null or empty list does nothing.
     */
    public void addPlayNext(List<Song> songs) {
        if (songs != null && songs.size() != 0)
            if (playingList.size() != 0) {
                playingList.addAll(linearPostion + songOffset, songs);
                randomList.addAll(randomPostion + songOffset, songs);
                songOffset += songs.size();
            } else {
                setCurrentPlaylist(songs, songs.get(0));
                if (IxsaNiaPlayer.getInstance().getPlayer() != null)
                    IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
            }
    }

    /**
     * Appends the songs to the end of both lists. On an empty queue the given list becomes the
     * playlist and its first song is played, so in that case the list must not be empty.
     */
    public void addToQueue(final List<Song> songs) {
        if (playingList.size() != 0) {
            playingList.addAll(songs);
            randomList.addAll(songs);
        } else {
            setCurrentPlaylist(songs, songs.get(0));
            if (IxsaNiaPlayer.getInstance().getPlayer() != null)
                IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(songs.get(0));
                    }
                });

        }
    }

    /**
     * Appends one song to the end. On an empty queue the song instead becomes a one-item playlist
     * and is played.
     */
    public void addToQueue(final Song current) {
        if (playingList.size() == 0) {
            List<Song> temp = new
                    ArrayList<>();
            temp.add(current);
            setCurrentPlaylist(temp, current);
            if (IxsaNiaPlayer.getInstance().getPlayer() != null)
                IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(current);
                    }
                });
        } else {
            playingList.add(current);
            randomList.add(current);
        }
    }

    public void resetOffset() {
        songOffset = 1;
    }

    public List<Song> getCurrentSongList() {
        return playingList;
    }

    /**
     * Moves the active cursor back one and wraps from the first song to the last: index -1 becomes
     * size - 1. Records the new current id and returns that song. Returns null on an empty queue.
     */
    public Song getPreviousSong() {
        if (playingList.size() == 0)
            return null;
        if (isRandom) {
            randomPostion--;
            if (randomPostion < 0)
                randomPostion += randomList.size();
            currentSongId = randomList.get(randomPostion).getId();
            return randomList.get(randomPostion);
        } else {
            linearPostion--;
            if (linearPostion < 0)
                linearPostion += playingList.size();
            currentSongId = playingList.get(linearPostion).getId();
            return playingList.get(linearPostion);
        }
    }

    /**
     * Moves the active cursor forward and wraps from the last song to index 0 through the modulo.
     * Records the new current id. Returns null on an empty queue or while the active cursor is
     * still -1. The repeat flag plays no part here.
     */
    public Song getNextSong() {
        Song s = null;
        if (playingList.size() != 0)
            if (isRandom) {
                if (randomPostion != -1) {
                    randomPostion++;
                    randomPostion %= randomList.size();
                    s = randomList.get(randomPostion);
                    currentSongId = s.getId();

                }

            } else {
                if (linearPostion != -1) {
                    linearPostion++;
                    linearPostion %= playingList.size();
                    currentSongId = playingList.get(linearPostion).getId();
                    s = playingList.get(linearPostion);
                }
            }
        return s;
    }


    /**
     * Replaces playingList's contents with songs and points linearPostion at the first entry whose
     * id matches current; if none matches, linearPostion keeps its old value. With shuffle on, a
     * new shuffled copy is built and randomPostion is found the same way.
     */
    public void setCurrentPlaylist(List<Song> songs, Song current) {
        System.out.println("random" + isRandom);
        currentSongId = current.getId();
        playingList.clear();
        playingList.addAll(songs);
        for (int i = 0; i < playingList.size(); i++) {
            if (playingList.get(i).getId() == current.getId()) {
                linearPostion = i;
                break;
            }
        }
        System.out.println("random" + isRandom);
        if (isRandom) {
            randomList.clear();
            randomList.addAll(playingList);
            Collections.shuffle(randomList);
            System.out.println("random");
            for (int i = 0; i < randomList.size(); i++) {
                if (randomList.get(i).getId() == current.getId()) {
                    randomPostion = i;
                    break;
                }
            }
        }


    }

    public long getCurrentSongId() {
        return currentSongId;
    }

    /**
     * The linear index is taken from the caller as given. In shuffle mode the song's place in
     * randomList is looked up by id.
     */
    public void setCurrentSong(Song s, int position) {
        linearPostion = position;
        currentSongId = s.getId();
        Log.d("playerlog", "current:" + s.getId() + s.getTitle());
        if (isRandom) {
            for (int i = 0; i < randomList.size(); i++) {
                if (randomList.get(i).getId() == s.getId()) {
                    randomPostion = i;
                    break;
                }
            }
        }

    }
    public void setCurrentSongId(long id){
        currentSongId = id;
    }

    /**
     * Cuts a queue of two or more songs down to just the current one, held in new list objects at
     * index 0 of both lists. Queues of zero or one song are left alone. Lists fetched earlier
     * through the getters keep their old contents.
     */
    public void releaseData() {
        if (playingList.size() > 1) {
            Song s = isRandom ? randomList.get(randomPostion) : playingList.get(linearPostion);
            playingList = new ArrayList<>();
            randomList = new ArrayList<>();
            playingList.add(s);
            randomList.add(s);
            linearPostion = 0;
            randomPostion = 0;
        }
    }
}
