package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;

/**
 * A tab of the online screen. tabContentIndex is 0 while the tab's own list shows and 1 while a
 * child (a genre's songs) shows; title is what the action bar shows for the tab.
 */
public class TabOnlineFragment extends Fragment {
    protected int tabContentIndex = 0;
    protected String title;

    public TabOnlineFragment() {
    }

    /**
     * Sets the action bar for this tab: the drawer and the online title over the tab's own list,
     * the back arrow and title over a child.
     */
    public void onSelected() {
        MainActivity activity = (MainActivity) getActivity();
        activity.mDrawerToggle.setDrawerIndicatorEnabled(tabContentIndex == 0);
        activity.mDrawerToggle.syncState();
        if (tabContentIndex == 0) {
            activity.setNavigationButtonlistener();
            activity.getSupportActionBar().setTitle(R.string.online_title);
        } else {
            activity.setBackButtonlistener();
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public void notifySongChange() {
    }

    public void collapseSearchView() {
    }

    public void setCheckAll(boolean checkAll) {
    }

    public void mutilSelectAction(int action) {
    }

    public void resetMutilSelect() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).normalMode();
        }
    }

    public void onBackPressed() {
        ((MainActivity) getActivity()).close();
    }

    public void cancelLoadSong() {
    }
}
