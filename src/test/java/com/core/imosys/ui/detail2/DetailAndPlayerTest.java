/*
 * Opens DetailActivity2 and PlayerActivity under Robolectric with the intent extras they read, and
 * checks what each shows and starts. The detail screen looks its item up in DownloadDatabase by
 * the URL extra, so a stored row yields one page and an unknown URL yields no adapter.
 * PlayerActivity plays whatever path or link it is given and offers saving only when the extras
 * allow it.
 */
package com.core.imosys.ui.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.data.network.model.DownloadTask;
import com.core.imosys.exoplayer.PlayerActivity;
import com.ezoapps.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailAndPlayerTest {
    /**
     * Shared across tests, so rows added in one test are read through the same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<DetailActivity2> detail(String url) {
        Intent intent = new Intent(app, DetailActivity2.class).putExtra("EXTRA_INSTAGRAM_URL", url);
        // setup() runs create, start, resume and visible, so the views are ready when the
        // controller is returned.
        return Robolectric.buildActivity(DetailActivity2.class, intent).setup();
    }

    @Test
    public void detailShowsStoredItemAndAdOnLeave() {
        // A stored video row added straight to the database, with no download behind it.
        DownloadDatabase.getInstance(app).addDownload(new DownloadTask("https://cdn.example/v.mp4", "/sdcard/v.mp4", true), "");
        ActivityController<DetailActivity2> controller = detail("https://cdn.example/v.mp4");
        DetailActivity2 activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewpaper);
        assertEquals(1, pager.getAdapter().getCount());
        // A video item shows the playable marker, and the save button stays hidden.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.view_playable).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.action_save).getVisibility());

        // Leaving the screen shows the ad, which here comes up as a toast reading Ad once the main
        // looper is idled.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailOfUnknownUrlLeavesPagerEmpty() {
        DetailActivity2 activity = detail("https://cdn.example/none.mp4").get();
        // With no stored row the pager is given no adapter at all, rather than an empty one.
        assertNull(((ViewPager) activity.findViewById(R.id.viewpaper)).getAdapter());
        activity.findViewById(R.id.action_back).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for later tests
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysPathAndSavesPreview() {
        // A local path alone, without EXTRA_ALLOW_DOWNLOAD: the player plays it and keeps save
        // hidden.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("ETRA_VIDEO_URL", "/sdcard/v.mp4");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("/sdcard/v.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.action_save).getVisibility());

        String link = "https://video.fbcdn.net/v/clip.mp4";
        // A remote link with downloading allowed: save becomes available, and tapping it starts
        // the repost service.
        intent = new Intent(app, PlayerActivity.class).putExtra("ETRA_VIDEO_URL", link)
                .putExtra("EXTRA_INSTAGRAM_URL", link).putExtra("EXTRA_ALLOW_DOWNLOAD", true);
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        player.findViewById(R.id.action_save).performClick();
        // The request travels as a Serializable DownloadRequest under EXTRA_FACEBOOK_URL, the same
        // key the service tests use, and carries the link as a video.
        DownloadRequest request = (DownloadRequest) shadowOf(player).getNextStartedService()
                .getSerializableExtra("EXTRA_FACEBOOK_URL");
        assertEquals(link, request.getUrl());
        assertTrue(request.isVideo());
    }
}
