/*
 * Looks up a stored video by its URL through the data manager and hands it to the attached view.
 * When the screen closes, it shows an ad only if the data manager says ads are enabled.
 */
package com.core.imosys.ui.detail2;

import android.content.Context;

import com.core.imosys.data.DataManager;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class DetailPresenter<V extends DetailMvpView> extends BasePresenter<V> implements DetailMvpPresenter<V> {
    /**
     * Item from the last loadMedia call; null when that URL matched nothing.
     */
    VideoItem currentMedia;

    public DetailPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void onViewClosing() {
        if(getDataManager().isShowAds()){
            getMvpView().showAds();
        }
    }

    @Override
    public void onPageRequested(int page, Context context) {

    }

    @Override
    public void loadMedia(String url) {
        currentMedia = getDataManager().getVideoByUrl(url);
        // On a null result the view gets no call at all, not even an empty state.
        if(currentMedia!=null)
        getMvpView().showVideo(currentMedia);

    }
}
