package com.core.imosys.ui.download;

/**
 * The toolbar's edit-mode actions, as MainActivity hands them to the download list.
 */
public interface DownloadActionListener {
    /** Deletes the selected items. */
    void onAdsRequested();

    /** Turns edit mode on or off. */
    void setAdsVisible(boolean visible);

    /** Checks or clears every item. */
    void setLoadingVisible(boolean visible);
}
