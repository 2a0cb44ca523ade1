/*
 * Hosts the online section as a swipeable tab pager whose pages are built from the parallel
 * fragment and title arrays in Constants. onViewCreated must run three steps in order: find the
 * views, build the adapter and attach it to the pager and tab strip, then add listeners. Switching
 * pages puts the activity back into normal mode, tells the new tab it was selected and clears
 * multi-select on its two neighbours. Back press, data change, check-all and multi-select actions
 * are passed to whichever tab is current. searchSong jumps to the first page, which must be an
 * OnlineSearchFragment.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OfflineTabPagerAdapter;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.view.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OnlineFragment extends MainFragment {
    /**
     * Each page it returns is cast to TabOnlineFragment, so every class in
     * Constants.TAB_ONLINE_FRAGMENTS has to extend it or the casts throw ClassCastException.
     */
    private FragmentPagerItemAdapter onlineTabAdapter;
    private SmartTabLayout viewPagerTab;
    private CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialConfiguration uses viewPager and viewPagerTab, so the views must be found first.
        initialView(view);
        initialConfiguration();
        initialListener();
    }

    private void initialListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).normalMode();
                ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, position)).onSelected();
                ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, position)).collapseSearchView();
                // Clears multi-select on the page to the left, if there is one, so a selection
                // made there doesn't survive a swipe away from it.
                if (position > 0) {
                    TabOnlineFragment previuosTab = ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, position - 1));
                    if (previuosTab != null) previuosTab.resetMutilSelect();
                }
                // Upper bound check: with 4 tabs and position 3, only the previous tab is reset.
                if (position < onlineTabAdapter.getCount() - 1) {
                    TabOnlineFragment nextTab = ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, position + 1));
                    if (nextTab != null) {
                        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, position + 1)).resetMutilSelect();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A swipe past the first page opens the navigation drawer.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                ((MainActivity) getActivity()).showNavigationDrawer();
            }
        });
    }

    private void initialConfiguration() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.online_title);
        FragmentPagerItems.Creator fragmentPagerItemCreator = FragmentPagerItems.with(getContext());
        // The loop is bounded by the fragment array alone, so TAB_ONLINE_TITLE_IDS must be at
        // least as long or indexing throws.
        for (int i = 0; i < Constants.TAB_ONLINE_FRAGMENTS.length; i++) {
            fragmentPagerItemCreator.add(Constants.TAB_ONLINE_TITLE_IDS[i], Constants.TAB_ONLINE_FRAGMENTS[i]);
        }
        onlineTabAdapter = new OfflineTabPagerAdapter(getChildFragmentManager(), fragmentPagerItemCreator.create());
        viewPager.setAdapter(onlineTabAdapter);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages alive on each side of the current one, so with four tabs or
        // fewer every tab fragment stays alive.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initialView(View view) {
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
    }

    @Override
    public void onBackPress() {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onBackPressed();
    }

    /**
     * Page 0 is selected before the search is forwarded, so the results show up at once.
     */
    public void searchSong(String songName) {
        viewPager.setCurrentItem(0);
        ((OnlineSearchFragment) onlineTabAdapter.instantiateItem(viewPager, 0)).searchSong(songName);
    }

    public void refillQuerySearch() {
        // Runs only on the first tab, and only when the action bar title is not the default online
        // title, which means a search term is showing.
        if (viewPager.getCurrentItem() == 0) {
            if (!((MainActivity) getActivity()).getSupportActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.online_title))) {
                // The Handler binds to the calling thread's Looper, so setQuerySearch runs 50 ms
                // later on that thread, after the current message has finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).setQuerySearch();
                    }
                }, 50);
            }
        }
    }

    @Override
    public void notifiDatachanged() {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).notifySongChange();
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        // The base class records the flag first, then the current tab applies it to its own list.
        super.setCheckAll(checkAll);
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).setCheckAll(checkAll);
    }

    @Override
    public void mutilSelectAction(int action) {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).mutilSelectAction(action);
    }
}
