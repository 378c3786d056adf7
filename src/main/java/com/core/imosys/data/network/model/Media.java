/*
 * Gson fills one JSON node through the SerializedName keys. The same class serves a post, a
 * gallery slide and a caption node, so any key missing from that node leaves its field null or
 * false.
 */
package com.core.imosys.data.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One media item of a post, or a caption node (only "text" set) under edge_media_to_caption.
 */
public class Media {
    @SerializedName("is_video")
    private boolean video;
    @SerializedName("display_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("edge_sidecar_to_children")
    private MediaContainer children;
    @SerializedName("edge_media_to_caption")
    private MediaContainer captions;
    /**
     * Has no SerializedName, so Gson matches it to the JSON key "text" by its field name.
     */
    private String text;

    public boolean isVideo() {
        return video;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The gallery's slides, or null for a post of one item. */
    public MediaContainer getChildren() {
        return children;
    }

    /** The post's first caption text, or "" where it has none. */
    public String getCaption() {
        // Each missing or empty level gives "" instead of throwing, so a post with no caption is
        // stored with an empty caption.
        if (captions == null || captions.getSlides() == null || captions.getSlides().isEmpty()) return "";
        Media node = captions.getSlides().get(0).getMedia();
        return node == null || node.text == null ? "" : node.text;
    }
}
