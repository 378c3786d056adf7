/*
 * Downloads media on the service's worker thread from one of two requests carried in the incoming
 * intent: a serializable DownloadRequest fetched as one file, or a page URL whose embedded
 * window._sharedData JSON is parsed into SharedData and expanded into one or more files that are
 * queued to run one after another. Both paths record the download in DownloadDatabase and hand the
 * files to the FileDownloader library, which returns before the transfer finishes. Callbacks built
 * by createListener update the database, broadcast DownloadEvent objects through the one Intent
 * created in onCreate, and register finished files with the media scanner. Every file lands in a
 * folder under the external storage root.
 */
package com.core.imosys.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.core.imosys.ApplicationImpl;
import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.data.db.model.VideoItem;
import com.core.imosys.data.network.model.DownloadTask;
import com.core.imosys.data.network.model.MediaContainer;
import com.core.imosys.data.network.model.MediaSlide;
import com.core.imosys.data.network.model.SharedData;
import com.core.imosys.utils.AssetUtils;
import com.core.imosys.utils.NetworkUtils;
import com.core.imosys.ui.facebook.FacebookActivity;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class ProcessRepostIntentService extends IntentService {

    private static final String TAG = ProcessRepostIntentService.class.getName();

    private ArrayList<Object> pendingTasks = new ArrayList<>();

    /**
     * Holds the callback set built for the most recent request; each download call assigns a new
     * one before starting its tasks.
     */
    private FileDownloadListener downloadListener;

    /**
     * Created once in onCreate and reused by every broadcastProgress call, so it must exist before
     * any download callback fires.
     */
    private Intent broadcastIntent;

    /**
     * Static, so the count is shared by all instances in the process; it goes up by one on each
     * showCompletionNotification call.
     */
    public static int notificationCount = 0;

    /**
     * IntentService uses the given name for its worker thread.
     */
    public ProcessRepostIntentService() {
        super("ProcessRepostIntentService");
    }

    public ProcessRepostIntentService(String name) {
        super(name);
    }


    /**
     * Builds the callbacks for one request. The result is stored in downloadListener, and every
     * callback returns early if its task's listener is not this one. Each new request replaces
     * the field, but tasks started by earlier requests keep their own listener and still update
     * the database and broadcast.
     */
    private FileDownloadListener createListener(final boolean isInstagram) {
        // In the isInstagram variant each callback only runs its listener check and returns.
        // Otherwise completed, connected, error and progress act only on tasks tagged with a
        // VideoItem whose URL still has a database row, so deleting the row mid-download stops
        // further broadcasts and updates for it.
        return new FileDownloadListener() {

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != this) {
                    return;
                }

                if (!isInstagram) {
                    if (task.getTag() instanceof VideoItem) {
                        VideoItem d = (VideoItem) task.getTag();
                        // No row means the item was removed while downloading, so nothing is
                        // broadcast or marked.
                        if (DownloadDatabase.getInstance(ProcessRepostIntentService.this).getVideo(d.getUrl()) == null)
                            return;

                        // Status 1 with progress 100 is sent before the row is marked completed,
                        // so a receiver can see the event while the stored row is still
                        // unfinished.
                        broadcastProgress(d, 1, 100);
                        DownloadDatabase.getInstance(ProcessRepostIntentService.this).markCompleted(d.getUrl());
                    }
                }
                if (!isInstagram) {
                    // Adds the finished file to the media index so other apps can list it.
                    scanMediaFile(((VideoItem) task.getTag()).getPath());
                }

            }

            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != this) {
                    return;
                }
            }

            @Override
            protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String fileName, boolean cascade, int currentId, int largeCurrentId) {
                // The superclass call runs before the listener check, so it happens for any task.
                super.connected(task, fileName, cascade, currentId, largeCurrentId);
                if (task.getListener() != this) {
                    return;
                }

                if (!isInstagram) {
                    if (task.getTag() instanceof VideoItem) {
                        VideoItem d = (VideoItem) task.getTag();
                        if (DownloadDatabase.getInstance(ProcessRepostIntentService.this).getVideo(d.getUrl()) == null)
                            return;

                        // Status 5 marks the connection; clearing the failed flag means a retried
                        // item no longer reads as failed.
                        broadcastProgress(d, 5, 0);
                        DownloadDatabase.getInstance(ProcessRepostIntentService.this).setFailed(false, d.getUrl());
                    }
                }
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()));
                if (task.getListener() != this) {
                    return;
                }

                if (!isInstagram) {
                    if (task.getTag() instanceof VideoItem) {
                        VideoItem d = (VideoItem) task.getTag();
                        if (DownloadDatabase.getInstance(ProcessRepostIntentService.this).getVideo(d.getUrl()) == null)
                            return;

                        // Status 2 plus the failed flag lets downloadFacebookVideo accept the same
                        // URL again, since it only restarts items that are absent or failed.
                        broadcastProgress(d, 2, 0);
                        DownloadDatabase.getInstance(ProcessRepostIntentService.this).setFailed(true, d.getUrl());
                    }
                }
            }

            @Override
            protected void retry(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex, int currentId, int largeCurrentId) {
                super.retry(task, ex, currentId, largeCurrentId);
                if (task.getListener() != this) {
                    return;
                }
            }

            @Override
            protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != this) {
                    return;
                }
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != this) {
                    return;
                }
                if (!isInstagram) {
                    if (task.getTag() instanceof VideoItem) {
                        VideoItem d = (VideoItem) task.getTag();
                        if (DownloadDatabase.getInstance(ProcessRepostIntentService.this).getVideo(d.getUrl()) == null)
                            return;

                        // The multiply is done in long to avoid int overflow past about 21 MB; for
                        // 2,500,000 of 10,000,000 bytes it gives 250,000,000 / 10,000,000 = 25. An
                        // unknown total of zero reports 0.
                        int progress = totalBytes > 0 ? (int) ((soFarBytes * 100L) / totalBytes) : 0;
                        broadcastProgress(d, 3, progress);
                    }
                }
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (task.getListener() != this) {
                    return;
                }
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != this) {
                    return;
                }
            }
        };
    }

    /**
     * Starts one download only when the network is up and the URL has no record or its record is
     * failed; otherwise it only shows a toast.
     */
    private void downloadFacebookVideo(DownloadRequest request) {

        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.no_internet));
        } else {
            VideoItem video = DownloadDatabase.getInstance(this).getVideo(request.getUrl());
            // A failed record is downloaded again into the same database entry path, while a
            // completed or running one is refused.
            if (video == null || video.isFailed()) {
                showToast(getString(R.string.start_downloading));

                String targetFilePath = getDownloadDirectory().getPath();
                downloadListener = createListener(false);
                DownloadTask targetFile = new DownloadTask(request.getUrl(),
                        targetFilePath + File.separator + AssetUtils.getFileName(request.getUrl()), request.isVideo());
                // The row is written before the task starts, so the callbacks' getVideo check
                // finds it from the first event.
                DownloadDatabase.getInstance(this).addDownload(targetFile, request.getInfo());

                // This VideoItem is the task tag that every callback reads back for its URL and
                // path.
                VideoItem videoItem = new VideoItem(targetFile.getUrl(), targetFile.getPath(), false, request.getInfo(), 0,
                        false, request.isVideo());

                // Status 4 is broadcast only for a brand new entry; a retry of a failed one relies
                // on the connected event instead.
                if (video == null)
                    broadcastProgress(videoItem, 4, 0);

                // The path is given as a directory (true), so the downloader picks the file name
                // inside it; one automatic retry runs before error is reported.
                FileDownloader.getImpl().create(request.getUrl()).setTag(videoItem).setPath(targetFilePath, true)
                        .setListener(new NotificationDownloadListener(new FileDownloadNotificationHelper<>())).setListener
                        (downloadListener).setAutoRetryTimes(1).start();
            } else {
                showToast(getString(R.string.already_downloaded));
                return;
            }
        }
    }


    /**
     * The library's notification listener asks create for one notification item per task and then
     * calls that item's show as the task's state changes.
     */
    private class NotificationDownloadListener extends FileDownloadNotificationListener {

        public NotificationDownloadListener(FileDownloadNotificationHelper<BaseNotificationItem> listenerPool) {
            super(listenerPool);
        }

        @Override
        protected BaseNotificationItem create(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // Using the task id as the notification id gives each task its own notification, which
            // later show calls replace in place.
            return new DownloadNotification(task.getId(),
                    "min set demo title", " min set demo desc");
        }

        @Override
        public void destroyNotification(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.destroyNotification(task);
        }
    }

    /**
     * Each call overwrites the same extra on the shared intent, so a receiver gets only the event
     * attached at that send.
     */
    private void broadcastProgress(VideoItem video, int status, int progress) {
        DownloadEvent event = new DownloadEvent(video, progress, status);
        broadcastIntent.putExtra("BROAD_CAST_DATA", event);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Runs only when the network is up and the page URL is not already recorded as downloaded;
     * otherwise it returns silently.
     */
    private void downloadInstagramMedia(SharedData sharedData, String videoUrl) {
        //If internet is connected and video is not downloaded already
        if (NetworkUtils.isNetworkConnected(this) && !DownloadDatabase.getInstance(this).isDownloaded(videoUrl)) {
            downloadListener = createListener(true);
            ArrayList<DownloadTask> tasksList = new ArrayList<>();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<com.liulishuo.filedownloader.BaseDownloadTask> tasks = new ArrayList<>();
            // Read from the first page's top-level media; only the single-item branch uses it,
            // while gallery slides set their own flag.
            boolean isVideo = sharedData.getData().getPages().get(0).getContent().getMedia().isVideo();
            // Saves the parsed data under the page URL before any file is queued.
            DownloadDatabase.getInstance(this).saveSharedData(sharedData, videoUrl);
            showCompletionNotification();

            // Progress callbacks are turned off for the whole queue, so progress is never called
            // for these tasks.
            queueSet.disableCallbackProgressTimes();
            //Check if the Instagram post is a gallery of several media items
            MediaContainer mediaContainer = sharedData.getData().getPages().get(0).getContent().getMedia().getChildren();
            // No children means a single media item; otherwise each slide becomes its own file.
            if (mediaContainer == null) {
                String name;

                if (!sharedData.getData().getPages().get(0).getContent().getMedia().isVideo()) {
                    name = sharedData.getData().getPages().get(0).getContent().getMedia().getImageUrl();
                } else
                    name = sharedData.getData().getPages().get(0).getContent().getMedia().getVideoUrl();


                String filePath = getDownloadDirectory().getPath();

                // Every task keeps the page URL as its key and stores the real file address in
                // mediaUrl, which is what gets fetched.
                DownloadTask downloadFile = new DownloadTask(videoUrl,
                        filePath + File.separator + AssetUtils.getFileName(name), isVideo);
                downloadFile.setMediaUrl(name);

                tasksList.add(downloadFile);

            } else {
                // Each slide yields one task: the video address with isVideo true, or the image
                // address with isVideo false.
                for (MediaSlide mediaSlideEntry : mediaContainer.getSlides()) {

                    if (mediaSlideEntry.getMedia().isVideo()) {
                        String name = mediaSlideEntry.getMedia().getVideoUrl();

                        DownloadTask downloadFile = new DownloadTask(videoUrl,
                                getDownloadDirectory().getPath() + File.separator + AssetUtils.getFileName(name),
                                true);

                        downloadFile.setMediaUrl(name);
                        tasksList.add(downloadFile);
                    } else {
                        String name = mediaSlideEntry.getMedia().getImageUrl();
                        DownloadTask downloadFile = new DownloadTask(videoUrl,
                                getDownloadDirectory().getPath() + File.separator + AssetUtils.getFileName(name),
                                false);
                        downloadFile.setMediaUrl(name);
                        tasksList.add(downloadFile);
                    }
                }
            }


            for (DownloadTask downloadFile : tasksList) {
                // Each task carries its DownloadTask as tag, so the listener's VideoItem branches
                // never apply to them.
                tasks.add(FileDownloader.getImpl().create(downloadFile.getMediaUrl()).setTag(downloadFile).setPath(getDownloadDirectory().getPath(), true));
            }

            queueSet.setAutoRetryTimes(1);
            // The queue is configured to run tasks one at a time in list order, with one retry
            // each, before start launches it.
            queueSet.downloadSequentially(tasks);
            queueSet.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers must register for this action string to get DownloadEvent broadcasts.
        broadcastIntent = new Intent("ProcessRepostIntentService.RECEIVER");
    }

    private void showToast(final String text) {
        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper where
        // it can be shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ongoing, low-priority progress notification whose tap opens FacebookActivity on top of
     * MainActivity.
     */
    public class DownloadNotification extends BaseNotificationItem {
        NotificationCompat.Builder builder;
        PendingIntent contentIntent;

        private DownloadNotification(int id, String title, String desc) {
            super(id, title, desc);
            // Opening the two-entry back stack means pressing back from FacebookActivity returns
            // to MainActivity.
            Intent[] backStack = new Intent[2];
            backStack[0] = Intent.makeMainActivity(new ComponentName(ApplicationImpl.context
                    , MainActivity.class));
            backStack[1] = new Intent(ApplicationImpl.context
                    , FacebookActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every instance share one PendingIntent
            // that is updated in place.
            contentIntent = PendingIntent.getActivities(ApplicationImpl.context, 0, backStack,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }

        @Override
        public void show(boolean isStart, int status, boolean isChanged) {
            String desc = getDesc();
            // Appends a status word to the stored description, for example "desc" becomes "desc
            // progress"; statuses not listed leave it unchanged.
            switch (status) {
                case FileDownloadStatus.error:
                    desc += " error";
                    break;
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.pending:
                    desc += " pending";
                    break;
                case FileDownloadStatus.progress:
                    desc += " progress";
                    break;
                case FileDownloadStatus.completed:
                    desc += " completed";
                    break;
                case FileDownloadStatus.paused:
                    desc += " paused";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
            }
            builder.setContentTitle(getTitle())
                    .setContentText(desc);
            if (isStart) {
                this.builder.setTicker(desc);
            }

            // The bar is shown as indeterminate when isChanged is false and as total/so-far bytes
            // otherwise.
            builder.setProgress(getTotal(), getSofar(), !isChanged);


            getManager().notify(getId(), builder.build());
        }
    }

    /**
     * Returns null when the page cannot be fetched, when no body script contains the marker, or
     * when parsing throws.
     */
    private SharedData fetchSharedData(String url) {
        SharedData sharedData = null;
        org.jsoup.nodes.Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();
            return sharedData;
        }

        // Only the first matching script is used; a parse failure there returns null without
        // trying later scripts.
        for (org.jsoup.nodes.Element t : doc.select("body").select("script[type=text/javascript]")) {
            String script = t.toString();
            if (script.contains("window._sharedData")) {

                // The JSON is taken from the first '{' up to the last '}' in the script text.
                String json = script.substring(script.indexOf("{"), script.lastIndexOf("}") + 1);

                com.google.gson.Gson gson = new com.google.gson.Gson();

                try {
                    sharedData = gson.fromJson(json, SharedData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return sharedData;
            }
        }
        return null;
    }

    /**
     * The mkdirs result is only logged; the folder is returned whether or not it could be created.
     */
    private File getDownloadDirectory() {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "FBDownloader");
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                Log.e("MK", "TRUE");
            } else {
                Log.e("MK", "FALSE");
            }
        }

        return dir;
    }

    /**
     * The completion callback only logs the scanned path.
     */
    private void scanMediaFile(String filePath) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(filePath);
        MediaScannerConnection.scanFile(this, arrayList.toArray(new String[arrayList
                .size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.e("SCAN COMPLETED: ", path);
            }
        });
    }

    /**
     * Builds a high-priority, auto-cancelling notification with the default notification sound
     * that opens MainActivity in a fresh task.
     */
    void showCompletionNotification() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            // This id must match the one passed to the builder below, or the notification has no
            // channel on API 26 and later.
            String CHANNEL_ID = "123456";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Counted on every call even though the posted id stays the same.
        notificationCount++;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "123456")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? "" :
                        getString(R.string.splash_app_name))
                .setContentText(getString(R.string.download_complete))
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Marked as the summary of its group.
        mBuilder.setGroup("group");
        mBuilder.setGroupSummary(true);

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        // The fixed id makes each call replace the previous notification rather than add another.
        notificationManager.notify(1234, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String videoUrl = intent.getExtras().getString("EXTRA_INSTAGRAM_URL");

            DownloadRequest downloadRequest = (DownloadRequest)
                    intent.getExtras().getSerializable("EXTRA_FACEBOOK_URL");

            // An empty or missing page URL skips that path entirely.
            if (!TextUtils.isEmpty(videoUrl)) {
                SharedData sharedData = fetchSharedData(videoUrl);
                if (sharedData != null) {
                    // Data is available, download the media.
                    downloadInstagramMedia(sharedData, videoUrl);
                }
            }

            if (downloadRequest != null) {
                downloadFacebookVideo(downloadRequest);
            }

        }

    }


}
