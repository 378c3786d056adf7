/*
 * Wires presenters into three screens by hand: the constructor builds the providers once, and each
 * inject call sets the screen's presenter through a members injector. The DetailActivity2 and
 * DownloadFragment presenters come from factories, while FaceBookFragment's Presenter is
 * constructed directly, and all three share the DataManager passed in. BaseActivity makes one
 * instance lazily, so its fragments inject through these same providers.
 */
package com.core.imosys.ui.base;

import com.core.imosys.data.DataManager;
import com.core.imosys.ui.detail2.DetailActivity2;
import com.core.imosys.ui.detail2.DetailActivity2MembersInjector;
import com.core.imosys.ui.detail2.DetailMvpPresenter;
import com.core.imosys.ui.detail2.DetailMvpView;
import com.core.imosys.ui.detail2.DetailPresenter_Factory;
import com.core.imosys.ui.download.DownloadFragment;
import com.core.imosys.ui.download.DownloadFragment_MembersInjector;
import com.core.imosys.ui.download.DownloadMvpPresenter;
import com.core.imosys.ui.download.DownloadMvpView;
import com.core.imosys.ui.download.DownloadPresenter_Factory;
import com.core.imosys.ui.facebook.FaceBookFragment;
import com.core.imosys.ui.facebook.FaceBookFragment_MembersInjector;
import com.core.imosys.ui.facebook.FaceBookView;
import com.core.imosys.ui.facebook.Presenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Hands each screen its presenter, through the generated injectors and factories, with the app's
 * one DataManager and a new CompositeDisposable per presenter.
 */
public class ActivityComponent {
    private final MembersInjector<DetailActivity2> detailActivity2MembersInjector;
    private final MembersInjector<DownloadFragment> downloadFragmentMembersInjector;
    private final MembersInjector<FaceBookFragment> faceBookFragmentMembersInjector;

    public ActivityComponent(DataManager dataManager) {
        // Always returns the same DataManager, so every presenter built here shares it.
        Provider<DataManager> dataManagerProvider = () -> dataManager;
        // A constructor reference, so each get makes a new CompositeDisposable and one presenter's
        // onDetach never clears another's subscriptions.
        Provider<CompositeDisposable> disposableProvider = CompositeDisposable::new;
        // MembersInjectors.noOp gives the factory nothing to inject into the presenter after
        // creating it, and ::get adapts the factory to the Provider type the injector takes.
        Provider<DetailMvpPresenter<DetailMvpView>> detailPresenterProvider = DetailPresenter_Factory.<DetailMvpView>create(
                MembersInjectors.noOp(), dataManagerProvider, disposableProvider)::get;
        Provider<DownloadMvpPresenter<DownloadMvpView>> downloadPresenterProvider = DownloadPresenter_Factory.<DownloadMvpView>create(
                MembersInjectors.noOp(), dataManagerProvider, disposableProvider)::get;
        // Built with new rather than a factory, and takes a fresh disposable on each call.
        Provider<Presenter<FaceBookView>> faceBookPresenterProvider = () -> new Presenter<>(dataManager,
                disposableProvider.get());
        detailActivity2MembersInjector = DetailActivity2MembersInjector.create(detailPresenterProvider);
        downloadFragmentMembersInjector = DownloadFragment_MembersInjector.create(downloadPresenterProvider);
        faceBookFragmentMembersInjector = FaceBookFragment_MembersInjector.create(faceBookPresenterProvider);
    }

    /**
     * Has to run before the screen uses its presenter field, which is unset until then.
     */
    public void inject(DetailActivity2 activity) {
        detailActivity2MembersInjector.injectMembers(activity);
    }

    public void inject(DownloadFragment fragment) {
        downloadFragmentMembersInjector.injectMembers(fragment);
    }

    public void inject(FaceBookFragment fragment) {
        faceBookFragmentMembersInjector.injectMembers(fragment);
    }
}
