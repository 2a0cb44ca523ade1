/*
 * Each call starts a thread named "download " plus the given name and calls the listener on that
 * thread. open uses 15 s connect and read timeouts and throws IOException for any status but 200.
 * dowloadFiles saves each URL under the matching file name, reports the percent only when it
 * changes, then reports 100 and calls onDownloaded; the first failure calls onFailed and stops the
 * downloads.
 */
package com.kim.dowloadfilehepler;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Stand-in for the maker's download helper library (not served). Downloads over HttpURLConnection
 * on a background thread and calls the listener there: as a stream, or as files saved under
 * external storage + "/" + subDir + file name, with the percent done.
 */
public class DownloadHelper {
    public static DownloadHelper with(Context context) {
        return new DownloadHelper();
    }

    public void dowloadStream(final String url, String name, final DownloadStreamListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream;
                try {
                    inputStream = open(url).getInputStream();
                } catch (IOException e) {
                    listener.onFailed(e);
                    return;
                }
                try {
                    // The stream is closed once onDownloaded returns, so the listener must read it
                    // inside the callback.
                    listener.onDownloaded(inputStream);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "download " + name).start();
    }

    /**
     * The first file of a pack (its config), handed over as a stream.
     */
    public void dowloadFirstFileStream(String url, String name, DownloadStreamListener listener) {
        dowloadStream(url, name, listener);
    }

    public void dowloadFiles(final ArrayList<String> urls, final String subDir, String name,
                             final ArrayList<String> fileNames, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStorageDirectory(), subDir);
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                try {
                    for (int i = 0; i < urls.size(); i++) {
                        HttpURLConnection connection = open(urls.get(i));
                        long length = connection.getContentLength();
                        File file = new File(folder, fileNames.get(i));
                        file.getParentFile().mkdirs();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        long done = 0;
                        int read;
                        try {
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                done += read;
                                int percent = (int) ((i + (length > 0 ? Math.min(1f, (float) done / length) : 0f)) * 100 / urls.size());
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onDownloadingProgress(percent);
                                }
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    listener.onFailed(e);
                    return;
                }
                if (lastPercent != 100) {
                    listener.onDownloadingProgress(100);
                }
                listener.onDownloaded();
            }
        }, "download " + name).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
