/*
 * Runs paged searches against the online API for the search view and tracks how many results are
 * shown. Every public search method goes through search. search aborts the running task, checks
 * the network and starts a SearchTask at 0 or, for load-more, at the current offset. onPostExecute
 * then replaces or appends the view's list and moves the offset. A local broadcast keeps the API's
 * client id in step with the stored one, and releaseData unregisters it.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.NetworkUtils;
import com.IxsaNia.UI.view.IOnlineSearchView;
import com.IxsaNia.soundclound.MyAsyncTask;
import com.IxsaNia.soundclound.api_v2.ISoundCloundAPIV2;
import com.IxsaNia.soundclound.api_v2.impl.SoundCloundAPIV2;
import com.IxsaNia.soundclound.utils.SoundCloudUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Pages the search results of a query. No result on the first page shows "no song found", an empty
 * later page ends load-more, a failed page shows the network error.
 */
public class OnlineSearchPresenter extends SongClickPresenter {
    private static final String TAG = "kimkaka";
    public static final int LIMIT = 20;

    private IOnlineSearchView view;
    /**
     * The number of results loaded so far, which is the offset of the next page.
     */
    private int offset = 0;
    private ISoundCloundAPIV2 soundCloundAPIV2;
    private SearchTask searchTask;

    /**
     * Fires when the stored key changes, so later pages use the new client id without building a
     * new API object.
     */
    private BroadcastReceiver keyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            soundCloundAPIV2.setClientId(AppPreferents.getInstance(context).getSoundCloudId());
        }
    };

    public OnlineSearchPresenter(Activity activity, IOnlineSearchView view) {
        this.context = activity;
        this.view = view;
        LocalBroadcastManager.getInstance(activity).registerReceiver(keyChangeReceiver, new IntentFilter(Constants.ACTION_SOUND_CLOUD_KEY_CHANGE));
        soundCloundAPIV2 = new SoundCloundAPIV2(AppPreferents.getInstance(activity).getSoundCloudId());
    }

    public void searchSong(String query) {
        view.showProgress();
        search(query, false);
    }

    /**
     * Does the same as searchSong but skips showProgress.
     */
    public void reSearchSong(String query) {
        search(query, false);
    }

    public void searchSongMoreSong(String query) {
        search(query, true);
    }

    /**
     * cancel marks the task and stopConnect drops its connection. Clearing the field makes a
     * second call do nothing.
     */
    public void cancelAsynctask() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask.stopConnect();
            searchTask = null;
        }
    }

    /**
     * Undoes the registration made in the constructor; without it the receiver stays registered
     * after the screen is gone.
     */
    public void releaseData() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(keyChangeReceiver);
        view = null;
    }

    private void search(String query, boolean isLoadMore) {
        cancelAsynctask();
        // With no network, no task starts; the old one is already cancelled, and the view learns
        // whether the failed call was a load-more.
        if (!NetworkUtils.haveNetworkConnection(context)) {
            view.showNetworkError(isLoadMore);
            return;
        }
        searchTask = new SearchTask(query, isLoadMore);
        // A new search starts at 0, and load-more starts at offset. After two pages of 20, offset
        // is 40, so the next request asks for the results from 40 on.
        searchTask.execute(isLoadMore ? offset : 0);
    }

    private class SearchTask extends MyAsyncTask<Integer, Void, ArrayList<OnlineSong>> {
        private String query;
        private boolean isLoadMore;

        SearchTask(String query, boolean isLoadMore) {
            this.query = query;
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected ArrayList<OnlineSong> doInBackground(Integer... params) {
            // The id fetch of the first start runs before this task on the same serial executor;
            // if it found none (no network then), this one tries again.
            if (soundCloundAPIV2.getClientId() == null) {
                soundCloundAPIV2.setClientId(SoundCloudUtils.getClientId(context));
            }
            try {
                return soundCloundAPIV2.getListOnlineSongsByQuery(query, params[0], LIMIT, this);
            } catch (IOException e) {
                Log.d(TAG, "search failed: " + e.getClass().getSimpleName());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<OnlineSong> songs) {
            // Cleared first, so the next search does not try to cancel a task that has already
            // finished.
            searchTask = null;
            if (songs == null) {
                view.showNetworkError(isLoadMore);
            } else if (isLoadMore) {
                if (songs.size() == 0) {
                    view.showNoMoreSong();
                } else {
                    // Load-more grows the offset by the page size, so 20 plus a page of 13 gives
                    // 33. A first page sets the offset outright, and an empty first page resets it
                    // to 0.
                    offset += songs.size();
                    view.addSong(songs);
                }
            } else if (songs.size() == 0) {
                offset = 0;
                view.showNoSongSound();
            } else {
                offset = songs.size();
                view.setSong(songs);
            }
        }
    }
}
