package com.IxsaNia.UI.presenter;

/**
 * Main screen: suggestions for the text typed in the search box.
 */
public interface IMainPresenter {
    void startSuggestion(String query);
}
