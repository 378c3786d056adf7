/*
 * Runs MainActivity's download list against rows put straight into DownloadDatabase, and checks
 * what the adapter shows, how it follows the service's broadcasts, and what each row's buttons and
 * taps start. start fills the database before the activity exists, so the list loads those rows
 * when it is created. laidOutRow measures and lays out the real RecyclerView so its holders can be
 * clicked, while row binds a throwaway holder to read one position's content without any layout.
 * broadcast sends the same DownloadEvent the service would, then idles the looper so the list has
 * applied it before the caller asserts.
 */
package com.core.imosys.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.data.network.model.DownloadTask;
import com.core.imosys.exoplayer.PlayerActivity;
import com.core.imosys.ui.detail2.DetailActivity2;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RecyclerView list;

    private void start(int stored) {
        // Item i gets URL i.mp4, a file of that name on external storage and caption "item i";
        // rows are listed newest first, so item N ends up on top.
        for (int i = 1; i <= stored; i++) {
            DownloadDatabase.getInstance(app).addDownload(new DownloadTask("https://cdn.example/" + i + ".mp4",
                    new File(Environment.getExternalStorageDirectory(), i + ".mp4").getPath(), true), "item " + i);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerview);
    }

    /** Lays the whole list out, so that each row's own buttons can be tapped. */
    private View laidOutRow(int position) {
        // An exact 480 by 4000 pixel size is tall enough for every row in these tests to get a
        // bound holder; a row outside the laid-out area would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound apart from the list, so reading it leaves the laid-out
        // holders untouched.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void broadcast(String url, int progress, int type) {
        // Every call carries the same VideoItem with caption "new"; only progress and type change
        // between calls.
        VideoItem video = new VideoItem(url, "/sdcard/new.mp4", false, "new", 0, false, true);
        app.sendBroadcast(new Intent("ProcessRepostIntentService.RECEIVER")
                .putExtra("BROAD_CAST_DATA", new DownloadEvent(video, progress, type)));
        // Receivers run on the main looper, so idling it delivers the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsStoredItemsWithAdSlotsAndFollowsTheService() {
        start(5);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Five rows and one ad slot give six.
        assertEquals(6, adapter.getItemCount());
        // newest first, an ad slot before the 4th item, filled by the one ad loaded
        assertEquals("item 5", ((TextView) row(0).findViewById(R.id.instagram_caption)).getText().toString());
        // View type 1 marks the ad slot.
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals("Ad", ((TextView) row(3).findViewById(R.id.ads_title)).getText().toString());

        String url = "https://cdn.example/new.mp4";
        // A type-4 event for an unknown URL inserts a row on top; the count grows to seven, and
        // the slot keeps position 3, so item 3 now falls below it.
        broadcast(url, 0, 4);
        assertEquals(7, adapter.getItemCount());
        assertEquals("new", ((TextView) row(0).findViewById(R.id.instagram_caption)).getText().toString());
        assertEquals(1, adapter.getItemViewType(3));
        // Types 3, 2 and 1 update that same top row in place: progress, then the reload button,
        // then the finished look with thumbnail, no reload and a completion toast.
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
        // Two rows are fewer than the slot's position, so the slot trails the list at position 2.
        start(2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));

        // After show_ads is set false, a database change through markCompleted and an idle looper
        // leave the two rows and no slot.
        app.getSharedPreferences("settings", 0).edit().putBoolean("show_ads", false).commit();
        DownloadDatabase.getInstance(app).markCompleted("https://cdn.example/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void editModeDeletesTheSelection() {
        start(3);
        // The toolbar's delete button only enters edit mode; action_real_delete does the deleting.
        activity.findViewById(R.id.action_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_control).getVisibility());
        // Select-all is set checked on entering edit mode, so this click unchecks it and clears
        // the selection; the rows then show their checkboxes.
        activity.findViewById(R.id.action_selectall).performClick();
        assertEquals(View.VISIBLE, laidOutRow(1).findViewById(R.id.checkbox).getVisibility());
        // With three rows listed newest first, rows 0 and 2 are items 3 and 1, which are deleted
        // next while item 2 stays.
        laidOutRow(0).findViewById(R.id.checkbox).performClick();
        laidOutRow(2).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.action_real_delete).performClick();

        DownloadDatabase db = DownloadDatabase.getInstance(app);
        assertNull(db.getVideo("https://cdn.example/3.mp4"));
        assertNotNull(db.getVideo("https://cdn.example/2.mp4"));
        assertNull(db.getVideo("https://cdn.example/1.mp4"));
        // Two rows remain: item 2 and the trailing ad slot.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_delete).getVisibility());
    }

    @Test
    public void rowTapOpensDetailPlayerOrRetryByState() {
        // Rows go in oldest first, so the newest-first list shows the three videos above the
        // image; start(0) adds none of its own.
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        db.addDownload(new DownloadTask("https://cdn.example/a.jpg", "/sdcard/a.jpg", false), "");
        db.markCompleted("https://cdn.example/a.jpg");
        for (int i = 1; i <= 3; i++) {
            db.addDownload(new DownloadTask("https://cdn.example/" + i + ".mp4", "/sdcard/" + i + ".mp4", true), "");
        }
        db.markCompleted("https://cdn.example/3.mp4");
        db.setFailed(true, "https://cdn.example/2.mp4");
        start(0);
        // rows: 3.mp4 finished, 2.mp4 failed, 1.mp4 downloading, ad, a.jpg finished

        laidOutRow(0).findViewById(R.id.item_root).performClick();
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        // A finished video opens PlayerActivity for a result, with request code 10001 and its
        // stored path.
        assertEquals(10001, player.requestCode);
        assertEquals("/sdcard/3.mp4", player.intent.getStringExtra("ETRA_VIDEO_URL"));
        // Cleared so the checks that follow see only what later taps start.
        shadowOf(activity).clearNextStartedActivities();

        laidOutRow(1).findViewById(R.id.item_root).performClick();
        // A failed row restarts the service with a request for its own URL.
        DownloadRequest retry = (DownloadRequest) shadowOf(activity).getNextStartedService()
                .getSerializableExtra("EXTRA_FACEBOOK_URL");
        assertEquals("https://cdn.example/2.mp4", retry.getUrl());

        laidOutRow(2).findViewById(R.id.item_root).performClick();
        // A row that is still downloading starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedService());

        // Position 3 is the ad slot, so the image is at 4; a finished image opens the detail
        // screen keyed by its URL.
        laidOutRow(4).findViewById(R.id.item_root).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://cdn.example/a.jpg", detail.getStringExtra("EXTRA_INSTAGRAM_URL"));
    }

    @Test
    public void rowButtonsDeleteShareAndCopy() {
        start(2);
        // Rows are newest first, so row 0 is item 2. Sharing wraps the send intent in a chooser
        // whose stream is the provider's content URI for the stored file.
        laidOutRow(0).findViewById(R.id.action_repost).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("content://com.ezoapps.facebookvideodownloader.provider/external/2.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The popup's listener is called directly with the copy item, which puts the row's source
        // URL on the clipboard.
        laidOutRow(0).findViewById(R.id.action_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pop_action_copyurl));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://cdn.example/2.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting row 0 removes item 2 from the database, leaving item 1 on top.
        laidOutRow(0).findViewById(R.id.action_delete).performClick();
        assertNull(DownloadDatabase.getInstance(app).getVideo("https://cdn.example/2.mp4"));
        assertEquals("item 1", ((TextView) row(0).findViewById(R.id.instagram_caption)).getText().toString());
    }
}
