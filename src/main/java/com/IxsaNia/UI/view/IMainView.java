/*
 * Declares what a main screen must provide: switching between online, offline, playlist, theme and
 * settings views, drawer and button listeners, and search suggestions.
 */
package com.IxsaNia.UI.view;

import java.util.List;

public interface IMainView {

	public void setQuerySearch();
	public void loadOnlineView();
	public void loadOfflineView();
	public void loadPlaylistView();
	public void showNavigationDrawer();
	public void setNavigationButtonlistener();
	public void setBackButtonlistener();
	public void setSuggestion(List<String> suggestions);
	public void loadThemesView();
	public void loadSettingView();
	public void loadAESettingView();

}
