/*
 * Keeps the download list in step with the store and the ads loaded so far. While a view is
 * attached it listens for store changes. loadVideos records the activity used for ad loading,
 * counts the videos and sends the view a list of video rows, with ad slots mixed in when ads are
 * enabled. Each loaded ad or store change asks for another ad until there is one for every
 * AD_INTERVAL videos. Download progress events are wrapped as list items and forwarded.
 */
package com.core.imosys.ui.download;

import android.content.Context;
import android.util.Log;

import com.core.imosys.data.DataManager;
import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.ListItem;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.ui.base.BaseActivity;
import com.core.imosys.ui.base.BasePresenter;
import com.core.imosys.utils.AdConfig;
import com.googe.android.apptracking.ads.NativeAd;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.RealmChangeListener;

import java.util.ArrayList;

public class DownloadPresenter<V extends DownloadMvpView> extends BasePresenter<V> implements DownloadMvpPresenter<V>, RealmChangeListener {
    /**
     * Null until loadVideos runs; onAdLoaded and onChange pass it to loadAds.
     */
    private BaseActivity adActivity;
    /**
     * Grows by one for each loaded ad and is never cleared, so list builds cycle through every ad
     * loaded so far.
     */
    private ArrayList<NativeAd> ads = new ArrayList<>();
    private int itemCount = 0;

    public DownloadPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    /** The store's change listener is registered while a view is attached. */
    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        getDataManager().addChangeListener(this);
    }

    @Override
    public void onDetach() {
        getDataManager().removeChangeListener(this);
        super.onDetach();
    }


    @Override
    public void onDownloadEvent(DownloadEvent event) {
        // Progress is copied onto the video before wrapping, so the adapter sees the current
        // value.
        event.getVideo().setProgress(event.getProgress());
        ListItem item = new ListItem(event.getVideo(), null, true);
        getMvpView().updateItem(item, event.getType());
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        ads.add(ad);
        // Integer division sets the target count: with an interval of 5 and 12 videos the target
        // is 2 ads, so one more load follows the first ad and none follows the second.
        if (ads.size() < itemCount / AdConfig.AD_INTERVAL) {
            Log.e("LOADADS", "load ads");
            loadAds(adActivity);
        }
    }

    @Override
    public void onChange(Object data) {
        // The count is read again from the store, since deletions and new downloads change it.
        itemCount = getDataManager().getAllVideos().size();
        if (ads.size() < itemCount / AdConfig.AD_INTERVAL) {
            loadAds(adActivity);
        }
        // With ads off, the view is told to drop rows that are no longer valid; with ads on, this
        // call does not refresh the view.
        if(!getDataManager().isShowAds()){
            getMvpView().refreshList();
        }
    }

    @Override
    public void deleteVideo(String url, Context context) {
        getDataManager().deleteVideo(url);
    }

    @Override
    public void deleteVideos(ArrayList<String> urls) {
        getDataManager().deleteVideos(urls);
    }

    @Override
    public void loadVideos(BaseActivity activity) {
        adActivity = activity;
        // itemCount is set from this read, so the ad checks use the count the list was built from.
        ArrayList<VideoItem> videoItems = getDataManager().getAllVideos();
        itemCount = videoItems.size();
        getMvpView().showItems(buildItems(videoItems));
    }

    private ArrayList<ListItem> buildItems(ArrayList<VideoItem> videoItems) {
        ArrayList<ListItem> items = new ArrayList<>();
        if (getDataManager().isShowAds()) {
            int count = 0;
            int currentAd = 0;

            // an ad slot goes in before every AD_INTERVAL-th video, cycling through the loaded ads
            for (VideoItem video : videoItems) {
                // With an interval of 5, the first slot goes before video index 3, when count is 3
                // and 3 + 2 = 5, and the next ones before indexes 8, 13 and so on. count > 0 stops
                // a slot at the very top when the interval is 2.
                if ((count + 2) % AdConfig.AD_INTERVAL == 0 && count > 0) {
                    // If no ad has loaded yet, the slot is added without one.
                    ListItem item = new ListItem(null, null, false);
                    if (ads.size() > 0) {
                        // The ads are used in turn and wrap around: with 2 ads and 3 slots they go
                        // 0, 1, 0.
                        item.setNativeAd(ads.get(currentAd));
                        currentAd++;
                        if (currentAd >= ads.size()) {
                            currentAd = 0;
                        }
                    }
                    items.add(item);
                }
                items.add(new ListItem(video, null, true));
                count++;
            }

            // Short lists get no slot inside the loop, since count + 2 never reaches the interval.
            // With an interval of 5, lists of 0 to 3 videos get one slot at the end instead, using
            // the first ad.
            if (videoItems.size() + 2 <= AdConfig.AD_INTERVAL) {
                ListItem item = new ListItem(null, null, false);
                if (ads.size() > 0) {
                    item.setNativeAd(ads.get(0));
                }
                items.add(item);
            }

        } else {

            for (VideoItem video : videoItems) {
                items.add(new ListItem(video, null, true));
            }

        }
        return items;
    }
}
