/*
 * Declares an online top-genres screen's calls: opening a genre, search collapse, network error.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.Genre;

public interface IOnlineTopGenresView {
    public void showGenreSongs(Genre genre);
    public void collapseSearchView();
    public void showNetworkError();
}
