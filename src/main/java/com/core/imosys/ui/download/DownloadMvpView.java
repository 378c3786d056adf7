package com.core.imosys.ui.download;

import com.core.imosys.data.db.model.ListItem;
import com.core.imosys.ui.base.MvpView;

import java.util.ArrayList;

public interface DownloadMvpView extends MvpView {
    /**
     * DownloadPresenter passes the download event type as position.
     */
    void updateItem(ListItem item, int position);

    void showItems(ArrayList<ListItem> videoItems);

    void refreshList();
}
