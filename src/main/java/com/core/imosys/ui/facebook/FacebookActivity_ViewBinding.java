/*
 * The constructor looks up each view by id in the source view and stores it in one of the
 * activity's fields, failing at once if a required view is missing or has another type. unbind
 * clears those fields and the one click listener. Only the navigation view gets a listener,
 * wrapped in DebouncingOnClickListener, which ignores clicks that arrive while an earlier one is
 * still being handled. unbind may run only once: the first call sets target to null, so a second
 * call throws.
 */
package com.core.imosys.ui.facebook;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ezoapps.facebookvideodownloader.R;

/**
 * Binds FacebookActivity's views and its navigation-view click, and clears them in unbind.
 */
public class FacebookActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses its null value as the already-unbound check.
     */
    private FacebookActivity target;

    /**
     * Kept apart from target.navView so unbind can still remove the listener after that field is
     * cleared.
     */
    private View navViewView;

    public FacebookActivity_ViewBinding(final FacebookActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // is of another type.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        // Fetched as a plain View first because the same view serves both the navView field and
        // the click listener.
        View view = Utils.findRequiredView(source, R.id.nav_view, "field 'navView' and method 'onViewClicked'");
        target.navView = Utils.castView(view, R.id.nav_view, "field 'navView'", NavigationView.class);
        navViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.actionSelectall = Utils.findRequiredViewAsType(source, R.id.action_selectall, "field 'actionSelectall'", CheckBox.class);
        target.actionCancel = Utils.findRequiredViewAsType(source, R.id.action_cancel, "field 'actionCancel'", ImageButton.class);
        target.actionRealDelete = Utils.findRequiredViewAsType(source, R.id.action_real_delete, "field 'actionRealDelete'", ImageButton.class);
        target.actionDelete = Utils.findRequiredViewAsType(source, R.id.action_delete, "field 'actionDelete'", ImageButton.class);
        target.layoutDelete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'layoutDelete'", LinearLayout.class);
        target.actionInstagram = Utils.findRequiredViewAsType(source, R.id.action_instagram, "field 'actionInstagram'", ImageButton.class);
        target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControl'", LinearLayout.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
        target.actionRemoveAds = Utils.findRequiredViewAsType(source, R.id.action_remove_ads, "field 'actionRemoveAds'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FacebookActivity target = this.target;
        // A second unbind ends here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding counts as unbound from this point on.
        this.target = null;

        target.pager = null;
        target.tabLayout = null;
        target.navView = null;
        target.drawerLayout = null;
        target.actionSelectall = null;
        target.actionCancel = null;
        target.actionRealDelete = null;
        target.actionDelete = null;
        target.layoutDelete = null;
        target.actionInstagram = null;
        target.layoutControl = null;
        target.actionBar = null;
        target.actionRemoveAds = null;

        // The listener holds the activity through target, so removing it stops the view from
        // calling into the activity.
        navViewView.setOnClickListener(null);
        navViewView = null;
    }
}
