/*
 * Declares an offline song list screen's calls: progress display, receiving the OfflineSong list,
 * refresh, collapsing search.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.List;

public interface IOfflineSongsView {

	void showProgress();

	void hideProgress();

	void setSong(final List<OfflineSong> songs);

	void notifySongChange();

	void collapseSearchView();

}
