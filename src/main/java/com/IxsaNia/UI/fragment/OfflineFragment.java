/*
 * Builds a pager of offline tabs from the paired Constants arrays and routes the activity's events
 * to the tab that is shown. onViewCreated binds the views before configuration and listeners,
 * since both use viewPager. tab(position) reaches a tab fragment through the adapter's
 * instantiateItem, and each forwarder (back, check-all, multi-select, song change) calls it with
 * the current item. Selecting a page returns the activity to normal mode, lets the new tab set its
 * title and drawer icon, and clears multi-select on the neighbouring tabs.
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

/**
 * Hosts the offline tabs (search, songs, artists, albums, folders, files) in a swipeable pager and
 * forwards back, check-all, multi-select and song-change events to the tab that is shown.
 */
public class OfflineFragment extends MainFragment {
    /**
     * Fills the pager and, through instantiateItem in tab(), gives access to the tab fragments.
     */
    private FragmentPagerItemAdapter offlineTabAdapter;
    private SmartTabLayout viewPagerTab;
    private CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold the viewpager and viewpagertab ids that initialView reads.
        return inflater.inflate(R.layout.fragment_online, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialView must run first, because configuration and listeners both use viewPager.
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
                tab(position).onSelected();
                tab(position).collapseSearchView();
                // Neighbours are reset only when they exist: on page 0 there is no left tab, and
                // on the last page position + 1 equals the count, so only the left neighbour is
                // reset.
                if (position > 0) {
                    tab(position - 1).resetMutilSelect();
                }
                if (position < offlineTabAdapter.getCount() - 1) {
                    tab(position + 1).resetMutilSelect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A swipe past the first page opens the navigation drawer instead.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                ((MainActivity) getActivity()).showNavigationDrawer();
            }
        });
    }

    private void initialConfiguration() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offline_title);
        FragmentPagerItems.Creator fragmentPagerItemCreator = FragmentPagerItems.with(getContext());
        // The loop runs over TAB_OFFLINE_FRAGMENTS and indexes TAB_OFFLINE_TITLE_IDS with the same
        // i, so the title array must be at least as long.
        for (int i = 0; i < Constants.TAB_OFFLINE_FRAGMENTS.length; i++) {
            fragmentPagerItemCreator.add(Constants.TAB_OFFLINE_TITLE_IDS[i], Constants.TAB_OFFLINE_FRAGMENTS[i]);
        }
        offlineTabAdapter = new OfflineTabPagerAdapter(getChildFragmentManager(), fragmentPagerItemCreator.create());
        viewPager.setAdapter(offlineTabAdapter);
        viewPagerTab.setViewPager(viewPager);
        // Every tab stays alive, so the events below always reach a tab with its view.
        viewPager.setOffscreenPageLimit(Constants.TAB_OFFLINE_FRAGMENTS.length - 1);
        // Opens on page 1, the first tab after the search page 0.
        viewPager.setCurrentItem(1);
    }

    private void initialView(View view) {
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
    }

    private TabOfflineFragment tab(int position) {
        // Cast holds because every page comes from TAB_OFFLINE_FRAGMENTS and each is used as a
        // TabOfflineFragment here.
        return (TabOfflineFragment) offlineTabAdapter.instantiateItem(viewPager, position);
    }

    @Override
    public void onBackPress() {
        // Back goes to the shown tab, which chooses between leaving multi-select, leaving a child
        // list and closing.
        tab(viewPager.getCurrentItem()).onBackPressed();
    }

    /**
     * Page 0 is the OfflineSearchFragment.
     */
    public void searchSong(String songName) {
        // The pager moves to the search page before the query runs, so the search tab's results
        // are what shows.
        viewPager.setCurrentItem(0);
        ((OfflineSearchFragment) tab(0)).searchSong(songName);
    }

    public void refillQuerySearch() {
        // Acts only on the search page, and only when the title is no longer the offline title,
        // which OfflineSearchFragment replaces with the query; setQuerySearch then runs 50 ms
        // later on this thread's looper.
        if (viewPager.getCurrentItem() == 0) {
            if (!((MainActivity) getActivity()).getSupportActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.offline_title))) {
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

    public void loadTab(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void notifiDatachanged() {
        // Only a tab that shows songs refreshes; row lists have no song adapter.
        tab(viewPager.getCurrentItem()).notifySongChange();
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        // The base fragment keeps its own state first, then the shown tab checks or unchecks its
        // songs.
        super.setCheckAll(checkAll);
        tab(viewPager.getCurrentItem()).setCheckAll(checkAll);
    }

    @Override
    public void mutilSelectAction(int action) {
        // The action id is handed on unchanged; the tab reads it against its menu ids.
        tab(viewPager.getCurrentItem()).mutilSelectAction(action);
    }
}
