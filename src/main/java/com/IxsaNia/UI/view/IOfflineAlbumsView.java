/*
 * Declares an offline album screen's calls: progress, album songs, refresh, search collapse.
 */
package com.IxsaNia.UI.view;

public interface IOfflineAlbumsView {

	void showProgress();

	void hideProgress();

	void showAlbumSongs(String albumName);

	void notifyAlbumChange();

	void collapseSearchView();

}
