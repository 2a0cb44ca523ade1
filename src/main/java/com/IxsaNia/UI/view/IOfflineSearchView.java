/*
 * Declares an offline search screen's calls: empty and no-result states, searching, refresh,
 * progress.
 */
package com.IxsaNia.UI.view;

public interface IOfflineSearchView {
	void showNoSearch();
	void searchSong(String query);
	void showNoSongSound();
	void notifySongChange();
	void collapseSearchView();
	void showProgress();
	void hideProgress();

}
