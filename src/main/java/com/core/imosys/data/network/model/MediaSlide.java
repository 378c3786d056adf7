/*
 * Wraps one "node" object of an edges array; getMedia is null when the node is absent.
 */
package com.core.imosys.data.network.model;

import com.google.gson.annotations.SerializedName;

public class MediaSlide {
    @SerializedName("node")
    private Media media;

    public Media getMedia() {
        return media;
    }
}
