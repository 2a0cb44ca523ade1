/*
 * Holds shared UI constants: database table and column names, resource ids for the navigation
 * drawer and tabs, fragment classes for the offline and online tab pages, startup and locale
 * codes, and visualizer-theme loading modes. Several arrays are read side by side by index, so
 * their lengths and orders must stay aligned. Fields declared in an interface are implicitly
 * public static final, and nested classes are implicitly static.
 */
package com.IxsaNia.UI.ulti;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.fragment.OfflineAlbumsFragment;
import com.IxsaNia.UI.fragment.OfflineArtistsFragment;
import com.IxsaNia.UI.fragment.OfflineFileFragment;
import com.IxsaNia.UI.fragment.OfflineFolderFragment;
import com.IxsaNia.UI.fragment.OfflineSearchFragment;
import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.UI.fragment.OnlineTopChartFragment;
import com.IxsaNia.UI.fragment.OnlineTopGenresFragment;
import com.IxsaNia.UI.fragment.OnlineTrendingFragment;

public interface Constants {

    /**
     * Format string whose single placeholder, %1$s, takes the query text.
     */
    static final String URL_FORMAT_SUGESSTION = "http://suggestqueries.google.com/complete/search?ds=yt&output=toolbar&hl=en-US&q=%1$s";

    /**
     * Table names; the nested column classes below list the columns of each table.
     */
    static final String TABLE_SONG = "tbSong";
    static final String TABLE_PLAY_LIST = "tbPlayList";
    static final String TABLE_PLAY_LIST_SONG = "tbPlaylistSong";
    static final String TABLE_HIDE_FOLDER = "tbHideFolder";


    static final String ACTION_SOUND_CLOUD_KEY_CHANGE = "com.IxsaNia.soundcloudChange";


    /**
     * Parallel to NAVIGATION_TITLE_IDS: icon i pairs with title i, both arrays have seven entries,
     * and the fifth icon pairs with the divider title. Icon ids come from three resource sets: the
     * app's own, the visualizer library's and the platform's.
     */
    static final int[] NAVIGATION_ICONS = {
            R.drawable.icon_cloud,
            R.drawable.icon_home,
            R.drawable.icon_playlist_small,
            jokern.visualizer.screen.res.R.drawable.new_button_settings,
            android.R.drawable.btn_plus,
            jokern.visualizer.screen.res.R.drawable.new_button_audio_effect_settings,
            R.drawable.icon_settings

    };

    static final int[] NAVIGATION_TITLE_IDS = {R.string.navigation_1,
            R.string.navigation_2,
            R.string.navigation_3,
            R.string.navigation_4,
            R.string.navigation_divider,
            R.string.navigation_5,
            R.string.navigation_6
    };

    /**
     * Six titles, paired by index with the six fragment classes in TAB_OFFLINE_FRAGMENTS.
     */
    static final int[] TAB_OFFLINE_TITLE_IDS = {
            R.string.tab_offline_1,
            R.string.tab_offline_2,
            R.string.tab_offline_3,
            R.string.tab_offline_4,
            R.string.tab_offline_5,
            R.string.tab_offline_6
    };

    static final Class[] TAB_OFFLINE_FRAGMENTS = {
            OfflineSearchFragment.class,
            OfflineSongsFragment.class,
            OfflineArtistsFragment.class,
            OfflineAlbumsFragment.class,
            OfflineFolderFragment.class,
            OfflineFileFragment.class,

    };

    /**
     * Four titles, paired by index with TAB_ONLINE_FRAGMENTS. tab_online_4 is not listed, so the
     * fourth tab takes tab_online_5.
     */
    static final int[] TAB_ONLINE_TITLE_IDS = {
            R.string.tab_online_1,
            R.string.tab_online_2,
            R.string.tab_online_3,
            R.string.tab_online_5,
    };

    static final Class[] TAB_ONLINE_FRAGMENTS = {
            OnlineSearchFragment.class,
            OnlineTopChartFragment.class,
            OnlineTopGenresFragment.class,
            OnlineTrendingFragment.class,
    };

    /**
     * Resource-style locale qualifiers, where "-r" marks a region. localeCodes[k - 1] is the code
     * for LocaleKey value k, and AUTO (0) has no entry. For example, SPANISH is 7 and
     * localeCodes[6] is "es".
     */
    static final String[] localeCodes = {"ar", "bn-rBD", "en-rUS", "hi", "in", "pt-rBR", "es", "ru", "vi"};


    /**
     * Values stored by AppPreferents.setStartUpMode; AUTO is the default when nothing is stored.
     */
    class StartupMode {
        public static final int AUTO = 0;
        public static final int ONLINE = 1;
        public static final int OFFLINE = 2;
    }

    class LocaleKey {
        public static final int AUTO = 0;
        public static final int ARABIC = 1;
        public static final int BENGALI_BANGLADESH = 2;
        public static final int ENGLISH_US = 3;
        public static final int HINDI = 4;
        public static final int INDONESIAN = 5;
        public static final int PORTUGUESE_BRAZIL = 6;
        public static final int RUSSIAN = 8;
        public static final int SPANISH = 7;
        public static final int VIETNAM = 9;

    }


    /**
     * Column names of TABLE_SONG. Some stored strings differ from their field names, so code
     * should use the constants, not literal strings.
     */
    class SongColumns {

        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String ARTWORK_URL = "artwork_rul";
        public static final String LIKE_COUNT = "likeCount";
        public static final String DESCRIPTION = "description";
        public static final String USER_NAME = "userName";
        public static final String DURATION = "duration";
        public static final String PLAYBACK_COUNT = "playbackCount";
        public static final String GENRES = "genres";
        public static final String CREATE_AT = "createdAt";
    }


    /**
     * Column names of TABLE_HIDE_FOLDER.
     */
    class HideFolderColumns {

        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String URL = "url";
    }

    /**
     * Column names of TABLE_PLAY_LIST.
     */
    class PlaylistColumns {

        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String IMAGE_URL = "imageUrl";
        public static final String SONG_IDS = "songIds";
    }

    /**
     * Column names of TABLE_PLAY_LIST_SONG, which links playlist ids to song ids. The order column
     * is named "orders" because a column named order would clash with the SQL keyword.
     */
    class PlaylistSongColumns {

        public static final String ID = "id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String SONG_ID = "song_id";
        public static final String IS_ONLINE = "is_online";
        public static final String ORDER = "orders";
    }

    //action
    interface MutilSelectAction {
        /**
         * Equal to menu item ids, so a clicked item's id can be compared with these constants
         * directly.
         */
        static final int PLAY = R.id.menu_play;
        static final int PLAY_NEXT = R.id.menu_playnext;
        static final int ADD_TO_PLAYLIST = R.id.menu_add_playlist;

    }


    /**
     * Codes that choose which set of visualizer themes to load.
     */
    class LoadVisualizerThemesMode {
        public static final int NEW_THEME = 0;
        public static final int POPULAR_THEME = 1;
        public static final int CATEGORY_THEME = 2;
        public static final int FEATURED_THEME = 3;
        public static final int INSTALLED_THEME = 4;
    }

}
