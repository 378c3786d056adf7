/*
 * A Serializable request passed as an Intent extra, as PlayerActivity does under
 * "EXTRA_FACEBOOK_URL"; url, info and the video flag are fixed when it is built.
 */
package com.core.imosys.data.db.model;

import java.io.Serializable;

/**
 * A file for the download service to fetch, with the text stored as its caption.
 */
public class DownloadRequest implements Serializable {
    private String url;
    /**
     * PlayerActivity passes an empty string here.
     */
    private String info;
    private boolean video;

    public DownloadRequest(String url, String info, boolean video) {
        this.url = url;
        this.info = info;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public boolean isVideo() {
        return video;
    }
}
