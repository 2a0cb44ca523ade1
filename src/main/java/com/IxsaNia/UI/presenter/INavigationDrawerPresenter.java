package com.IxsaNia.UI.presenter;

/**
 * Drawer row taps: position is the row index in Constants.NAVIGATION_TITLE_IDS.
 */
public interface INavigationDrawerPresenter {
    void onNavigationItemClick(int position);
}
