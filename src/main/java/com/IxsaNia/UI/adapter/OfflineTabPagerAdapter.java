package com.IxsaNia.UI.adapter;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The pager adapter of the tabbed screens (online and offline): one page a FragmentPagerItem.
 */
public class OfflineTabPagerAdapter extends FragmentPagerItemAdapter {

    public OfflineTabPagerAdapter(FragmentManager fragmentManager, FragmentPagerItems pages) {
        super(fragmentManager, pages);
    }
}
