/*
 * Builds a two-page pager, keeps it and the tab strip in step by listening in both directions, and
 * wires the toolbar buttons that swap the normal controls for the delete bar. Edit mode,
 * select-all and delete are passed on to the DownloadActionListener, so setDownloadActionListener
 * must have been called before any of those buttons is tapped. setScriptInjector hands the back
 * handler to the parent's backHandler field.
 */
package com.core.imosys.ui.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.core.imosys.ui.download.DownloadActionListener;
import com.core.imosys.ui.download.DownloadFragment;
import com.core.imosys.ui.facebook.FaceBookFragment;
import com.core.imosys.ui.facebook.FacebookActivity;
import com.core.imosys.ui.facebook.ScriptInjector;
import com.ezoapps.facebookvideodownloader.R;

/**
 * The launcher: the web tab (FACEBOOK) and the download list (DOWNLOAD) in the pager, and the
 * toolbar's edit mode for the list.
 */
public class MainActivity extends FacebookActivity {

    private DownloadActionListener downloadActionListener;

    @Override
    protected void setupViews() {
        ViewPager pager = findViewById(R.id.pager);
        TabLayout tabs = findViewById(R.id.tabs);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the web page and every other position the list; getCount fixes the
                // pager at exactly two pages.
                return position == 0 ? FaceBookFragment.newInstance() : DownloadFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // One listener per direction: swiping moves the tab indicator, and picking a tab moves the
        // pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        CheckBox selectAll = findViewById(R.id.action_selectall);
        findViewById(R.id.action_delete).setOnClickListener(v -> setEditMode(true));
        findViewById(R.id.action_cancel).setOnClickListener(v -> setEditMode(false));
        selectAll.setOnClickListener(v -> downloadActionListener.selectAll(selectAll.isChecked()));
        // Deletes through the listener first, then leaves edit mode, so the delete bar is hidden
        // again after the rows are gone.
        findViewById(R.id.action_real_delete).setOnClickListener(v -> {
            downloadActionListener.deleteSelected();
            setEditMode(false);
        });
    }

    /**
     * Shows exactly one of the two bars, resets select-all to checked on every switch, then tells
     * the list which mode it is in.
     */
    private void setEditMode(boolean editMode) {
        findViewById(R.id.layout_delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_control).setVisibility(editMode ? View.GONE : View.VISIBLE);
        ((CheckBox) findViewById(R.id.action_selectall)).setChecked(true);
        downloadActionListener.setEditMode(editMode);
    }

    public void setDownloadActionListener(DownloadActionListener listener) {
        downloadActionListener = listener;
    }

    public void setScriptInjector(ScriptInjector injector) {
        backHandler = injector;
    }
}
