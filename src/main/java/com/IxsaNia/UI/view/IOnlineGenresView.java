/*
 * Declares an online genre screen's calls: opening album songs by name, progress, refresh, search
 * collapse.
 */
package com.IxsaNia.UI.view;

public interface IOnlineGenresView {
    public void showAlbumSongs(String albumName);
    public void showProgress();
    public void hideProgress();
    public void collapseSearchView();
    public void notifyAlbumChange();
}
