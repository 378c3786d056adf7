/*
 * Lifecycle contract for presenters: attach a view, detach it, and request ads for it.
 */
package com.core.imosys.ui.base;

import android.app.Activity;

public interface MvpPresenter<V extends MvpView> {
    void onAttach(V mvpView);

    void onDetach();

    void loadAds(Activity activity);
}
