/*
 * Keeps one SQLite table of downloads keyed by a unique url, shared through getInstance. Each
 * write path (insert, update, deleteVideos) opens the writable database, changes rows, then calls
 * notifyChanged; each read goes through query, which builds new VideoItem objects from cursor
 * rows. A download usually enters unfinished through addDownload and later has its flags flipped
 * by URL in markCompleted or setFailed, while saveSharedData writes a row that is finished from
 * the start.
 */
package com.core.imosys.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.data.network.model.DownloadTask;
import com.core.imosys.data.network.model.Media;
import com.core.imosys.data.network.model.SharedData;
import com.core.imosys.utils.AssetUtils;

import io.realm.RealmChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stored downloads, one row per URL, on Android's SQLite. Change listeners are called on the
 * main thread after each write.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "videos";
    private static DownloadDatabase instance;

    /**
     * Copy-on-write, so listeners can be added or removed from any thread, or from inside
     * onChange, while notifyChanged walks a snapshot.
     */
    private final List<RealmChangeListener<DownloadDatabase>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context application;

    private DownloadDatabase(Context application) {
        super(application, "downloads.db", null, 1);
        this.application = application;
    }

    /** One store per application (a test run starts several in one process). */
    public static synchronized DownloadDatabase getInstance(Context context) {
        // Compares by reference against the application context, so an Activity and a Service of
        // the same app get the same instance.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on url is what lets insertWithOnConflict skip a second row for the
        // same URL; finished and failed default to 0.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, "
                + "path TEXT, caption TEXT, is_video INTEGER, finished INTEGER DEFAULT 0, failed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addChangeListener(RealmChangeListener<DownloadDatabase> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<DownloadDatabase> listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        // The loop runs later on the main looper, after the write has returned, and it runs even
        // when the write changed no rows.
        mainHandler.post(() -> {
            for (RealmChangeListener<DownloadDatabase> listener : listeners) {
                listener.onChange(this);
            }
        });
    }

    /**
     * Adds a row for the task; an existing row for its URL is kept as it is.
     */
    public void addDownload(DownloadTask task, String caption) {
        // Stored with finished false; the caption comes from the caller because DownloadTask has
        // no caption field.
        insert(task.getUrl(), task.getPath(), caption, task.isVideo(), false);
    }

    private void insert(String url, String path, String caption, boolean isVideo, boolean finished) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        values.put("caption", caption);
        values.put("is_video", isVideo);
        values.put("finished", finished);
        // On a duplicate URL the row is left alone and no exception is thrown, yet listeners are
        // still notified.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        notifyChanged();
    }

    private void update(String url, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
        notifyChanged();
    }

    public void markCompleted(String url) {
        update(url, "finished", true);
    }

    public void setFailed(boolean failed, String url) {
        update(url, "failed", failed);
    }

    public boolean isDownloaded(String url) {
        // True for any stored row, so an unfinished or failed download also counts.
        return getVideo(url) != null;
    }

    /**
     * Stores a scraped post under its URL, as its first media item's kind and file.
     */
    public void saveSharedData(SharedData sharedData, String url) {
        Media post = sharedData.getData().getPages().get(0).getContent().getMedia();
        // A gallery uses its first slide, and a post with no children or an empty slide list uses
        // itself. For example, a gallery whose first slide is a video stores is_video 1 and a file
        // name taken from that slide's video_url.
        Media first = post.getChildren() == null || post.getChildren().getSlides().isEmpty()
                ? post : post.getChildren().getSlides().get(0).getMedia();
        String mediaUrl = first.isVideo() ? first.getVideoUrl() : first.getImageUrl();
        File dir = new File(Environment.getExternalStorageDirectory(), "FBDownloader");
        // Written as finished straight away, with the whole post's caption rather than the
        // slide's.
        insert(url, new File(dir, AssetUtils.getFileName(mediaUrl)).getPath(), post.getCaption(), first.isVideo(), true);
    }

    public VideoItem getVideo(String url) {
        ArrayList<VideoItem> found = query("url = ?", new String[]{url});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every stored item, newest first. */
    public ArrayList<VideoItem> getAllVideos() {
        return query(null, null);
    }

    private ArrayList<VideoItem> query(String selection, String[] args) {
        ArrayList<VideoItem> items = new ArrayList<>();
        // Columns are read by their position in this projection (0 url, 1 path, 2 finished, 3
        // caption, 4 failed, 5 is_video), and try-with-resources closes the cursor even if a row
        // throws.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"url", "path", "finished", "caption", "failed",
                "is_video"}, selection, args, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                boolean finished = c.getInt(2) != 0;
                // Progress is not a column: a finished row reads back as 100 and any other row as
                // 0, so partial progress is lost on reload.
                items.add(new VideoItem(c.getString(0), c.getString(1), finished, c.getString(3), finished ? 100 : 0,
                        c.getInt(4) != 0, c.getInt(5) != 0));
            }
        }
        return items;
    }

    public void deleteVideos(List<String> urls) {
        for (String url : urls) {
            // Runs one delete per URL with no transaction around them; listeners hear once after
            // the loop, even when the list is empty.
            getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
        }
        notifyChanged();
    }
}
