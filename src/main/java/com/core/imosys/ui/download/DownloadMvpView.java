package com.core.imosys.ui.download;

import com.core.imosys.data.db.model.ListItem;
import com.core.imosys.ui.base.MvpView;

import java.util.ArrayList;

public interface DownloadMvpView extends MvpView {
    /**
     * eventType is the download event's type, as DownloadListAdapter.dispatchEvent reads it.
     */
    void updateItem(ListItem item, int eventType);

    void showItems(ArrayList<ListItem> videoItems);

    void refreshList();
}
