package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.IxsaNia.UI.fragment.OnlineSongsFragment;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.NetworkUtils;
import com.IxsaNia.UI.view.IOnlineSongsView;
import com.IxsaNia.soundclound.MyAsyncTask;
import com.IxsaNia.soundclound.api_v2.ISoundCloundAPIV2;
import com.IxsaNia.soundclound.api_v2.impl.SoundCloundAPIV2;
import com.IxsaNia.soundclound.utils.SoundCloudUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Pages the songs of a list tab: top chart (TOP_SONG), trending (TRENDING_SONG), the top chart of
 * the genre in query (GENRES_SONG), or the songs found by the tag or artist in query (TAG_SONG).
 * An empty page ends load-more; a failed page shows the network error.
 */
public class OnlineSongsPresenter extends SongClickPresenter {
    private static final String TAG = "kimkaka";
    public static final int LIMIT = 20;

    private IOnlineSongsView view;
    private int mode;
    private String query = "";
    /**
     * The number of songs loaded so far, which is the offset of the next page.
     */
    private int offset = 0;
    private ISoundCloundAPIV2 soundCloundAPIV2;
    private LoadSongTask loadSongTask;

    private BroadcastReceiver keyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            soundCloundAPIV2.setClientId(AppPreferents.getInstance(context).getSoundCloudId());
        }
    };

    public OnlineSongsPresenter(IOnlineSongsView view, Activity activity, int mode) {
        this.view = view;
        this.context = activity;
        this.mode = mode;
        LocalBroadcastManager.getInstance(activity).registerReceiver(keyChangeReceiver, new IntentFilter(Constants.ACTION_SOUND_CLOUD_KEY_CHANGE));
        soundCloundAPIV2 = new SoundCloundAPIV2(AppPreferents.getInstance(activity).getSoundCloudId());
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void loadSongs() {
        view.showProgress();
        load(false);
    }

    public void reLoadSongs() {
        load(false);
    }

    public void loadMore() {
        load(true);
    }

    /**
     * Called when the tab's view goes: the running page is aborted and the key changes are no
     * longer followed.
     */
    public void cancelLoadSong() {
        cancelTask();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(keyChangeReceiver);
    }

    private void cancelTask() {
        if (loadSongTask != null) {
            loadSongTask.cancel(true);
            loadSongTask.stopConnect();
            loadSongTask = null;
        }
    }

    private void load(boolean isLoadMore) {
        cancelTask();
        if (!NetworkUtils.haveNetworkConnection(context)) {
            view.showNetworkError(isLoadMore);
            return;
        }
        loadSongTask = new LoadSongTask(isLoadMore);
        loadSongTask.execute(isLoadMore ? offset : 0);
    }

    private class LoadSongTask extends MyAsyncTask<Integer, Void, ArrayList<OnlineSong>> {
        private boolean isLoadMore;

        LoadSongTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected ArrayList<OnlineSong> doInBackground(Integer... params) {
            // The id fetch of the first start runs before this task on the same serial executor;
            // if it found none (no network then), this one tries again.
            if (soundCloundAPIV2.getClientId() == null) {
                soundCloundAPIV2.setClientId(SoundCloudUtils.getClientId(context));
            }
            int pageOffset = params[0];
            try {
                switch (mode) {
                    case OnlineSongsFragment.TAG_SONG:
                        return soundCloundAPIV2.getListOnlineSongsByQuery(query, pageOffset, LIMIT, this);
                    case OnlineSongsFragment.GENRES_SONG:
                        return soundCloundAPIV2.getListTopOnlineSongsByGenre(query, pageOffset, LIMIT, this);
                    case OnlineSongsFragment.TRENDING_SONG:
                        return soundCloundAPIV2.getListTrendingOnlineSongs(pageOffset, LIMIT, this);
                    default:
                        return soundCloundAPIV2.getListTopOnlineSongs(pageOffset, LIMIT, this);
                }
            } catch (IOException e) {
                Log.d(TAG, "load songs failed: " + e.getClass().getSimpleName());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineSong> songs) {
            loadSongTask = null;
            if (songs == null) {
                view.showNetworkError(isLoadMore);
            } else if (isLoadMore) {
                if (songs.size() == 0) {
                    view.hideLoadMore();
                } else {
                    offset += songs.size();
                    view.addSong(songs);
                }
            } else {
                offset = songs.size();
                view.hideProgress();
                view.setSong(songs);
            }
        }
    }
}
