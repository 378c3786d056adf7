/*
 * Reads and writes the login flag straight through the DataManager handed to the base presenter;
 * the presenter keeps no copy, so each read returns whatever was last stored there.
 */
package com.core.imosys.ui.facebook;

import com.core.imosys.data.DataManager;
import com.core.imosys.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The web tab's presenter: keeps whether the user has logged in to the home site.
 */
public class Presenter<V extends FaceBookView> extends BasePresenter<V> {
    public Presenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    public boolean isLoggedIn() {
        return getDataManager().isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        getDataManager().setLoggedIn(loggedIn);
    }
}
