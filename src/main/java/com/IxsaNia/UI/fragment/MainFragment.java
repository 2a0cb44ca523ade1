package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;

/**
 * A screen shown in MainActivity's R.id.content. MainActivity hands it back, check-all,
 * multi-select and song-change events.
 */
public class MainFragment extends Fragment {
    protected boolean checkAll = false;

    public MainFragment() {
    }

    public void onBackPress() {
        if (getActivity() != null) {
            ((com.IxsaNia.UI.activity.MainActivity) getActivity()).close();
        }
    }

    public void notifiDatachanged() {
    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public void mutilSelectAction(int action) {
    }
}
