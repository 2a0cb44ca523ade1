package com.kim.dowloadfilehepler;

/**
 * Stand-in for the maker's download helper library (not served): told how far a download of files
 * has got, and when it is done or has failed.
 */
public interface DownloadListener {
    void onDownloaded();

    void onDownloadingProgress(int percent);

    void onFailed(Exception e);
}
