package com.core.imosys.ui.download;

/**
 * The toolbar's edit-mode actions, as MainActivity hands them to the download list.
 */
public interface DownloadActionListener {
    /** Deletes the selected items. */
    void deleteSelected();

    /** Turns edit mode on or off. */
    void setEditMode(boolean editMode);

    /** Checks or clears every item. */
    void selectAll(boolean select);
}
