/*
 * A screen with a drawer, a view pager and two fixed tabs, whose views are bound with ButterKnife.
 * Back presses close an open drawer first, then go to backHandler when one is set, else to the
 * default behaviour. Its ad callback and post-create hook do nothing.
 */
package com.core.imosys.ui.facebook;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.core.imosys.ui.base.BaseActivity;
import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.AdEvent;

public class FacebookActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.action_selectall)
    CheckBox actionSelectall;
    @BindView(R.id.action_cancel)
    ImageButton actionCancel;
    @BindView(R.id.action_real_delete)
    ImageButton actionRealDelete;
    @BindView(R.id.action_delete)
    ImageButton actionDelete;
    @BindView(R.id.layout_delete)
    LinearLayout layoutDelete;
    @BindView(R.id.action_instagram)
    ImageButton actionInstagram;
    @BindView(R.id.layout_control)
    LinearLayout layoutControl;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.action_remove_ads)
    ImageButton actionRemoveAds;

    /**
     * Null unless assigned elsewhere; while null, back presses fall through to the default.
     */
    protected BackPressHandler backHandler;

    @Override
    public void onAdEvent(AdEvent event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_facebook;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void setupTabs() {
        // The two tabs are plain text labels and fill the tab strip's width.
        tabLayout.addTab(tabLayout.newTab().setText("FACEBOOK"));
        tabLayout.addTab(tabLayout.newTab().setText("DOWNLOAD"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    @Override
    protected void onPostCreateSetup() {
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority, so a back press never reaches the handler or the default
        // while it is showing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (backHandler != null) {
                backHandler.handleBackPress();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clicking the navigation view toggles the drawer; that id is the only case the switch
     * handles.
     */
    @OnClick(R.id.nav_view)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_view:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }else{
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
        }
    }
}
