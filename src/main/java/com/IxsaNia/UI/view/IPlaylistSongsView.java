/*
 * Declares a playlist song screen's calls: empty state on and off, refresh, receiving songs.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.models.Song;

import java.util.List;

public interface IPlaylistSongsView {
	void showNoSongFound();

	void hideNoSongFound();

	void notifySongChange();

	void setSong(List<Song> songs);
}
