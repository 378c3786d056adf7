/*
 * Starts MainActivity under Robolectric and checks that the pager and tab strip are built with
 * both pages and stay in step in both directions.
 */
package com.core.imosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithWebAndDownloadTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the pager attach both fragments, whose views are then looked
        // up through the pager.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("FACEBOOK", tabs.getTabAt(0).getText());
        assertEquals("DOWNLOAD", tabs.getTabAt(1).getText());
        // Both pages' views are found because the pager also keeps the page next to the current
        // one alive.
        assertNotNull(pager.findViewById(R.id.webview));
        assertNotNull(pager.findViewById(R.id.recyclerview));

        // Selecting a tab must move the pager, and moving the pager must select the tab, covering
        // both listeners MainActivity adds.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
