/*
 * Lets the screen decide when pull-to-refresh may start, since the layout asks canChildScrollUp
 * before treating a downward drag as a refresh.
 */
package com.core.imosys.ui.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that asks a callback whether its child can still scroll up.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface ChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    private ChildScrollUpCallback callback;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(ChildScrollUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no callback set, it falls back to SwipeRefreshLayout's own check, and setting null
        // brings that check back.
        return callback != null ? callback.canChildScrollUp() : super.canChildScrollUp();
    }
}
