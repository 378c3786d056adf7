/*
 * Tests the Facebook tab of MainActivity under Robolectric. setUp builds the activity, drains the
 * main looper so the FaceBookFragment is attached, and then takes the WebView and the
 * WebViewClient that was installed on it. Each test acts through that client, the fragment's
 * JavaScript-bridge methods or back presses. It then checks what the shadows recorded: started
 * services carrying a DownloadRequest, activities started for result, history steps, view
 * visibility and the login flag.
 */
package com.core.imosys.ui.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.imosys.ApplicationImpl;
import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.exoplayer.PlayerActivity;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    /**
     * setUp rebuilds all four fields before every test.
     */
    private MainActivity activity;
    private FaceBookFragment fragment;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work such as pending fragment transactions first; otherwise the stream below
        // can find no FaceBookFragment, and Optional.get throws NoSuchElementException.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (FaceBookFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceBookFragment).findFirst().get();
        webView = activity.findViewById(R.id.webview);
        // The tests call this client's callbacks directly in place of loading real pages.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Pops the next service intent the activity started and returns the DownloadRequest it
     * carries, or null if no service was started, which is how tests assert that nothing was
     * queued. Each call consumes one intent, so the calls must follow the downloads in order.
     */
    private DownloadRequest nextQueued() {
        Intent intent = shadowOf(activity).getNextStartedService();
        return intent == null ? null : (DownloadRequest) intent.getSerializableExtra("EXTRA_FACEBOOK_URL");
    }

    @Test
    public void bridgeQueuesDownloadsOnlyFromHomeSitePages() {
        // The fragment opens the mobile home page and registers itself as the DownloaderInterface
        // JavaScript object.
        assertEquals("https://m.facebook.com", shadowOf(webView).getLastLoadedUrl());
        assertSame(fragment, shadowOf(webView).getJavascriptInterface("DownloaderInterface"));

        // Sets the current page to one on the home site, the only case in which queueing and
        // preview are expected to act.
        client.onPageStarted(webView, "https://m.facebook.com/story.php?id=1", null);
        // The URL arrives with escaped slashes and an HTML entity; the assertion below expects \/
        // turned into / and &amp; into &.
        fragment.processDownloadVideo("https:\\/\\/video.fbcdn.net\\/v\\/clip.mp4?a=1&amp;b=2");
        DownloadRequest request = nextQueued();
        assertEquals("https://video.fbcdn.net/v/clip.mp4?a=1&b=2", request.getUrl());
        // A video queued this way carries an empty info string, not null.
        assertEquals("", request.getInfo());
        assertTrue(request.isVideo());
        fragment.processDownloadImage("https://scontent.fbcdn.net/p.jpg");
        assertFalse(nextQueued().isVideo());
        fragment.previewVideo("https://video.fbcdn.net/v/clip.mp4", "title");
        // A preview starts PlayerActivity for result with request code 10001 and allows
        // downloading from the player.
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, preview.requestCode);
        assertEquals(PlayerActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertTrue(preview.intent.getBooleanExtra("EXTRA_ALLOW_DOWNLOAD", false));

        // An empty URL queues nothing.
        fragment.processDownloadImage("");
        assertNull(nextQueued());
        // Once the page is off the home site, neither the download nor the preview has any effect,
        // and both null checks confirm this.
        client.onPageStarted(webView, "https://notfacebook.com/", null);
        fragment.processDownloadVideo("https://video.fbcdn.net/v/clip.mp4");
        fragment.previewVideo("https://video.fbcdn.net/v/clip.mp4", "title");
        assertNull(nextQueued());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesDrawerThenWalksHistoryThenLeaves() {
        // Two entries allow exactly one step back; after that step the next press finds no earlier
        // page and finishes the activity.
        shadowOf(webView).pushEntryToHistory("https://m.facebook.com");
        shadowOf(webView).pushEntryToHistory("https://m.facebook.com/page");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // the press goes to the drawer (whose closing animation never runs here), not to the page
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Closed without animation as well, so the next press reaches the page.
        drawer.closeDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal sub-resource request: isForMainFrame is false, which separates a failed image from
     * a failed page.
     */
    private static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadErrorShowsReloadPanelAndRedirectLogsIn() {
        View reload = activity.findViewById(R.id.reload);
        // an image that fails to load leaves the page in view
        client.onReceivedError(webView, subresource("https://m.facebook.com/missing.png"), null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
        // The four-argument error for the main URL (-2 is WebViewClient.ERROR_HOST_LOOKUP) hides
        // the WebView and shows the reload panel.
        client.onReceivedError(webView, -2, "offline", "https://m.facebook.com");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The pushed entry makes it visible that the reload loads the URL at the top of history,
        // not the home URL that failed.
        shadowOf(webView).pushEntryToHistory("https://m.facebook.com/groups");
        reload.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for later tests
        assertEquals("https://m.facebook.com/groups", shadowOf(webView).getLastLoadedUrl());
        // A new page start brings the WebView back and hides the panel again.
        client.onPageStarted(webView, "https://m.facebook.com", null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());

        // A scroll offset of 40 makes the custom layout report that its child can scroll up, which
        // keeps pull-to-refresh from starting while the page is scrolled.
        webView.setScrollY(40);
        assertTrue(((com.core.imosys.ui.custom.CustomSwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh))
                .canChildScrollUp());

        // Overriding a home.php URL that carries _rdr is expected to mark the data manager as
        // logged in.
        client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/home.php?_rdr");
        assertTrue(((ApplicationImpl) activity.getApplication()).getDataManager().isLoggedIn());
    }
}
