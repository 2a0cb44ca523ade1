/*
 * Declares an online song list screen's calls: progress, receiving songs through setSong or
 * addSong, load-more, refresh, search collapse, a flag-toggled network error, and a query setter.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.List;

public interface IOnlineSongsView {

	void hideProgress();

	void showProgress();

	void setSong(List<OnlineSong> songs);

	void addSong(List<OnlineSong> songs);

	void hideLoadMore();

	void notifySongChange();

	void collapseSearchView();

	void showNetworkError(boolean isShow);

	void setQuery(String query);

}
