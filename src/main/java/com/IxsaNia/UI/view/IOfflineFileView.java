/*
 * Declares a file screen's calls: progress, songs for a path, search collapse.
 */
package com.IxsaNia.UI.view;

public interface IOfflineFileView {
	void showProgress();
	void hideProgress();
	void showSongsForFolder(final String path);
	void collapseSearchView();
}
