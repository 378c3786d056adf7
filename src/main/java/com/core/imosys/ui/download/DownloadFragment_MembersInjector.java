/*
 * Fills the fragment's presenter field from a provider, drawing a new value from the provider on
 * each injectMembers call and refusing a null target with a NullPointerException.
 */
package com.core.imosys.ui.download;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadFragment_MembersInjector implements MembersInjector<DownloadFragment> {
    private final Provider<DownloadMvpPresenter<DownloadMvpView>> presenterProvider;

    public DownloadFragment_MembersInjector(Provider<DownloadMvpPresenter<DownloadMvpView>> presenterProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider fails
        // later, at the first get.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DownloadFragment> create(Provider<DownloadMvpPresenter<DownloadMvpView>> presenterProvider) {
        return new DownloadFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DownloadFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
