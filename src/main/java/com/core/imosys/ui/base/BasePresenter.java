package com.core.imosys.ui.base;

import android.app.Activity;

import com.core.imosys.data.DataManager;
import com.googe.android.apptracking.ads.NativeAd;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the shared DataManager between onAttach and onDetach. After onDetach
 * the subscriptions are cleared and getMvpView returns null, so late callbacks have to check it,
 * as loadAds does.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private final DataManager dataManager;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        // clear disposes the current subscriptions but leaves the container usable, so the
        // presenter can be attached again.
        compositeDisposable.clear();
        mvpView = null;
    }

    /** Asks the ad network for one native ad and hands it to the view, if one is still attached. */
    @Override
    public void loadAds(Activity activity) {
        NativeAd.load(activity, ad -> {
            if (mvpView != null) mvpView.onAdLoaded(ad);
        });
    }

    public V getMvpView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
