/*
 * Fills the activity's presenter field from a provider, drawing a new value from the provider on
 * each injectMembers call and refusing a null target with a NullPointerException.
 */
package com.core.imosys.ui.detail2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailActivity2MembersInjector implements MembersInjector<DetailActivity2> {
    private final Provider<DetailMvpPresenter<DetailMvpView>> presenterProvider;

    public DetailActivity2MembersInjector(Provider<DetailMvpPresenter<DetailMvpView>> presenterProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider fails
        // later, at the first get.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DetailActivity2> create(Provider<DetailMvpPresenter<DetailMvpView>> presenterProvider) {
        return new DetailActivity2MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DetailActivity2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
