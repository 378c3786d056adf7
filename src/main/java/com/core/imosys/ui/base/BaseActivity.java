/*
 * Gives every activity a fixed creation sequence and a lazily built ActivityComponent. onCreate
 * sets the layout from getLayoutId and then calls the hooks in order, so views exist before any
 * hook runs; a hook that isn't overridden does nothing. A subclass that binds views passes its
 * Unbinder to setUnBinder so onDestroy can release it.
 */
package com.core.imosys.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Unbinder;

import com.core.imosys.ApplicationImpl;
import com.googe.android.apptracking.ads.AdEvent;
import com.googe.android.apptracking.ads.NativeAd;

/**
 * Sets the layout, then runs the screen's setup steps in order: bindViews, initView, setupTabs,
 * setupViews, onDataReady, onPostCreateSetup.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {
    private ActivityComponent activityComponent;
    private Unbinder unBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
        initView();
        setupTabs();
        setupViews();
        onDataReady();
        onPostCreateSetup();
    }

    protected abstract int getLayoutId();

    protected void bindViews() {
    }

    protected void initView() {
    }

    protected void setupTabs() {
    }

    protected void setupViews() {
    }

    protected void onDataReady() {
    }

    protected void onPostCreateSetup() {
    }

    public ActivityComponent getActivityComponent() {
        // Built on the first call and then kept, so the activity and its fragments share one
        // component; the cast fails if the application isn't an ApplicationImpl.
        if (activityComponent == null) {
            activityComponent = new ActivityComponent(((ApplicationImpl) getApplication()).getDataManager());
        }
        return activityComponent;
    }

    public void setUnBinder(Unbinder unBinder) {
        this.unBinder = unBinder;
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
    }

    @Override
    public void onAdEvent(AdEvent event) {
    }

    @Override
    protected void onDestroy() {
        // Skipped when no Unbinder was set.
        if (unBinder != null) unBinder.unbind();
        super.onDestroy();
    }
}
