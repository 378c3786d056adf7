/*
 * Callbacks each screen gets from its presenter, a loaded native ad and ad events; BaseActivity
 * and BaseFragment implement both as no-ops.
 */
package com.core.imosys.ui.base;

import com.googe.android.apptracking.ads.AdEvent;
import com.googe.android.apptracking.ads.NativeAd;

public interface MvpView {
    /** A native ad that the presenter's loadAds asked for, on the main thread. */
    void onAdLoaded(NativeAd ad);

    void onAdEvent(AdEvent event);
}
