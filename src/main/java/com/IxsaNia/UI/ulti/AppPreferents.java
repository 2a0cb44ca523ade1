/*
 * Wraps the app's default SharedPreferences to read and write a few settings: startup mode, search
 * key, folder-browse start path, an online service id and a locale code. Each getter supplies its
 * own default. Each setter writes through one shared editor and commits synchronously. getInstance
 * builds a new object on every call rather than returning a cached one.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppPreferents {

    public static final String DEFAULT_SEARCH_KEY = "ncs";
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String DEFAULT_FOLDER_BROWSE_START = Environment.getExternalStorageDirectory().getAbsolutePath();

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    /**
     * These fields hold the preference key names, not the stored values.
     */
    private String startupMode = "prefStartupMode";
    private String searchKey = "prefsearchKey";
    private String folderBrowseStart = "prefFolderBrowseStart";
    private String soundCloudId = "prefSoundCloudId";
    private String localeCode = "prefLocaleCode";

    public AppPreferents(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public static synchronized AppPreferents getInstance(Context context) {
        return new AppPreferents(context);
    }

    public int getStartUpMode() {
        return sharedPreferences.getInt(startupMode, Constants.StartupMode.AUTO);
    }

    public void setStartUpMode(int mode) {
        editor.putInt(startupMode, mode);
        editor.commit();
    }

    public String getSearchKey() {
        return sharedPreferences.getString(searchKey, DEFAULT_SEARCH_KEY);
    }

    public void setSearchKey(String key) {
        editor.putString(searchKey, key);
        editor.commit();
    }

    public String getFolderBrowseStart() {
        return sharedPreferences.getString(folderBrowseStart, DEFAULT_FOLDER_BROWSE_START);
    }

    public void setFolderBrowseStart(String folder) {
        editor.putString(folderBrowseStart, folder);
        editor.commit();
    }

    /**
     * A stored empty string is treated the same as no value, and null is returned in both cases.
     * The log records only whether a value exists, never the value itself.
     */
    public String getSoundCloudId() {
        String key = sharedPreferences.getString(soundCloudId,null);
        Log.d("playerlog","get key: "+(key!=null));
        if(key!=null && key.equals(""))
            key = null;
        return key;
    }

    /**
     * A null is stored as an empty string, which getSoundCloudId turns back into null, so clearing
     * the id and reading it back stay consistent.
     */
    public void setSoundCloudId(String key){

        Log.d("playerlog","new key: "+(key!=null));
        if(key==null){
            editor.putString(soundCloudId,"");
            editor.commit();

        }else{
            editor.putString(soundCloudId,key);
            editor.commit();
        }
    }

    /**
     * Returns null until a locale code has been set.
     */
    public String getLocaleCode() {
        return sharedPreferences.getString(localeCode, null);
    }

    public void setLocaleCode(String localeCode) {
        editor.putString(this.localeCode, localeCode);
        editor.commit();
    }

}
