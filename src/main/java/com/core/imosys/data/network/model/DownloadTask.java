/*
 * DownloadDatabase.addDownload copies url, path and the video flag into a new row. mediaUrl is not
 * part of the constructor or the row and stays null until setMediaUrl is called.
 */
package com.core.imosys.data.network.model;

/**
 * One file to fetch: the key it is stored under, where it goes, and the URL actually fetched.
 */
public class DownloadTask {
    private String url;
    private String path;
    private boolean video;
    private String mediaUrl;

    public DownloadTask(String url, String path, boolean video) {
        this.url = url;
        this.path = path;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
