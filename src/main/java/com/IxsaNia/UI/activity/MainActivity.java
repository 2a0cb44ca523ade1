/*
 * Hosts the main screen: a navigation drawer, a toolbar that can swap to a multi-select bar, a
 * search action, a mini player strip and one content fragment at a time, taken from six pager
 * items. onCreate applies a saved locale and builds the views, presenters and fragment list. It
 * then opens the online or offline screen according to the start-up mode and asks for any missing
 * permissions. Each load*View method resets the toolbar, records a static navigation position,
 * rebuilds the options menu (which wires search to the current fragment) and swaps the fragment,
 * closing the drawer after a short delay. onResume and onPause attach and detach a song-change
 * listener on the shared player to drive the mini player, and exit tears down playback and the
 * process when nothing is playing.
 */
package com.IxsaNia.UI.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.I3DMusicPlayerService;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.adapter.NavigationDrawerAdapter;
import com.IxsaNia.UI.adapter.SuggestionAdapter;
import com.IxsaNia.UI.fragment.AudioEffectFragment;
import com.IxsaNia.UI.fragment.MainFragment;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.fragment.SettingsFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.IMainPresenter;
import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;
import com.IxsaNia.UI.presenter.impl.MainPresenter;
import com.IxsaNia.UI.presenter.impl.NavigationDrawerPresenter;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.PermissionRequestUtils;
import com.IxsaNia.UI.view.IMainView;
import com.IxsaNia.soundclound.utils.SoundCloudUtils;
import com.IxsaNia.theme.fragment.ThemeFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the IMainView for the presenters it creates, which call back into the load*View,
 * setSuggestion and toolbar methods below.
 */
public class MainActivity extends AppCompatActivity implements IMainView, Constants {

    /**
     * Compared with the intent's "message" extra after storage access is granted; a match makes
     * the grant handler open the offline screen.
     */
    public static final int MESSAGE_LOAD_OFFLINE = 1;
    public static final int MESSAGE_LOAD_FULL_SCREEN_VISUALIZER = 2;

    /**
     * Request code that onRequestPermissionsResult treats as the storage request: if storage is
     * still denied, the activity finishes.
     */
    public static final int REQUEST_INCLUDE_STORAGE = 2;
    public static final int REQUEST_DONT_INCLUDE_STORAGE = 3;

    /**
     * FRAGMENT_* values are indices into mainFragmentAdapter and must match the order of the add
     * calls in initialConfiguration: online 0, offline 1, playlists 2, themes 3, effect settings
     * 4, settings 5.
     */
    public static final int FRAGMENT_ONLINE = 0;
    public static final int FRAGMENT_OFFLINE = 1;

    public static final int FRAGMENT_PLAYLIST = 2;
    public static final int FRAGMENT_THEME = 3;
    public static final int FRAGMENT_EFFECT_SETTING = 4;
    public static final int FRAGMENT_SETTING = 5;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar, toolbarMutilSelect;

    public android.support.v7.app.ActionBarDrawerToggle mDrawerToggle;

    private RecyclerView navigationRecyclerView;
    private TextView selectedNumberTextView;
    private AppCompatCheckBox selectedAllCheckBox;
    /**
     * Static, so every instance shares it. Loaders set it to 1 online, 2 offline, 3 playlists, 4
     * themes, 6 effect settings and 7 settings. onCreateOptionsMenu shows search only for 1 and 2,
     * and the song-change handling keeps the mini player hidden for 4 and 7.
     */
    public static int currenNavigationPosition = 0;

    private LinearLayout mediaMiniBoxLayout;


    private FragmentPagerItemAdapter mainFragmentAdapter;

    /**
     * The fragment now in R.id.content; search, back, multi-select and loadTab calls are all
     * forwarded to it, so it must be set before any of them run.
     */
    MainFragment currentFragment;
    private IMainPresenter mainPresenter;

    private INavigationDrawerPresenter navigationDrawerPresenter;

    private Handler handler;

    private SuggestionAdapter suggestionAdapter;
    /**
     * Suggestion texts in the same order as the cursor rows, so a clicked suggestion position
     * indexes straight into this list.
     */
    private List<String> suggestionStrings;

    private SearchView searchView;
    /**
     * Cursor, row buffer and column names for the suggestion list; all three are rebuilt on each
     * setSuggestion call.
     */
    private MatrixCursor mCursor;
    private Object[] mTempData;
    private String[] mColumns;
    private AppBarLayout appBarLayout;

    /**
     * The search menu item from the latest onCreateOptionsMenu; it stays null until the menu has
     * been created.
     */
    private MenuItem menuItem;
    /**
     * Whether the player has a current song; the loaders use it to decide whether to show the mini
     * player strip.
     */
    private boolean haveSong =false;
    private IxsaNiaPlayer.OnPurchaseListener onPurchaseListener = null ;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so that the layout
        // inflated below already uses its strings. A code without "-r", such as "en", splits to
        // one part and gets an empty region.
        String locale = AppPreferents.getInstance(this).getLocaleCode();
        if(!(locale == null || locale.equals(""))) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // A code such as "pt-rBR" is a language and, after "-r", a region.
            String[] languageAndRegion = locale.split("-r");
            conf.locale = new Locale(languageAndRegion[0], languageAndRegion.length > 1 ? languageAndRegion[1] : "");
            res.updateConfiguration(conf, dm);
        }
        MyToast.isShowAble = true;
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        long before = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Order matters: initialConfiguration uses the toolbar and recycler view found here, and
        // initialListener uses the checkbox and multi-select toolbar.
        initialView();
        initialConfiguration();
        initialListener();

        // The loaders below need the handler, presenters and fragment adapter created in
        // initialConfiguration, so this switch has to run after it.
        int mode = AppPreferents.getInstance(this).getStartUpMode();
        // Start-up mode: ONLINE always opens online; AUTO opens offline only when storage access is
        // granted and there is no active or pending network; OFFLINE prefers offline whenever
        // storage access is granted. Any other value loads no screen here.
        switch (mode) {
            case StartupMode.OFFLINE:
                if (!PermissionRequestUtils.haveStoragePermission(this)) {
                    loadOnlineView();
                } else {
                    loadOfflineView();
                }
                break;
            case StartupMode.AUTO:
                ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!PermissionRequestUtils.haveStoragePermission(this)) {
                    loadOnlineView();
                } else {
                    if (isConnected) {
                        loadOnlineView();
                    } else {
                        loadOfflineView();
                    }
                }
                break;
            case StartupMode.ONLINE:
                loadOnlineView();
                break;
        }

        // Permissions are requested after a screen is already loaded; the result arrives in
        // onRequestPermissionsResult.
        if (!PermissionRequestUtils.havePermissions(this)) {
            PermissionRequestUtils.requestPermissions(this);
            PermissionRequestUtils.showWarning(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MyToast.isShowAble = true;
        // Counts granted entries so the warning is hidden only when every requested permission was
        // granted, e.g. 2 of 3 granted keeps it. An empty result array counts as all granted,
        // because 0 equals 0.
        int grantedPermissions = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions++;
            }
        }
        Log.d("appdebug", "perm" + grantedPermissions);
        if (requestCode == REQUEST_INCLUDE_STORAGE) {
            if (!PermissionRequestUtils.haveStoragePermission(this)) {
                MyToast.showMessage(R.string.permission_request_summary, this);
                finish();
            } else {
                // With storage now granted, the offline media state is reset and rescanned, and
                // the visualizer flag is cleared so that initVisualizer is called anew.
                OfflineProvider.getInstance(this).getMedia().resetState();
                IxsaNiaPlayer.getInstance().setInitVisualizer(false);
                OfflineProvider.getInstance(this).getMedia().scanData();
                IxsaNiaPlayer.getInstance().initVisualizer();
                int message = getIntent().getIntExtra("message", -1);
                if (message == MESSAGE_LOAD_OFFLINE) {
                    loadOfflineView();
                }
                if (grantedPermissions == grantResults.length) {
                    PermissionRequestUtils.hideWarning(this);
                }
            }
        } else {
            // For other request codes the visualizer is initialised only if it has not been
            // already.
            if (!IxsaNiaPlayer.getInstance().isInitVisualizer()) {
                IxsaNiaPlayer.getInstance().initVisualizer();
            }
            if (grantedPermissions == grantResults.length) {
                PermissionRequestUtils.hideWarning(this);
            }
        }
    }

    private void initialListener() {
        // Forwards the select-all state to the current fragment; nothing happens when no fragment
        // is loaded yet.
        selectedAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment != null) {
                    currentFragment.setCheckAll(selectedAllCheckBox.isChecked());
                }
            }
        });
        toolbarMutilSelect.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns to the normal toolbar before the fragment runs the chosen action, so the
                // action sees the normal mode already in place.
                normalMode();
                currentFragment.mutilSelectAction(item.getItemId());
                return false;
            }
        });
        toolbarMutilSelect.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow on the multi-select bar goes through onBackPressed, so the
                // current fragment decides what back means.
                MainActivity.this.onBackPressed();
            }
        });
    }

    public void hideToolbar() {
        appBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shared first step of every loader: it leaves multi-select mode, sets the default title, and
     * re-registers the main toolbar as the action bar with the drawer indicator. It also replaces
     * any back-arrow listener from setBackButtonlistener with the drawer toggle.
     */
    public void resetToolbar() {
        normalMode();
        toolbar.setTitle(R.string.offline_title);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        setSupportActionBar(toolbar);
        mDrawerToggle.syncState();
        this.setNavigationButtonlistener();
    }

    private void initialConfiguration() {
        handler = new Handler();
        // Both presenters receive this activity as their view and call back into it.
        mainPresenter = new MainPresenter(MainActivity.this);
        navigationDrawerPresenter = new NavigationDrawerPresenter(MainActivity.this);

        //toolbar config
        toolbar.setTitle(R.string.offline_title);
        setSupportActionBar(toolbar);

        //navigationRecyclerView config
        navigationRecyclerView.setHasFixedSize(true);
        navigationRecyclerView.setBackgroundColor(getResources().
                getColor(jokern.visualizer.screen.res.R.color.navigationBackground));

        NavigationDrawerAdapter drawerAdapter = new NavigationDrawerAdapter(Constants.NAVIGATION_TITLE_IDS,
                Constants.NAVIGATION_ICONS, navigationDrawerPresenter);

        navigationRecyclerView.setAdapter(drawerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        navigationRecyclerView.setLayoutManager(layoutManager);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The drawer toggle links the toolbar icon to the drawer. The app name serves as both the
        // open and the close accessibility description.
        mDrawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                jokern.noitification.res.R.string.app_name, jokern.noitification.res.R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // After registering as the drawer listener, syncState aligns the toggle icon with the
        // drawer's current state.
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        FragmentPagerItems.Creator fragmentPagerItemCreator = FragmentPagerItems.with(this);
        fragmentPagerItemCreator.add("online", OnlineFragment.class);
        fragmentPagerItemCreator.add("offline", OfflineFragment.class);
        fragmentPagerItemCreator.add("playlists", PlaylistFragment.class);
        fragmentPagerItemCreator.add("themes", ThemeFragment.class);
        fragmentPagerItemCreator.add("effect settings", AudioEffectFragment.class);
        fragmentPagerItemCreator.add("settings", SettingsFragment.class);

        // The loaders fetch fragments from this adapter by the FRAGMENT_* indices; they are never
        // shown in a ViewPager here.
        mainFragmentAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                fragmentPagerItemCreator.create());


        // The multi-select toolbar is not the support action bar, so its menu is inflated directly
        // into it rather than through onCreateOptionsMenu.
        MenuInflater inflater = getMenuInflater();
        Menu menu = toolbarMutilSelect.getMenu();
        inflater.inflate(R.menu.mutil_select_menu, menu);

        //initial SoundCloud config

        SoundCloudUtils.gennerateSoundCloudClientId(this.getApplicationContext());

    }

    private void initialView() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbarMutilSelect = (Toolbar) findViewById(R.id.toolBarMutilSelect);
        selectedNumberTextView = (TextView) findViewById(R.id.selectedNumberText);
        selectedAllCheckBox = (AppCompatCheckBox) findViewById(R.id.selectedAllCheckBox);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        navigationRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mediaMiniBoxLayout = (LinearLayout) findViewById(R.id.mediaMiniBoxLayout);
    }


    /**
     * Runs again after every invalidateOptionsMenu, so the search listeners are rebound to match
     * the current navigation position. Position 1 wires online search, position 2 offline search,
     * and any other position hides the search item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        if (currenNavigationPosition == 1) {
            menuItem.setVisible(true);
            loadOnlineSearchMode();
        } else if (currenNavigationPosition == 2) {
            menuItem.setVisible(true);
            loadOfflineSearchMode();
        } else {
            menuItem.setVisible(false);
        }
        return true;
    }

    /**
     * Precondition: currentFragment is an OfflineFragment, which holds while the position is 2.
     * Submitting collapses the search box and then searches, and each text change asks the
     * presenter for suggestions, which come back through setSuggestion.
     */
    private void loadOfflineSearchMode() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                collapseSearchView();
                ((OfflineFragment) currentFragment).searchSong(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mainPresenter.startSuggestion(newText);
                return false;
            }
        });
        searchView.setOnSuggestionListener(
                new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int position) {
                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int position) {
                        // A clicked position is a cursor row index and matches the list index,
                        // e.g. position 1 selects suggestionStrings.get(1). setQuery with submit
                        // true then runs onQueryTextSubmit.
                        if (suggestionStrings != null && suggestionStrings.size() > 0) {
                            searchView.setQuery(suggestionStrings.get(position), true);
                        }
                        return false;
                    }
                }

        );
        MenuItemCompat.setOnActionExpandListener(
                menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        ((OfflineFragment) currentFragment).refillQuerySearch();
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true;
                    }
                }
        );
    }

    /**
     * Online twin of loadOfflineSearchMode; it relies on currentFragment being an OnlineFragment,
     * which holds while the position is 1.
     */
    private void loadOnlineSearchMode() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                collapseSearchView();
                ((OnlineFragment) currentFragment).searchSong(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mainPresenter.startSuggestion(newText);
                return false;
            }
        });
        searchView.setOnSuggestionListener(
                new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int position) {
                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int position) {
                        if (suggestionStrings != null && suggestionStrings.size() > 0) {
                            searchView.setQuery(suggestionStrings.get(position), true);
                        }
                        return false;
                    }
                }

        );
        MenuItemCompat.setOnActionExpandListener(
                menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        ((OnlineFragment) currentFragment).refillQuerySearch();
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true;
                    }
                }
        );
    }

    /**
     * Precondition: the offline screen is current; otherwise the cast fails.
     */
    public void loadTab(int position) {
        ((OfflineFragment) currentFragment).loadTab(position);
    }

    public void collapseSearchView() {
        // menuItem is null until the options menu has been created, so collapsing is skipped
        // before then.
        if (menuItem != null) {
            menuItem.collapseActionView();
        }
    }

    /**
     * Back handling belongs entirely to the current fragment; exit() is the method that actually
     * closes the drawer or the app.
     */
    @Override
    public void onBackPressed() {
        currentFragment.onBackPress();
    }

    public void close(){
        exit();
    }
    /**
     * With the drawer open, back only closes it. Otherwise the activity finishes and the player is
     * asked for its output. If nothing is playing, playback is paused, the player and its service
     * are stopped and released, and the process ends. The catch still ends the process if any
     * teardown step throws. While music is playing, the player is only marked as running in the
     * background.
     */
    public void exit() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            final IxsaNiaPlayer player = IxsaNiaPlayer.getInstance();
            super.onBackPressed();
            player.killRAM();
            if (player.getPlayer() != null) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        if (output == null || !output.isPlaying()) {
                            try {
                                output.pause();
                                player.getPlayer().releasePlayer();
                                Intent i = new Intent(player, I3DMusicPlayerService.class);
                                player.stopService(i);
                                player.Release();
                                System.exit(0);
                            } catch (Exception e) {
                                System.exit(0);
                            }
                        } else {
                            IxsaNiaPlayer.getInstance().setOnBackground(true);
                        }
                    }
                });
            } else {
                System.exit(0);

            }
        }
    }

    @Override
    public void onPause() {
        Log.d("appdebug", "onpause Main");
        // Dropping the listener stops song changes from touching this activity's views while it is
        // not in the foreground.
        IxsaNiaPlayer.getInstance().setOnSongChangedListener(null);
        IxsaNiaPlayer.getInstance().setOnBackground(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        System.out.println("resume!!!");
        // The mini player starts hidden and is shown again only once a current song is confirmed,
        // either by a song change or by the player query below.
        mediaMiniBoxLayout.setVisibility(View.GONE);
        IxsaNiaPlayer.getInstance().setOnBackground(false);
        IxsaNiaPlayer.getInstance().setOnSongChangedListener(new IxsaNiaPlayer.OnSongChangedListener() {
            @Override
            public void onChanged(Song song) {
                System.out.println("wtf!!!");
                haveSong = true;
                // Themes (4) and settings (7) keep the mini player hidden. Other screens show it
                // and refresh the fragment so that it can reflect the new song.
                if (currenNavigationPosition == 4 || currenNavigationPosition == 7) {
                    mediaMiniBoxLayout.setVisibility(View.GONE);
                } else {
                    mediaMiniBoxLayout.setVisibility(View.VISIBLE);
                    currentFragment.notifiDatachanged();
                }
                IxsaNiaPlayer.getInstance().setupMiniPlayingLayout(MainActivity.this, song);
            }
        });

        if (IxsaNiaPlayer.getInstance().getPlayer() != null) {
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    // Restores the mini player for a song that was already playing before this
                    // resume. haveSong is kept in step so that later loaders show or hide the
                    // strip correctly.
                    if (output.getCurrSong() == null) {
                        mediaMiniBoxLayout.setVisibility(View.GONE);
                        haveSong = false;
                    } else {
                        haveSong = true;
                        if (currenNavigationPosition == 4 || currenNavigationPosition == 7) {
                            mediaMiniBoxLayout.setVisibility(View.GONE);
                        } else {
                            mediaMiniBoxLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    IxsaNiaPlayer.getInstance().setupMiniPlayingLayout(MainActivity.this, output.getCurrSong());
                }
            });
        }

        super.onResume();
    }

    @Override
    public void loadOnlineView() {
        resetToolbar();
        if (haveSong) {
            mediaMiniBoxLayout.setVisibility(View.VISIBLE);
        }
        // The position must be set before invalidateOptionsMenu so that the rebuilt menu wires
        // search for this screen.
        currenNavigationPosition = 1;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.online_title);
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_ONLINE);
        // The fragment replace is only scheduled by commit. The drawer is closed 150 ms later on
        // the main handler rather than at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 150L);
    }

    public void loadOnlineSearchView() {
        // The title is read before resetToolbar overwrites it. The delayed search then runs with
        // that old title as its query, once the online fragment has had 150 ms to be attached.
        final String query = getSupportActionBar().getTitle().toString();
        resetToolbar();
        if (haveSong) {
            mediaMiniBoxLayout.setVisibility(View.VISIBLE);
        }
        currenNavigationPosition = 1;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.online_title);
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_ONLINE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((OnlineFragment) currentFragment).searchSong(query);
            }
        }, 150L);
    }

    @Override
    public void loadOfflineView() {
        // Without storage access, nothing is switched: the drawer closes and permissions are
        // requested with MESSAGE_LOAD_OFFLINE. The grant handler opens this screen later when the
        // intent's message extra matches.
        if (!PermissionRequestUtils.haveStoragePermission(this)) {
            closeDrawer();
            PermissionRequestUtils.requestPermissions(this, MESSAGE_LOAD_OFFLINE);
        } else {
            resetToolbar();
            if (haveSong) {
                mediaMiniBoxLayout.setVisibility(View.VISIBLE);
            }
            currenNavigationPosition = 2;
            invalidateOptionsMenu();
            getSupportActionBar().setTitle(R.string.offline_title);
            currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_OFFLINE);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawers();
                }
            }, 150L);
        }
    }

    @Override
    public void loadPlaylistView() {
        resetToolbar();
        if (haveSong) {
            mediaMiniBoxLayout.setVisibility(View.VISIBLE);
        }
        // Position 3 already makes onCreateOptionsMenu hide search; the existing item is also
        // hidden at once here. The drawer closes after 120 ms instead of 150.
        currenNavigationPosition = 3;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.playlists_title);
        menuItem.setVisible(false);
        invalidateOptionsMenu();
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_PLAYLIST);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 120);
    }

    @Override
    public void loadThemesView() {
        resetToolbar();
        // Themes always hide the mini player, whatever haveSong is.
        mediaMiniBoxLayout.setVisibility(View.GONE);
        currenNavigationPosition = 4;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.themes_title);
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_THEME);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 150L);
    }

    @Override
    public void loadSettingView() {
        resetToolbar();
        mediaMiniBoxLayout.setVisibility(View.GONE);
        // Position 7 is one of the two positions where song changes keep the mini player hidden.
        currenNavigationPosition = 7;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.settings_title);
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_SETTING);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 150L);
    }

    @Override
    public void loadAESettingView() {
        resetToolbar();
        mediaMiniBoxLayout.setVisibility(View.GONE);
        // Position 6 hides the mini player here, but a later song change shows it again, since the
        // listener hides it only for 4 and 7.
        currenNavigationPosition = 6;
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.audio_effect_settings_title);
        currentFragment = (MainFragment) mainFragmentAdapter.getItem(FRAGMENT_EFFECT_SETTING);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 150L);

    }

    @Override
    public void setSuggestion(final List<String> suggestions) {
        // suggestions must not be null, because its size is read before anything else. The rebuild
        // is posted to the UI thread, so the presenter may call this from another thread.
        Log.d("appdebug", "suggest" + suggestions.size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old adapter is detached and the old cursor closed before new ones are built,
                // so the SearchView never holds a closed cursor.
                searchView.setSuggestionsAdapter(null);
                suggestionAdapter = null;
                if (suggestionStrings != null) {
                    suggestionStrings.clear();
                    suggestionStrings = null;
                }
                suggestionStrings = suggestions;
                mTempData = null;
                mColumns = null;
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                // The "_id" column is the one cursor adapters require. For ["a","b"] the rows are
                // (0,"a") and (1,"b"); one buffer array is refilled for each row.
                mColumns = new String[]{"_id", "text"};
                mTempData = new Object[]{0, "default"};
                mCursor = new MatrixCursor(mColumns);
                int size = suggestionStrings.size();
                for (int i = 0; i < size; i++) {
                    mTempData[0] = i;
                    mTempData[1] = suggestionStrings.get(i);
                    mCursor.addRow(mTempData);
                }
                suggestionAdapter = new SuggestionAdapter(MainActivity.this, mCursor, suggestionStrings);
                searchView.setSuggestionsAdapter(suggestionAdapter);
            }
        });
    }

    @Override
    public void setQuerySearch() {
        // Fills the search box with the current action bar title without submitting it.
        searchView.setQuery(getSupportActionBar().getTitle().toString(), false);
    }

    /**
     * Swaps the toolbar's navigation click to back handling; resetToolbar or
     * setNavigationButtonlistener switches it back to the drawer toggle.
     */
    @Override
    public void setBackButtonlistener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setNavigationButtonlistener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon toggles the drawer. syncState then keeps the icon in step
                // with the drawer.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        mDrawerToggle.syncState();
    }

    @Override
    public void showNavigationDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is only logged; the drawer toggle is driven by the toolbar listener set in
            // setNavigationButtonlistener, and the superclass handles the rest.
            case android.R.id.home:
                Log.d("appdebug", "home");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * The multi-select bar replaces the whole app bar; normalMode reverses both visibility
     * changes.
     */
    public void mutilSelectMode() {
        toolbarMutilSelect.setVisibility(View.VISIBLE);
        hideToolbar();
    }

    public void normalMode() {
        toolbarMutilSelect.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The select-all box is checked only when full is true. The label shows the count, e.g. 3
     * gives "3 item selected".
     */
    public void setMutilSelectedQuantity(int quantity, boolean full) {
        if (full) {
            selectedAllCheckBox.setChecked(true);
        } else {
            selectedAllCheckBox.setChecked(false);
        }
        selectedNumberTextView.setText(quantity + " item selected");
    }

    /**
     * Updates only the label and leaves the select-all checkbox as it is.
     */
    public void setMutilSelectedQuantity(int quantity) {
        selectedNumberTextView.setText(quantity + " item selected");
    }

}
