/*
 * Contract for fetching SoundCloud v2 track lists and single tracks as OnlineSong objects. Every
 * list method pages with offset and limit and takes the MyAsyncTask doing the work, which lets the
 * implementation stop early once the task is cancelled. Network failures surface as IOException.
 */
package com.IxsaNia.soundclound.api_v2;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.soundclound.MyAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

public interface ISoundCloundAPIV2 extends ISoundCloundV2Constants{

	public static final String TAG = "kimkaka";

	public ArrayList<OnlineSong> getListOnlineSongsByGenre(String genre,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException;

	public ArrayList<OnlineSong> getListTrendingOnlineSongs(int offset,
			int limit, MyAsyncTask asyncTask) throws IOException;

	public ArrayList<OnlineSong> getListTopOnlineSongsByGenre(String genre,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException;

	public ArrayList<OnlineSong> getListOnlineSongsByKind(String kind,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException;

	public ArrayList<OnlineSong> getListTopOnlineSongs(int offset, int limit,
			MyAsyncTask asyncTask) throws IOException;

	public ArrayList<OnlineSong> getListOnlineSongsByQuery(String query,
			int offset, int limit, MyAsyncTask asyncTask) throws IOException;

	/**
	 * Unlike the list methods, this takes no task and declares no IOException, so it cannot be
	 * cancelled and signals failure only through its return value.
	 */
	public OnlineSong getOnlineSong(long id);

	public String getClientId();

	public void setClientId(String clientId);

}
