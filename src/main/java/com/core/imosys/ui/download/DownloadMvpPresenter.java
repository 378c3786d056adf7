package com.core.imosys.ui.download;

import android.content.Context;

import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.ui.base.BaseActivity;
import com.core.imosys.ui.base.MvpPresenter;
import com.googe.android.apptracking.ads.NativeAd;

import java.util.ArrayList;

public interface DownloadMvpPresenter<V extends DownloadMvpView> extends MvpPresenter<V> {
    void onDownloadEvent(DownloadEvent event);

    void onAdLoaded(NativeAd ad);

    /**
     * In DownloadPresenter this deletes the stored video for url; context is not used there.
     */
    void deleteVideo(String url, Context context);

    void deleteVideos(ArrayList<String> urls);

    /**
     * Keeps the activity for later ad loads, then loads all videos and pushes the built list to the
     * view.
     */
    void loadVideos(BaseActivity activity);
}
