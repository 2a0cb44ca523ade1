/*
 * Two GET helpers with the same connect and read timeouts. downloadThrowException returns the open
 * stream, so the caller must close it, and lets failures throw. downloadString reads the whole
 * body into a string, returns null on failure and disconnects in every case.
 */
package com.IxsaNia.UI.ulti;

import android.util.Log;

import com.IxsaNia.soundclound.MyAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Plain HTTP GETs. downloadThrowException hands its connection to the task, so the task's
 * stopConnect aborts the request.
 */
public class DownloadUtils {
    private static final String TAG = "kimkaka";
    /**
     * In milliseconds: 15 seconds for connecting and 15 for each read.
     */
    private static final int TIMEOUT = 15000;

    public static InputStream downloadThrowException(String url, MyAsyncTask asyncTask) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // A null task is allowed; then only the timeouts can end a stalled request.
        if (asyncTask != null) {
            asyncTask.setHttpURLConnection(connection);
        }
        // A refused request (4xx/5xx) throws here.
        return connection.getInputStream();
    }

    /**
     * The body as text, or null when the request fails.
     */
    public static String downloadString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream is = connection.getInputStream();
            // The \\A delimiter matches only the start of input, so one next() returns the whole
            // body. An empty body gives "" rather than null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String result = s.hasNext() ? s.next() : "";
            s.close();
            return result;
        } catch (IOException e) {
            Log.d(TAG, "download failed: " + e.getClass().getSimpleName());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
