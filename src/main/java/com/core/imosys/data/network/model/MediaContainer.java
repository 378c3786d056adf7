/*
 * Gson target for an object with an "edges" array; slides is null when that key is absent.
 */
package com.core.imosys.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaContainer {
    @SerializedName("edges")
    private List<MediaSlide> slides;

    public List<MediaSlide> getSlides() {
        return slides;
    }
}
