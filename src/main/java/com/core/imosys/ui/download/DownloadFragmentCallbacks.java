/*
 * Forwards the host activity's edit-mode, select-all and delete-selected commands to the fragment
 * it was created with, and holds a strong reference to that fragment.
 */
package com.core.imosys.ui.download;

public class DownloadFragmentCallbacks implements DownloadActionListener {
    private DownloadFragment fragment;

    public DownloadFragmentCallbacks(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deleteSelected() {
        fragment.deleteSelected();
    }

    @Override
    public void setEditMode(boolean editMode) {
        fragment.setEditMode(editMode);
    }

    @Override
    public void selectAll(boolean select) {
        fragment.selectAll(select);
    }
}
