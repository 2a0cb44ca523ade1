/*
 * Lists one folder at a time, built from the folder-browse start taken from AppPreferents.
 * showSongsForFolder loads the entries, labels each one as hidden folder, song folder or plain,
 * and remembers it as the current folder. A row tap either opens the folder or plays the file
 * alone. The row action writes the folder to HideFolderDao or removes it, then reloads the same
 * folder so the labels change. Back moves to the parent until the start folder is reached.
 */
package com.IxsaNia.UI.fragment;

import android.view.View;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.MusicFileUtils;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.view.IOfflineFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File browser from the folder-browse start: a tap opens a folder or plays a music file, back goes
 * up to the start folder. A folder with songs can be hidden, and a hidden one shown again.
 */
public class OfflineFileFragment extends TabOfflineFragment implements IOfflineFileView {
    /**
     * This is read again on every loadContent, so a changed start setting applies the next time
     * the content loads.
     */
    private String startPath;
    /**
     * This stays null until the first folder is shown. After that, a reload returns to the folder
     * the user was in instead of the start.
     */
    private String currentPath;
    /**
     * The list is parallel to the shown rows; a row position is an index into it.
     */
    private List<OfflineFile> files = new ArrayList<>();

    @Override
    protected void loadContent() {
        startPath = AppPreferents.getInstance(getContext()).getFolderBrowseStart();
        showSongsForFolder(currentPath == null ? startPath : currentPath);
    }

    @Override
    public void showSongsForFolder(final String path) {
        currentPath = path;
        files = MusicFileUtils.getListFileFromPath(getContext(), path);
        List<String> names = new ArrayList<>();
        List<String> details = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        for (OfflineFile file : files) {
            names.add(file.getName());
            // Hidden is checked first, so a hidden folder with songs gets the "show" action, not
            // "hide".
            if (file.isHidden()) {
                details.add(getString(R.string.offline_hidden_folder));
                actions.add(getString(R.string.offline_show));
            } else if (file.isSongFolder()) {
                details.add(getString(R.string.offline_song_folder));
                actions.add(getString(R.string.offline_hide));
            } else {
                details.add("");
                // Plain entries get an empty detail and a null action.
                actions.add(null);
            }
        }
        pathText.setText(path);
        pathText.setVisibility(View.VISIBLE);
        showRows(names, details, actions);
    }

    @Override
    public void onRowClick(int position) {
        OfflineFile file = files.get(position);
        if (file.isFolder()) {
            showSongsForFolder(file.getPath());
            return;
        }
        // A file the utility cannot turn into a Song gives null, and a message is shown instead of
        // playback.
        Song song = MusicFileUtils.getSongForFile(new File(file.getPath()), getContext());
        if (song == null) {
            MyToast.showMessage("Sorry, we got some error, please try again", getContext());
        } else {
            List<Song> songs = new ArrayList<>();
            songs.add(song);
            // Passes a one-song list with that song as the one clicked.
            songPresenter.onSongClick(songs, song);
        }
    }

    /**
     * Hides or shows the folder; HideFolderDao keeps the path without its leading slash.
     */
    @Override
    public void onRowAction(int position) {
        OfflineFile file = files.get(position);
        if (file.isHidden()) {
            // For example, "/sdcard/Music" is stored as "sdcard/Music", the form getListString
            // returns.
            HideFolderDao.getInstance(getContext()).delete(file.getPath().substring(1));
        } else {
            HideFolderDao.getInstance(getContext()).create(file.getPath().substring(1));
        }
        // The current folder is reloaded so the row's label and action show the new state.
        showSongsForFolder(currentPath);
    }

    @Override
    public void onBackPressed() {
        // Moves up only below the start folder and never above the root, whose parent is null.
        // From "/sdcard/Music/A" with start "/sdcard", back shows "/sdcard/Music".
        if (currentPath != null && !currentPath.equals(startPath) && new File(currentPath).getParent() != null) {
            showSongsForFolder(new File(currentPath).getParent());
        } else {
            super.onBackPressed();
        }
    }
}
