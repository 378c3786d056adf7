/*
 * Splits the BaseActivity hook pattern across two callbacks: view hooks run in onCreateView, and
 * data hooks run in onViewCreated, which the framework calls after onCreateView returns. The host
 * activity is kept from onAttach, so getActivityComponent, isNetworkConnected and showMessage need
 * the fragment to be attached to a BaseActivity. An Unbinder set by a subclass is released in
 * onDestroyView.
 */
package com.core.imosys.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Unbinder;

import com.core.imosys.utils.NetworkUtils;
import com.googe.android.apptracking.ads.AdEvent;
import com.googe.android.apptracking.ads.NativeAd;

/**
 * Inflates the layout and runs bindView and initView on it; once the view is created, runs setUp,
 * setupList, onDataReady and onPostInit.
 */
public abstract class BaseFragment extends Fragment implements MvpView {
    private BaseActivity activity;
    private Unbinder unBinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host isn't a BaseActivity, so these fragments can only
        // sit in one.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Works on the inflated view before it joins the container, since inflate is called with
        // attachToRoot false.
        bindView(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so setUp and the later hooks can use the views bound in
        // bindView.
        setUp();
        setupList();
        onDataReady();
        onPostInit();
    }

    protected abstract int getLayoutId();

    protected void bindView(View view) {
    }

    protected void initView(View view) {
    }

    protected void setUp() {
    }

    protected void setupList() {
    }

    protected void onDataReady() {
    }

    protected void onPostInit() {
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public ActivityComponent getActivityComponent() {
        // Goes through the activity, so all fragments of one activity share its single component.
        return activity.getActivityComponent();
    }

    public void setUnBinder(Unbinder unBinder) {
        this.unBinder = unBinder;
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(activity);
    }

    public void showMessage(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
    }

    @Override
    public void onAdEvent(AdEvent event) {
    }

    @Override
    public void onDestroyView() {
        // Released here, not in onDestroy, because a fragment's view can be destroyed and
        // recreated while the fragment itself stays.
        if (unBinder != null) unBinder.unbind();
        super.onDestroyView();
    }
}
