/*
 * Declares an offline artist screen's calls: progress, artist songs, refresh, search collapse.
 */
package com.IxsaNia.UI.view;

public interface IOfflineArtistsView {

	void showProgress();

	void hideProgress();

	void showArtistSongs(String artistName);

	void notifyArtistsChange();

	void collapseSearchView();

}
