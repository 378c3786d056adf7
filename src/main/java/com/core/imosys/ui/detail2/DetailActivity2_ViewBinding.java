/*
 * Looks up the pager, page label and save button by id in the source view, stores them in the
 * activity's fields, and wires the back button to onViewClicked. unbind reverses all of this once.
 */
package com.core.imosys.ui.detail2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ezoapps.facebookvideodownloader.R;

public class DetailActivity2_ViewBinding implements Unbinder {
    private DetailActivity2 target;

    private View actionBackView;

    public DetailActivity2_ViewBinding(final DetailActivity2 target, View source) {
        this.target = target;

        View view;
        target.viewpaper = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewpaper, "field 'viewpaper'", ViewPager.class);
        target.pageIndex = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pageIndex, "field 'pageIndex'", TextView.class);
        target.actionSave = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.action_save, "field 'actionSave'", ImageButton.class);
        // Like the lookups above, this fails if the source view has no child with this id.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.action_back, "method 'onViewClicked'");
        actionBackView = view;
        // ButterKnife's debouncing listener drops a second click that arrives in quick succession,
        // so finish runs once per tap.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DetailActivity2 target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpaper = null;
        target.pageIndex = null;
        target.actionSave = null;

        // Clearing the listener stops the back view from keeping the activity reachable through
        // the anonymous click handler.
        actionBackView.setOnClickListener(null);
        actionBackView = null;
    }
}
