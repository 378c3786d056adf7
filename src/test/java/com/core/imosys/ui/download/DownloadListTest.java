package com.core.imosys.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.data.network.model.DownloadTask;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RecyclerView list;

    private void start(int stored) {
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        for (int i = 1; i <= stored; i++) {
            db.addDownload(new DownloadTask("https://cdn.example/" + i + ".mp4", "/sdcard/" + i + ".mp4", true), "item " + i);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void broadcast(String url, int progress, int type) {
        VideoItem video = new VideoItem(url, "/sdcard/new.mp4", false, "new", 0, false, true);
        app.sendBroadcast(new Intent("ProcessRepostIntentService.RECEIVER")
                .putExtra("BROAD_CAST_DATA", new DownloadEvent(video, progress, type)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsStoredItemsWithAdSlotsAndFollowsTheService() {
        start(5);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        // newest first, an ad slot before the 4th item, filled by the one ad loaded
        assertEquals("item 5", ((TextView) row(0).findViewById(R.id.instagram_caption)).getText().toString());
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals("Ad", ((TextView) row(3).findViewById(R.id.ads_title)).getText().toString());

        String url = "https://cdn.example/new.mp4";
        broadcast(url, 0, 4);
        assertEquals(7, adapter.getItemCount());
        assertEquals("new", ((TextView) row(0).findViewById(R.id.instagram_caption)).getText().toString());
        assertEquals(1, adapter.getItemViewType(3));
        broadcast(url, 50, 3);
        assertEquals(50, ((ProgressBar) row(0).findViewById(R.id.progress_bar)).getProgress());
        broadcast(url, 0, 2);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cmd_reload).getVisibility());
        broadcast(url, 100, 1);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.thumbnail).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.cmd_reload).getVisibility());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortListGetsTrailingAdSlotWhichGoesOnceAdsAreOff() {
        start(2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));

        app.getSharedPreferences("settings", 0).edit().putBoolean("show_ads", false).commit();
        DownloadDatabase.getInstance(app).markCompleted("https://cdn.example/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void editModeDeletesTheSelection() {
        start(3);
        activity.findViewById(R.id.action_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_control).getVisibility());
        activity.findViewById(R.id.action_selectall).performClick();
        // lay the whole list out, so that each row's own checkbox can be tapped
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.action_real_delete).performClick();

        DownloadDatabase db = DownloadDatabase.getInstance(app);
        assertNull(db.getVideo("https://cdn.example/3.mp4"));
        assertNotNull(db.getVideo("https://cdn.example/2.mp4"));
        assertNull(db.getVideo("https://cdn.example/1.mp4"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_delete).getVisibility());
    }
}
