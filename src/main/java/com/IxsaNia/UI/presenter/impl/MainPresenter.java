/*
 * Fetches search-box suggestions off the main thread and hands them to the main view. Each
 * startSuggestion aborts the earlier task before starting a new SuggestionTask. The task builds
 * the URL from the encoded query, parses the XML stream and returns the data attributes in
 * document order. On any failure it returns null and the view is not called.
 */
package com.IxsaNia.UI.presenter.impl;

import android.util.Log;
import android.util.Xml;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.presenter.IMainPresenter;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.DownloadUtils;
import com.IxsaNia.UI.view.IMainView;
import com.IxsaNia.soundclound.MyAsyncTask;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the search box: the suggestion service answers in toolbar XML, one
 * <suggestion data="..."/> a row. A newer query aborts the running one.
 */
public class MainPresenter implements IMainPresenter {
    private static final String TAG = "appdebug";
    private IMainView view;
    private SuggestionTask suggestionTask;

    public MainPresenter(MainActivity view) {
        this.view = view;
    }

    @Override
    public void startSuggestion(String query) {
        // Both calls are needed: cancel marks the old task, and stopConnect drops the connection
        // that DownloadUtils handed it, so a read blocked on the network ends.
        if (suggestionTask != null) {
            suggestionTask.cancel(true);
            suggestionTask.stopConnect();
        }
        suggestionTask = new SuggestionTask();
        suggestionTask.execute(query);
    }

    private class SuggestionTask extends MyAsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            try {
                // The query is form-encoded as UTF-8, so "rock & roll" goes in as rock+%26+roll.
                String url = String.format(Constants.URL_FORMAT_SUGESSTION, URLEncoder.encode(params[0], "UTF-8"));
                InputStream is = DownloadUtils.downloadThrowException(url, this);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, null);
                List<String> suggestions = new ArrayList<>();
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    // Only suggestion start tags count. A tag without data is skipped, so the list
                    // can be shorter than the tags, or empty.
                    if (parser.getEventType() == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                        String data = parser.getAttributeValue(null, "data");
                        if (data != null) {
                            suggestions.add(data);
                        }
                    }
                }
                is.close();
                return suggestions;
            } catch (Exception e) {
                Log.d(TAG, "suggestion failed: " + e.getClass().getSimpleName());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<String> suggestions) {
            if (suggestions != null) {
                view.setSuggestion(suggestions);
            }
        }
    }
}
