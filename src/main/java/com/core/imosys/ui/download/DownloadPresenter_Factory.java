/*
 * Builds a DownloadPresenter from a data manager and a composite disposable taken from two
 * providers, then runs the members injector on it before returning it. Each get call builds a new
 * presenter and draws fresh values from both providers.
 */
package com.core.imosys.ui.download;

import com.core.imosys.data.DataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import io.reactivex.disposables.CompositeDisposable;

public final class DownloadPresenter_Factory<V extends DownloadMvpView> implements Factory<DownloadPresenter<V>> {
    private final dagger.MembersInjector<DownloadPresenter<V>> membersInjector;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<CompositeDisposable> compositeDisposableProvider;

    public DownloadPresenter_Factory(dagger.MembersInjector<DownloadPresenter<V>> membersInjector, Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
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
    public static <V extends DownloadMvpView> Factory<DownloadPresenter<V>> create(dagger.MembersInjector<DownloadPresenter<V>> membersInjector, Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        return new DownloadPresenter_Factory<V>(membersInjector, dataManagerProvider, compositeDisposableProvider);
    }

    @Override
    public DownloadPresenter<V> get() {
        // The injector is applied to the new instance, and that same instance is returned.
        return dagger.internal.MembersInjectors.injectMembers(
                membersInjector, new DownloadPresenter<V>(dataManagerProvider.get(), compositeDisposableProvider.get()));
    }
}
