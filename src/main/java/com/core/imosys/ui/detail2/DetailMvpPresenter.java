/*
 * Presenter contract for the detail screen, adding leave, page-request and media-loading calls to
 * the base attach, detach and ads lifecycle.
 */
package com.core.imosys.ui.detail2;

import android.content.Context;

import com.core.imosys.ui.base.MvpPresenter;

public interface DetailMvpPresenter<V extends DetailMvpView> extends MvpPresenter<V> {
    /** Called as the screen is left: shows an ad where ads are on. */
    void onViewClosing();

    void onPageRequested(int page, Context context);

    void loadMedia(String url);
}
