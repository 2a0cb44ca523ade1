/*
 * Builds SoundCloud v2 request URLs from the shared constants, downloads them through
 * DownloadUtils and passes the stream to the JSON parsing utilities to produce OnlineSong lists or
 * a single song. Each list method follows the same order: assemble the URL, return null if the
 * task is already cancelled, download with the task passed along, then parse only if the task is
 * still not cancelled and a stream came back. The client id query prefix is cached when the object
 * is built and rebuilt by setClientId, and every URL reuses it.
 */
package com.IxsaNia.soundclound.api_v2.impl;

import android.util.Log;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.DownloadUtils;
import com.IxsaNia.UI.ulti.StringUtils;
import com.IxsaNia.soundclound.MyAsyncTask;
import com.IxsaNia.soundclound.api_v2.ISoundCloundAPIV2;
import com.IxsaNia.soundclound.api_v2.SoundCloundV2JsonParsingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class SoundCloundAPIV2 implements ISoundCloundAPIV2 {

	private static final String TAG = "kimkaka";
	private String clientId;
	/**
	 * Cached "?client_id=..." prefix. Every URL depends on it, and the log lines strip it out of
	 * logged URLs.
	 */
	private String mPrefixClientId;

	public SoundCloundAPIV2(String clientId) {
		this.clientId = clientId;
		mPrefixClientId = String.format(FORMAT_CLIENT_ID, clientId);
	}

	@Override
	public ArrayList<OnlineSong> getListOnlineSongsByGenre(String genre,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException {
		ArrayList<OnlineSong> songArr = null;
		// The genre is appended straight after the client id, with no key of its own, ahead of the
		// paging parameters.
		String url = URL_API + METHOD_TRACKS + mPrefixClientId
				+ String.format(FILTER_GENRE2, genre)
				+ String.format(OFFSET, String.valueOf(offset), String.valueOf(limit));

		// Checked before the download so that a cancelled task makes no network request. A null
		// return means cancelled or nothing parsed, not an empty result.
		if (asyncTask.isCancelled()) {
			return null;
		}

		InputStream is = DownloadUtils.downloadThrowException(url,
				asyncTask);

		// Checked again because the task may be cancelled while the download runs. Parsing is
		// skipped in that case and the result stays null.
		if (!asyncTask.isCancelled() && is != null) {
			songArr = SoundCloundV2JsonParsingUtils.parsingListOnlineSong(is,
					asyncTask);
		}
		return songArr;
	}

	@Override
	public ArrayList<OnlineSong> getListTrendingOnlineSongs(int offset,
			int limit, MyAsyncTask asyncTask) throws IOException {
		return getListOnlineSongsByKind("trending", offset, limit, asyncTask);
	}

	@Override
	public ArrayList<OnlineSong> getListTopOnlineSongsByGenre(String genre,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException {
		ArrayList<OnlineSong> songArr = null;

		// Puts kind=top before the genre filter, while getListOnlineSongsByKind puts the genre
		// before the kind. Both orders give the same query parameters.
		String url = URL_API + METHOD_CHARTS
				+ mPrefixClientId
				+ String.format(FILTER_KIND, "top")
				+ FILTER_GENRE1
				+ String.format(FILTER_GENRE2, genre)
				+ String.format(OFFSET, String.valueOf(offset),
						String.valueOf(limit));
		if (asyncTask.isCancelled()) {
			return null;
		}

		InputStream is = DownloadUtils.downloadThrowException(url, asyncTask);
		if (!asyncTask.isCancelled() && is != null)
			songArr = SoundCloundV2JsonParsingUtils.parsingListOnlineSong(is,
					asyncTask);

		return songArr;
	}

	@Override
	public ArrayList<OnlineSong> getListOnlineSongsByKind(String kind,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException {
		ArrayList<OnlineSong> songArr = null;
		// Example: kind "top", offset 0, limit 20 gives charts, the client id, genre all-music,
		// kind=top, offset=0, limit=20 and linked_partitioning=1.
		String url = URL_API + METHOD_CHARTS + mPrefixClientId
				+ FILTER_GENRE1 + String.format(FILTER_GENRE2, "all-music")
				+ String.format(FILTER_KIND, kind)
				+ String.format(OFFSET, String.valueOf(offset), String.valueOf(limit));

		if (asyncTask.isCancelled()) {
			return null;
		}

		InputStream is = DownloadUtils.downloadThrowException(url,
				asyncTask);

		if (!asyncTask.isCancelled() && is != null) {
			songArr = SoundCloundV2JsonParsingUtils.parsingListOnlineSong(is,
					asyncTask);
		}
		return songArr;
	}

	@Override
	public ArrayList<OnlineSong> getListTopOnlineSongs(int offset, int limit,
			MyAsyncTask asyncTask) throws IOException {
		return getListOnlineSongsByKind("top", offset, limit, asyncTask);
	}

	/**
	 * The \A delimiter matches only at input start, so the single token is the whole stream. An
	 * empty stream yields "".
	 */
	static String convertStreamToString(InputStream is) {
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	@Override
	public ArrayList<OnlineSong> getListOnlineSongsByQuery(String query,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException {
		ArrayList<OnlineSong> songArr = null;
		// The query is URL-encoded as UTF-8 so spaces and & in the search text cannot break the
		// query string.
		String url = URL_API + METHOD_SEARCH + mPrefixClientId
				+ String.format(FILTER_QUERY, URLEncoder.encode(query, "UTF-8"))
				+ String.format(OFFSET, String.valueOf(offset), String.valueOf(limit));
		// log the URL without the client id
		Log.d(TAG, "url: " + url.replace(mPrefixClientId, ""));
		if (asyncTask.isCancelled())
			return null;

		InputStream is = DownloadUtils.downloadThrowException(url, asyncTask);
		if (!asyncTask.isCancelled() && is != null){
			// Search responses go through a separate parser from the chart and track lists.
			songArr = SoundCloundV2JsonParsingUtils.parsingListOnlineSearchSong(
				is, asyncTask);
		}else{
			Log.d(TAG, "null");
		}
		return songArr;
	}

	@Override
	public OnlineSong getOnlineSong(long id) {
		OnlineSong onlineSong = null;
		// The track id becomes part of the path, tracks/<id>, before the client id prefix.
		String url = URL_API + METHOD_TRACKS + "/" + String.valueOf(id)
				+ mPrefixClientId;
		Log.d(TAG, "==============>getOnlineSong=" + url.replace(mPrefixClientId, ""));
		String json = DownloadUtils.downloadString(url);
		// An empty or null download yields a null song rather than a parse attempt.
		if (!StringUtils.isEmpty(json)) {
			onlineSong = SoundCloundV2JsonParsingUtils.parsingOnlineSong(json);
		}
		return onlineSong;
	}

	@Override
	public String getClientId() {
		return clientId;
	}

	@Override
	public void setClientId(String clientId) {
		this.clientId = clientId;
		// The cached prefix must be rebuilt here, otherwise later URLs would still carry the old
		// client id.
		mPrefixClientId = String.format(FORMAT_CLIENT_ID, clientId);
	}
}
