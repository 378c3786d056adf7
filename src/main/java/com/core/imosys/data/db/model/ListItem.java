/*
 * Row model for a mixed list of downloads and native ads; isVideo decides which of the two fields
 * a row uses.
 */
package com.core.imosys.data.db.model;

import com.googe.android.apptracking.ads.NativeAd;

/**
 * One row of the download list: a download (isVideo true) or an ad slot (isVideo false).
 */
public class ListItem {
    private VideoItem video;
    private NativeAd nativeAd;
    private boolean isVideo;

    public ListItem(VideoItem video, NativeAd nativeAd, boolean isVideo) {
        this.video = video;
        this.nativeAd = nativeAd;
        this.isVideo = isVideo;
    }

    public VideoItem getVideo() {
        return video;
    }

    /**
     * Returns the same field as getVideo, so both names give the stored download.
     */
    public VideoItem getDownload() {
        return video;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The only setter, so an ad can be put into an existing slot after the list is built.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
