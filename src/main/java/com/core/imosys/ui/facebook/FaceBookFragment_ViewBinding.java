/*
 * Binds the fragment's WebView, reload panel and swipe layout from the inflated layout and sends
 * clicks on the reload panel to onViewClicked. unbind reverses this and nulls the fields, which is
 * why the WebViewClient callbacks null-check them.
 */
package com.core.imosys.ui.facebook;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.core.imosys.ui.custom.CustomSwipeRefreshLayout;
import com.ezoapps.facebookvideodownloader.R;

public class FaceBookFragment_ViewBinding implements Unbinder {
    private FaceBookFragment target;

    private View reloadView;

    public FaceBookFragment_ViewBinding(final FaceBookFragment target, View source) {
        this.target = target;

        // The required lookups throw when an id is missing or has the wrong type, so the layout
        // must contain all three views.
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
        target.reload = Utils.castView(view, R.id.reload, "field 'reload'", LinearLayout.class);
        reloadView = view;
        // Rapid repeat taps are dropped by the debouncing listener before reaching the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", CustomSwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FaceBookFragment target = this.target;
        if (target == null) {
            // A second unbind fails here because the target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webview = null;
        target.reload = null;
        target.swipeRefresh = null;

        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
