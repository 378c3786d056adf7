/*
 * Wraps a provider in create, and each injectMembers call asks it again for the fragment's
 * presenter. With ActivityComponent's provider, every injection therefore builds a new Presenter.
 */
package com.core.imosys.ui.facebook;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets FaceBookFragment.presenter from the provider.
 */
public final class FaceBookFragment_MembersInjector implements MembersInjector<FaceBookFragment> {
    private final Provider<Presenter<FaceBookView>> presenterProvider;

    public FaceBookFragment_MembersInjector(Provider<Presenter<FaceBookView>> presenterProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider gets through
        // and fails at the first injectMembers.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<FaceBookFragment> create(Provider<Presenter<FaceBookView>> presenterProvider) {
        return new FaceBookFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(FaceBookFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
