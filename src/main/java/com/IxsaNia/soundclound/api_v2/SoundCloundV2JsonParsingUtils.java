/*
 * Reads a whole JSON answer from the stream and maps each collection item to an OnlineSong. Both
 * list methods share parsingCollection. parsingOnlineSong parses a single track's text and returns
 * null instead of throwing. Malformed list JSON is rethrown as IOException, so callers handle it
 * like a network failure.
 */
package com.IxsaNia.soundclound.api_v2;

import android.util.Log;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.soundclound.MyAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Turns API v2 answers into OnlineSong lists. A page is {"collection":[...], "next_href":...}; a
 * chart item wraps its track ({"track":{...}, "score":...}), a search or tracks item is the track
 * itself. A cancelled task gets null.
 */
public class SoundCloundV2JsonParsingUtils {
    private static final String TAG = "kimkaka";

    public static ArrayList<OnlineSong> parsingListOnlineSong(InputStream is, MyAsyncTask asyncTask) throws IOException {
        return parsingCollection(is, asyncTask);
    }

    public static ArrayList<OnlineSong> parsingListOnlineSearchSong(InputStream is, MyAsyncTask asyncTask) throws IOException {
        return parsingCollection(is, asyncTask);
    }

    public static OnlineSong parsingOnlineSong(String json) {
        try {
            return parsingTrack(new JSONObject(json));
        } catch (JSONException e) {
            Log.d(TAG, "bad track json");
            return null;
        }
    }

    private static ArrayList<OnlineSong> parsingCollection(InputStream is, MyAsyncTask asyncTask) throws IOException {
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        String json = s.hasNext() ? s.next() : "";
        s.close();
        try {
            // A missing or non-array collection throws here and becomes the IOException below. An
            // empty array gives an empty list, which the presenters treat as no songs or no more
            // songs.
            JSONArray collection = new JSONObject(json).getJSONArray("collection");
            ArrayList<OnlineSong> songs = new ArrayList<>();
            for (int i = 0; i < collection.length(); i++) {
                // The check runs before each item, so a cancel partway through a page stops
                // parsing at the next item.
                if (asyncTask != null && asyncTask.isCancelled()) {
                    return null;
                }
                JSONObject item = collection.getJSONObject(i);
                // When "track" is absent or not an object, the item itself is treated as the
                // track.
                JSONObject track = item.optJSONObject("track");
                songs.add(parsingTrack(track != null ? track : item));
            }
            return songs;
        } catch (JSONException e) {
            throw new IOException("bad list json", e);
        }
    }

    private static OnlineSong parsingTrack(JSONObject track) throws JSONException {
        OnlineSong song = new OnlineSong();
        // getLong throws when id is missing, and that fails the whole page. The other fields use
        // opt lookups, so a missing count or duration becomes 0.
        song.setId(track.getLong("id"));
        song.setTitle(track.optString("title"));
        song.setArtworkUrl(optString(track, "artwork_url"));
        song.setFavoriteCount(track.optInt("likes_count"));
        song.setDescription(optString(track, "description"));
        JSONObject user = track.optJSONObject("user");
        song.setUsername(user == null ? null : optString(user, "username"));
        song.setDuration(track.optLong("duration"));
        song.setPlaybackCount(track.optInt("playback_count"));
        song.setGenres(optString(track, "genre"));
        song.setCreatedAt(optString(track, "created_at"));
        return song;
    }

    /**
     * JSON null gives null, not the text "null".
     */
    private static String optString(JSONObject object, String name) {
        // isNull is also true for an absent key, so a missing field gives null as well.
        return object.isNull(name) ? null : object.optString(name);
    }
}
