/*
 * Builds a DetailPresenter from a data manager and a composite disposable taken from two
 * providers, then runs the members injector on it before returning it. Each get call builds a new
 * presenter and draws fresh values from both providers.
 */
package com.core.imosys.ui.detail2;

import com.core.imosys.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class DetailPresenter_Factory<V extends DetailMvpView> implements dagger.internal.Factory<DetailPresenter<V>> {
    private final dagger.MembersInjector<DetailPresenter<V>> membersInjector;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<CompositeDisposable> compositeDisposableProvider;

    public DetailPresenter_Factory(dagger.MembersInjector<DetailPresenter<V>> membersInjector, Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        // These asserts only run with assertions enabled; without them a null argument is stored
        // and fails at the first get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
        assert compositeDisposableProvider != null;
        this.compositeDisposableProvider = compositeDisposableProvider;
    }

    /**
     * Static entry point with the same effect as the constructor, keeping the view type parameter
     * V.
     */
    public static <V extends DetailMvpView> dagger.internal.Factory<DetailPresenter<V>> create(dagger.MembersInjector<DetailPresenter<V>> membersInjector, Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        return new DetailPresenter_Factory<V>(membersInjector, dataManagerProvider, compositeDisposableProvider);
    }

    @Override
    public DetailPresenter<V> get() {
        // The injector is applied to the new instance, and that same instance is returned.
        return dagger.internal.MembersInjectors.injectMembers(
                membersInjector, new DetailPresenter<V>(dataManagerProvider.get(), compositeDisposableProvider.get()));
    }
}
