/*
 * Folder tab of the offline screen: loadContent turns Media's folder groups into Folder models,
 * and setFolders shows them as rows while storing each folder's absolute path in rowKeys at the
 * same index. A row tap looks that path up and opens the folder's songs through showChildSongs.
 */
package com.IxsaNia.UI.fragment;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.offline_provider.impl.Media;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.view.IOfflineFolderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The folders that hold songs; a tap shows a folder's songs, back returns.
 */
public class OfflineFolderFragment extends TabOfflineFragment implements IOfflineFolderView {

    @Override
    protected void loadContent() {
        List<Folder> folders = new ArrayList<>();
        // getGroups(FOLDER) is a TreeMap keyed by absolute parent path, so rows come sorted by
        // path; the shown name is the last segment, e.g. "/sdcard/Music/Rock" gives "Rock".
        for (Map.Entry<String, Integer> group : media.getGroups(Media.FOLDER).entrySet()) {
            folders.add(new Folder(new File(group.getKey()).getName(), group.getKey(), group.getValue()));
        }
        setFolders(folders);
    }

    @Override
    public void setFolders(List<Folder> folders) {
        // Rebuilt in the same order as names, so a row position maps straight to its path in
        // onRowClick.
        rowKeys = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> details = new ArrayList<>();
        for (Folder folder : folders) {
            rowKeys.add(folder.getPath());
            names.add(folder.getName());
            details.add(getString(R.string.offline_songs_count, folder.getNumberOfSongs()) + " - " + folder.getPath());
        }
        showRows(names, details, null);
    }

    @Override
    public void onRowClick(int position) {
        showFolderSongs(rowKeys.get(position));
    }

    @Override
    public void showFolderSongs(String folderPath) {
        // getSongs(FOLDER, path) matches the full parent path exactly, so the stored path must be
        // passed, not the short name.
        showChildSongs(new File(folderPath).getName(), media.getSongs(Media.FOLDER, folderPath));
    }
}
