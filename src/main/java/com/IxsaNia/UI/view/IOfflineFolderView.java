/*
 * Declares an offline folder screen's calls: progress display, receiving the folder list, opening
 * one folder's songs, collapsing search.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.Folder;

import java.util.List;

public interface IOfflineFolderView {

	void showProgress();

	void hideProgress();

	void setFolders(final List<Folder> folders);

	void showFolderSongs(final String folderPath);

	void collapseSearchView();

}
