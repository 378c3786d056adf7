/*
 * Declares the two calls the detail presenter makes into its screen: display a loaded item and
 * show an ad.
 */
package com.core.imosys.ui.detail2;

import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.ui.base.MvpView;

public interface DetailMvpView extends MvpView {
    void showVideo(VideoItem video);

    void showAds();
}
