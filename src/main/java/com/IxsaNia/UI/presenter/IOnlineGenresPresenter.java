package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.online_provider.models.Genre;

/**
 * Taps on the genre list.
 */
public interface IOnlineGenresPresenter {
    void onGenreClick(Genre genre);
}
