/*
 * Forwards a tapped genre unchanged to the view's showGenreSongs. It keeps no state besides that
 * view, so one instance serves every tap.
 */
package com.IxsaNia.UI.presenter.impl;

import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.UI.view.IOnlineTopGenresView;

/**
 * A tapped genre opens its songs.
 */
public class OnlineGenresPresenter implements IOnlineGenresPresenter {
    private IOnlineTopGenresView view;

    public OnlineGenresPresenter(IOnlineTopGenresView view) {
        this.view = view;
    }

    @Override
    public void onGenreClick(Genre genre) {
        view.showGenreSongs(genre);
    }
}
