/*
 * Holds one download's state change in a Serializable form, which lets it go into an Intent or
 * Bundle; the fields are set once in the constructor and are only read after that.
 */
package com.core.imosys.data.db.model;

import java.io.Serializable;

/**
 * What the download service broadcasts: the item, its progress and the event type.
 */
public class DownloadEvent implements Serializable {
    private VideoItem video;
    private int progress;
    private int type;

    public DownloadEvent(VideoItem video, int progress, int type) {
        this.video = video;
        this.progress = progress;
        this.type = type;
    }

    public VideoItem getVideo() {
        return video;
    }

    public int getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }
}
