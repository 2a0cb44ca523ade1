/*
 * Turns a drawer row index into the main view's load call for that screen. Any index outside 0 to
 * 6 matches no case and does nothing.
 */
package com.IxsaNia.UI.presenter.impl;

import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;
import com.IxsaNia.UI.view.IMainView;

/**
 * Opens the screen of a drawer row: 0 online, 1 offline, 2 playlists, 3 themes, 4 the divider
 * (nothing), 5 audio effects, 6 settings.
 */
public class NavigationDrawerPresenter implements INavigationDrawerPresenter {
    private IMainView mainView;

    public NavigationDrawerPresenter(IMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void onNavigationItemClick(int position) {
        // Each case makes one load call and breaks; without a break, one tap would load two
        // screens in a row.
        switch (position) {
            case 0:
                mainView.loadOnlineView();
                break;
            case 1:
                mainView.loadOfflineView();
                break;
            case 2:
                mainView.loadPlaylistView();
                break;
            case 3:
                mainView.loadThemesView();
                break;
            case 5:
                mainView.loadAESettingView();
                break;
            case 6:
                mainView.loadSettingView();
                break;
        }
    }
}
