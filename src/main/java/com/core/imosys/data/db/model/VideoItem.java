/*
 * Holds one download row plus in-memory list state: url, path, caption and the video flag are
 * fixed, while finished, progress, failed and selected can change. DownloadDatabase builds these
 * from rows, and nothing it writes reads selected, so every item read back starts unselected.
 */
package com.core.imosys.data.db.model;

import java.io.Serializable;

/**
 * One stored download: the URL it came from, the local file and its state.
 */
public class VideoItem implements Serializable {
    private String url;
    private String path;
    private boolean finished;
    private String caption;
    /**
     * Reads back from the database as 0 or 100; setProgress accepts any int, and nothing here
     * keeps it in range.
     */
    private int progress;
    private boolean failed;
    private boolean video;
    /**
     * The list's edit-mode check state, false by default.
     */
    private boolean selected;

    public VideoItem(String url, String path, boolean finished, String caption, int progress, boolean failed,
                     boolean video) {
        this.url = url;
        this.path = path;
        this.finished = finished;
        this.caption = caption;
        this.progress = progress;
        this.failed = failed;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        // Changes only this object; the database row stays as it was.
        this.finished = finished;
    }

    public String getCaption() {
        return caption;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isVideo() {
        return video;
    }

    /** Paused is the failed flag under the list's name: a failed download waits for a retry. */
    public void setPaused(boolean paused) {
        this.failed = paused;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
