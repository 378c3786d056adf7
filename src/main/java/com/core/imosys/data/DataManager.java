/*
 * Gives screens one place for two stores: download rows pass straight through to the
 * DownloadDatabase instance, and flags are read and written in the private "settings"
 * SharedPreferences file. Nothing is cached here, so every read queries the database or
 * preferences again. The listeners passed through are called by the database after its writes, not
 * by this class.
 */
package com.core.imosys.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.VideoItem;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's one entry to its stored downloads and settings.
 */
public class DataManager {
    private final DownloadDatabase database;
    private final SharedPreferences preferences;

    public DataManager(Context context) {
        database = DownloadDatabase.getInstance(context);
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Ads show unless the stored flag turns them off. */
    public boolean isShowAds() {
        return preferences.getBoolean("show_ads", true);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value in memory.
        preferences.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public VideoItem getVideoByUrl(String url) {
        return database.getVideo(url);
    }

    public ArrayList<VideoItem> getAllVideos() {
        return database.getAllVideos();
    }

    public void deleteVideo(String url) {
        // A single URL goes through the list delete, so listeners hear about it once, as they do
        // for a whole list.
        database.deleteVideos(Collections.singletonList(url));
    }

    public void deleteVideos(ArrayList<String> urls) {
        database.deleteVideos(urls);
    }

    public void addChangeListener(RealmChangeListener<DownloadDatabase> listener) {
        database.addChangeListener(listener);
    }

    public void removeChangeListener(RealmChangeListener<DownloadDatabase> listener) {
        database.removeChangeListener(listener);
    }
}
