/*
 * Declares an online search screen's calls: starting a search, receiving songs through setSong or
 * addSong, load-more and no-more-results states, progress, refresh, and a network error display
 * toggled by a flag.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.List;

public interface IOnlineSearchView {
	void showNoSongSound();
	void searchSong(String query);
	void collapseSearchView();
	void setSong(List<OnlineSong> songs);
	void showProgress();
	void hideProgress();
	void notifySongChange();
	void addSong(List<OnlineSong> songs);
	void hideLoadMore();
	void showNoMoreSong();
	void showNetworkError(boolean isShow);

}
