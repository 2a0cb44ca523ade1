package com.kim.dowloadfilehepler;

import java.io.InputStream;

/**
 * Stand-in for the maker's download helper library (not served): told when a download as a stream
 * is ready or has failed.
 */
public interface DownloadStreamListener {
    void onDownloaded(InputStream inputStream);

    void onFailed(Exception e);
}
