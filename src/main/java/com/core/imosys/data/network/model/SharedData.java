/*
 * Gson maps the parsed JSON onto these nested classes, one per level, and
 * DownloadDatabase.saveSharedData walks them from getData down to the first page's content media.
 * A level missing from the JSON stays null, and these classes don't check for that.
 */
package com.core.imosys.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post page's window._sharedData JSON: entry_data.PostPage[].graphql.shortcode_media.
 */
public class SharedData {
    @SerializedName("entry_data")
    private EntryData data;

    public EntryData getData() {
        return data;
    }

    public static class EntryData {
        @SerializedName("PostPage")
        private List<PostPage> pages;

        public List<PostPage> getPages() {
            return pages;
        }
    }

    public static class PostPage {
        @SerializedName("graphql")
        private PostContent content;

        public PostContent getContent() {
            return content;
        }
    }

    public static class PostContent {
        @SerializedName("shortcode_media")
        private Media media;

        public Media getMedia() {
            return media;
        }
    }
}
