/*
 * View contract used with Presenter<FaceBookView>, adding clearSessionAndReload to the shared ad
 * callbacks.
 */
package com.core.imosys.ui.facebook;

import com.core.imosys.ui.base.MvpView;

public interface FaceBookView extends MvpView {
    void clearSessionAndReload();
}
