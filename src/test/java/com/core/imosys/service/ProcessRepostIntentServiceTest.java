/*
 * Drives ProcessRepostIntentService end to end against a local HTTP server: each test puts
 * response bodies into served, hands the service an intent, then pumps the main looper until the
 * download callbacks arrive. The receiver registered in setUp records the type of every
 * DownloadEvent the service broadcasts, so tests can check their order, while DownloadDatabase
 * rows and files under the FBDownloader folder show what was stored. pump starts FileDownloader's
 * shared service by hand whenever one is requested, because Robolectric only records started
 * services. tearDown pauses all tasks and drains callbacks before unbinding, so nothing spills
 * into the next test.
 */
package com.core.imosys.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.core.imosys.data.db.DownloadDatabase;
import com.core.imosys.data.db.model.DownloadEvent;
import com.core.imosys.data.db.model.DownloadRequest;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProcessRepostIntentServiceTest {
    /**
     * Only compared byte for byte with the downloaded file, so its content does not matter.
     */
    private static final byte[] VIDEO = new byte[300_000];
    /**
     * A small body served as an image, different from VIDEO so that two mixed-up files would fail
     * the comparison.
     */
    private static final byte[] IMAGE = "image-bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * Maps a request path to its body; the server looks requests up by path alone, so query
     * strings such as ?token=1 do not affect the match.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Event types in arrival order, appended by the receiver registered in setUp and cleared by
     * tests between phases.
     */
    private final List<Integer> events = new ArrayList<>();
    private Application app;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; base is built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A path with no body gets 404 and no content (length -1); otherwise 200 with the
            // exact body length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(((DownloadEvent) intent.getSerializableExtra("BROAD_CAST_DATA")).getType());
            }
        }, new IntentFilter("ProcessRepostIntentService.RECEIVER"));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Pausing first stops the tasks, so no new progress is produced while the quiet second
        // below is pumped.
        FileDownloader.getImpl().pauseAll();
        // let FileDownloader hand its last callbacks over: one left in flight would block the next test's
        long quietUntil = System.currentTimeMillis() + 1000;
        pump(() -> System.currentTimeMillis() > quietUntil);
        FileDownloader.getImpl().unBindService();
        server.stop(0);
    }

    private void handle(String extra, java.io.Serializable value) {
        // Builds a fresh service for each call and runs onHandleIntent directly on the test
        // thread, so whatever the service does before handing work to FileDownloader has happened
        // when handle returns.
        Intent intent = new Intent(app, ProcessRepostIntentService.class).putExtra(extra, value);
        Robolectric.buildService(ProcessRepostIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private void pump(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds instead of failing; the assertions that follow report whatever
        // did not happen.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Robolectric only records startService calls; when the recorded intent targets
            // FileDownloader's SharedMainProcessService, the test creates it and delivers a start
            // command so the download engine really runs.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(
                    FileDownloadService.SharedMainProcessService.class.getName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create()
                        .startCommand(0, 1);
            }
            // Each round runs 50 ms of main-looper time for posted callbacks, then sleeps 20 ms of
            // real time so the HTTP and download threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private File downloaded(String name) {
        // Where the service saves files: the FBDownloader folder on external storage, under the
        // URL's last path segment.
        return new File(new File(Environment.getExternalStorageDirectory(), "FBDownloader"), name);
    }

    @Test
    public void downloadsRequestedFileAndMarksItCompleted() throws Exception {
        served.put("/v/clip.mp4", VIDEO);
        // The query is not part of the served path, so the body is still found, and the saved file
        // is named clip.mp4 without it.
        String url = base + "/v/clip.mp4?token=1";
        handle("EXTRA_FACEBOOK_URL", new DownloadRequest(url, "caption", true));
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        // The row, with its path and caption, exists as soon as handle returns, before any byte is
        // fetched.
        assertEquals(downloaded("clip.mp4").getPath(), db.getVideo(url).getPath());
        assertEquals("caption", db.getVideo(url).getCaption());

        // Waits for a type-1 event; once it has arrived, the file holds all of VIDEO, the row is
        // finished and the media scanner has been given the path.
        pump(() -> events.contains(1));
        // the service reuses one Intent, which Robolectric delivers uncopied: only first and last are sure
        assertEquals(4, (int) events.get(0));
        assertEquals(1, (int) events.get(events.size() - 1));
        assertArrayEquals(VIDEO, Files.readAllBytes(downloaded("clip.mp4").toPath()));
        assertTrue(db.getVideo(url).isFinished());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(downloaded("clip.mp4").getPath()));

        // a finished row is not fetched again
        events.clear();
        handle("EXTRA_FACEBOOK_URL", new DownloadRequest(url, "caption", true));
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        // The repeat is refused with a toast alone and sends no broadcast at all.
        assertTrue(events.isEmpty());
    }

    @Test
    public void secondRequestToTheSameServiceLeavesTheFirstToFinish() throws Exception {
        served.put("/v/one.mp4", VIDEO);
        served.put("/v/two.mp4", IMAGE);
        // One service instance handles both intents, the second while the first download may still
        // be running; both rows must still finish.
        ProcessRepostIntentService service = Robolectric.buildService(ProcessRepostIntentService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("EXTRA_FACEBOOK_URL", new DownloadRequest(base + "/v/one.mp4", "", true)));
        // The second request is not a video, so an image fetch runs alongside the first video.
        service.onHandleIntent(new Intent().putExtra("EXTRA_FACEBOOK_URL", new DownloadRequest(base + "/v/two.mp4", "", false)));
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        pump(() -> db.getVideo(base + "/v/one.mp4").isFinished() && db.getVideo(base + "/v/two.mp4").isFinished());
        assertTrue(db.getVideo(base + "/v/one.mp4").isFinished());
        assertTrue(db.getVideo(base + "/v/two.mp4").isFinished());
    }

    @Test
    public void withoutNetworkNothingIsStoredOrFetched() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the service must refuse before writing a row or asking for
        // FileDownloader's service.
        shadowOf(manager).setActiveNetworkInfo(null);
        handle("EXTRA_FACEBOOK_URL", new DownloadRequest(base + "/v/a.mp4", "", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadDatabase.getInstance(app).getVideo(base + "/v/a.mp4"));
        // No recorded start means FileDownloader's service was never requested.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedFetchMarksRowFailedAndIsRetried() throws Exception {
        // Nothing is served at this path yet, so the first fetch gets a 404.
        String url = base + "/v/late.mp4";
        handle("EXTRA_FACEBOOK_URL", new DownloadRequest(url, "", true));
        pump(() -> events.contains(2));
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        // Exactly two events on failure: type 4, the type that also starts off a new download, and
        // then type 2, with no progress between them.
        assertEquals(List.of(4, 2), events);
        assertTrue(db.getVideo(url).isFailed());

        served.put("/v/late.mp4", VIDEO);
        events.clear();
        // The retry reuses the existing failed row: no type-4 event is sent, and the failed flag
        // is cleared by the time type 1 arrives.
        handle("EXTRA_FACEBOOK_URL", new DownloadRequest(url, "", true));
        pump(() -> events.contains(1));
        assertFalse(events.contains(4));
        assertFalse(db.getVideo(url).isFailed());
        assertTrue(downloaded("late.mp4").exists());
    }

    @Test
    public void savesPostAndDownloadsEveryMediaItem() throws Exception {
        served.put("/p/a.jpg", IMAGE);
        served.put("/p/b.mp4", VIDEO);
        // A post with one image and one video child; the video's display_url points at b.jpg,
        // which is not served, so b.mp4 can only come from video_url. The caption holds a
        // semicolon and the script ends in one right after the JSON, so the caption must still be
        // stored whole.
        String json = "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{\"is_video\":false,"
                + "\"display_url\":\"" + base + "/p/a.jpg\",\"edge_media_to_caption\":{\"edges\":[{\"node\":"
                + "{\"text\":\"hello; world\"}}]},\"edge_sidecar_to_children\":{\"edges\":["
                + "{\"node\":{\"is_video\":false,\"display_url\":\"" + base + "/p/a.jpg\"}},"
                + "{\"node\":{\"is_video\":true,\"display_url\":\"" + base + "/p/b.jpg\",\"video_url\":\""
                + base + "/p/b.mp4\"}}]}}}}]}}";
        // The JSON is assigned to window._sharedData inside a script tag, the form the service
        // reads from the page.
        served.put("/post/1", ("<html><body><script type=\"text/javascript\">window._sharedData = " + json
                + ";</script></body></html>").getBytes(StandardCharsets.UTF_8));
        String postUrl = base + "/post/1";

        handle("EXTRA_INSTAGRAM_URL", postUrl);
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        // The post row, its caption, the first child's file path and the notification under id
        // 1234 are all in place as soon as handle returns.
        assertTrue(db.isDownloaded(postUrl));
        assertEquals("hello; world", db.getVideo(postUrl).getCaption());
        assertEquals(downloaded("a.jpg").getPath(), db.getVideo(postUrl).getPath());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1234));

        // the serial queue is done once its last task has left FileDownloader's running list
        int lastTask = FileDownloadUtils.generateId(base + "/p/b.mp4", downloaded("").getPath(), true);
        // Both conditions are needed, since the file can exist before its task has left the
        // running list.
        pump(() -> downloaded("b.mp4").exists() && FileDownloadList.getImpl().get(lastTask) == null);
        assertArrayEquals(IMAGE, Files.readAllBytes(downloaded("a.jpg").toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(downloaded("b.mp4").toPath()));
    }

    @Test
    public void pageWithoutSharedDataSavesNothing() {
        // A script without window._sharedData: no row is written and no download is started.
        served.put("/post/2", "<html><body><script type=\"text/javascript\">var x = {};</script></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        handle("EXTRA_INSTAGRAM_URL", base + "/post/2");
        assertFalse(DownloadDatabase.getInstance(app).isDownloaded(base + "/post/2"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
