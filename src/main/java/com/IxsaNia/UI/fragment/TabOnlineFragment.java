package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;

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

    public void onSelected() {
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
