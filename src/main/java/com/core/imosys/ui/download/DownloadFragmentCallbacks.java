package com.core.imosys.ui.download;

/**
 * Forwards MainActivity's download actions to one fragment. It holds a strong reference to that
 * fragment.
 */
public class DownloadFragmentCallbacks implements DownloadActionListener {
    private DownloadFragment fragment;

    public DownloadFragmentCallbacks(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdsRequested() {
        fragment.onAdsRequested();
    }

    @Override
    public void setAdsVisible(boolean visible) {
        fragment.setAdsVisible(visible);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        fragment.setLoadingVisible(visible);
    }
}
