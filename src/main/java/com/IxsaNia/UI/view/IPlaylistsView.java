/*
 * Declares a playlist screen's calls: the create dialog, receiving playlists, opening one
 * playlist's songs.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.models.Playlist;

import java.util.List;

public interface IPlaylistsView {
	void showDialogCreateNewPlaylist();

	void setPlaylists(List<Playlist> playlists);

	void showPlaylistSong(Playlist playlist);
}
