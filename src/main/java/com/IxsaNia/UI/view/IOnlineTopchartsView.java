/*
 * Declares a top-charts screen's calls; it receives its songs as OfflineSong objects and also
 * covers progress, load-more, refresh, search collapse and a flag-toggled network error.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.List;

public interface IOnlineTopchartsView {

	public void showProgress();

	public void hideProgress();

	public void setSong(List<OfflineSong> songs);

	public void hideLoadMore();

	public void notifySongChange();

	public void collapseSearchView();

	public void showNetworkError(boolean isShow);

}
