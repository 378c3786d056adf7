/*
 * Hosts a WebView on the mobile home site and runs a JavaScript routine on each page that adds
 * download buttons under videos and images. The button clicks come back through a bridge
 * registered as DownloaderInterface. setUp wires the pull-to-refresh, picks the script (the
 * bundled asset if readable, else the inline one), installs the WebViewClient, loads the home URL
 * and hands a ScriptInjector to the host activity. The bridge methods use pageUrl, recorded in
 * onPageStarted, to act only while the page belongs to the home site, then normalise the link and
 * start ProcessRepostIntentService with a DownloadRequest. Main-frame load errors swap the WebView
 * for a reload panel.
 */
package com.core.imosys.ui.facebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.core.imosys.data.db.model.DownloadRequest;
import com.core.imosys.utils.AssetUtils;
import com.core.imosys.exoplayer.PlayerActivity;
import com.core.imosys.service.ProcessRepostIntentService;
import com.core.imosys.ui.base.BaseActivity;
import com.core.imosys.ui.base.BaseFragment;
import com.core.imosys.ui.custom.CustomSwipeRefreshLayout;
import com.core.imosys.ui.main.MainActivity;
import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.AdEvent;

import java.io.IOException;

import javax.inject.Inject;

public class FaceBookFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CustomSwipeRefreshLayout.ChildScrollUpCallback, FaceBookView {

    public static final String TAG = FaceBookFragment.class.getSimpleName();
    /**
     * JavaScript URL run inside the page; setUp assigns it before the client that runs it is
     * installed.
     */
    String script;
    /**
     * Parsed from homeUrl in setUp; until then isHomeSitePage returns false.
     */
    private Uri homeUri;
    private String homeUrl = "https://m.facebook.com";
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it on
     * the thread WebView uses for JavaScript calls.
     */
    private volatile String pageUrl;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.reload)
    LinearLayout reload;
    @BindView(R.id.swipe_refresh)
    CustomSwipeRefreshLayout swipeRefresh;

    BaseActivity activity;

    /**
     * Injected in bindView, attached there and detached in onDestroyView.
     */
    @Inject
    Presenter<FaceBookView> presenter;

    /**
     * Reloads the URL of the current back/forward history entry, or the home URL when there is no
     * entry or its URL is empty.
     */
    @Override
    public void onRefresh() {
        WebHistoryItem item = webview.copyBackForwardList().getCurrentItem();
        if(item !=null && !TextUtils.isEmpty(item.getUrl())) {
            webview.loadUrl(item.getUrl());
        }
        else {
            webview.loadUrl(homeUrl);
        }
        // The spinner is stopped at once, not when the page finishes loading.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_facebook;
    }

    public static FaceBookFragment newInstance() {
        Bundle args = new Bundle();
        FaceBookFragment fragment = new FaceBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView(View view) {
        // Injection must run before presenter.onAttach, since presenter is null until then;
        // ButterKnife fills the view fields that setUp uses.
        getActivityComponent().inject(this);
        setUnBinder(ButterKnife.bind(this, view));
        presenter.onAttach(this);
    }

    @Override
    public void onAdEvent(AdEvent event) {

    }

    /**
     * Both bridge methods pass an empty thumbnail, so only the link and the video flag vary; needs
     * the fragment attached, as it starts the service from the base activity.
     */
    public void queueRepost(String url, String thumbnail, boolean isVideo) {
        Intent intent = new Intent(getBaseActivity(), ProcessRepostIntentService.class);
        intent.putExtra("EXTRA_FACEBOOK_URL", new DownloadRequest(url, thumbnail, isVideo));
        getBaseActivity().startService(intent);
    }

    /**
     * The swipe layout only starts a refresh when this returns false, that is, when the WebView is
     * scrolled to its very top.
     */
    @Override
    public boolean canChildScrollUp() {
        return webview.getScrollY() > 0;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void setUp() {
        homeUri = Uri.parse(homeUrl);

        activity = getBaseActivity();

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setCanChildScrollUpCallback(this);

        // Built-in script, replaced by the bundled asset when it can be read
        script = "javascript:( window.prepareVideo = function prepareVideo() { console.log(\"Start parse\"); var fontSize = 'small'; var buttonHeight = '30px'; var textColor = '#FFFFFF'; var buttonBg = '#ff4654'; var downloadVideoLabel = 'Download Video'; var downloadImageLabel = 'Download Image'; var fontFamily = 'sans-serif'; var stories = document.querySelectorAll('div[class=story_body_container]'); for(var j = 0; j < stories.length;j++){ var titleElement = stories[j].querySelectorAll('div[class=\"_5rgt _5nk5 _5msi\"]')[0]; var el = stories[j].querySelectorAll('div[data-sigil=\"inlineVideo\"]'); for(var i=0;i<el.length; i++){ var sigil = el[i].dataset.sigil; if(sigil.indexOf('inlineVideo') > -1){ delete el[i].dataset.sigil; var jsonData = JSON.parse(el[i].dataset.store); var thumbnail = el[i].getElementsByTagName(\"i\")[0].getAttribute(\"style\"); var thumbnailEnd = thumbnail.substring(thumbnail.indexOf('(') + 2,thumbnail.indexOf(')') - 1); var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadVideoLabel); var title = \"No Title\"; if(titleElement != null){ if(titleElement.innerText != null){ title = \" \" +titleElement.innerText; }else { title = \"No Title\"; } } title = title.replace(/(\r\n\t|\n|\r\t)/gm,\"\"); var link = jsonData['src']; var titleEnd = title.trim() + \" \"; btn.appendChild(t); btn.style.color = textColor; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.height = buttonHeight; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadVideo(\"'+link+'\");'); el[i].parentElement.appendChild(btn); } } } var imagesOnes = document.querySelectorAll('div[class=_147s]'); for (var k = 0; k < imagesOnes.length; k++) { var image = imagesOnes[k]; imagesOnes[k].setAttribute(\"class\", \"_i81_\"); var thumbnail = imagesOnes[k].getElementsByTagName(\"i\")[0].getAttribute(\"style\"); var thumbnailEnd = thumbnail.substring(thumbnail.indexOf('(') + 2, thumbnail.indexOf(')') - 1); console.log(thumbnailEnd); var imagLink = \"link\"; var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadImageLabel); btn.appendChild(t); btn.style.color = textColor; btn.style.height = buttonHeight; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadImage(\"' + thumbnailEnd + '\");'); imagesOnes[k].parentElement.parentElement.appendChild(btn); } var images = document.querySelectorAll('div[class=_i81]'); for (var i = 0; i < images.length; i++) { var image = images[i].getElementsByTagName('img')[0]; images[i].setAttribute(\"class\", \"_i81_\"); var imagLink = image.src; var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadImageLabel); btn.appendChild(t); btn.style.color = textColor; btn.style.height = buttonHeight; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadImage(\"' + imagLink + '\");'); images[i].appendChild(btn); } var videoOne = document.getElementsByTagName('video'); if (videoOne != null && videoOne.length == 1) { var link = videoOne[0].getElementsByTagName(\"source\")[0].src; var data = videoOne[0].dataset.isadd; if (data != null) { } else { var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadVideoLabel); btn.appendChild(t); btn.style.color = textColor; btn.style.height = buttonHeight; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadVideo(\"' + link + '\");'); videoOne[0].setAttribute(\"data-isadd\", \"data\"); videoOne[0].parentElement.appendChild(btn); } } var rootVideos = document.querySelectorAll('div[class=_56be]'); for(var j = 0; j < rootVideos.length; j++){ var videos = rootVideos[j].getElementsByTagName('video'); if(videos.length > 0) rootVideos[j].setAttribute(\"class\",\"_56be_\"); for (var i = 0; i < videos.length; i++) { var id = \"123\"; var link = videos.item(i).src; var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadVideoLabel); btn.appendChild(t); btn.style.color = textColor; btn.style.height = buttonHeight; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadVideo(\"'+link+'\");'); videos[i].parentElement.insertBefore(btn, videos[i].parentElement.children[1]); } } var slideShows = document.querySelectorAll('i[data-sigil=\"photo-image\"]'); for (var i = 0; i < slideShows.length; i++){ var sigil = slideShows[i].dataset.sigil; if(sigil.indexOf('photo-image') > -1){ console.log(slideShows[i].parentElement.innerHTML); delete slideShows[i].dataset.sigil; var jsonData = JSON.parse(slideShows[i].dataset.store); var imagLink = jsonData['imgsrc']; var btn = document.createElement(\"BUTTON\"); var t = document.createTextNode(downloadImageLabel); btn.appendChild(t); btn.style.color = textColor; btn.style.height = buttonHeight; btn.style.backgroundColor = buttonBg; btn.style.fontSize = fontSize; btn.style.fontFamily = fontFamily; btn.setAttribute('onClick', 'DownloaderInterface.processDownloadImage(\"' + imagLink + '\");'); slideShows[i].parentElement.parentElement.appendChild(btn); slideShows[i].setAttribute('onClick', 'DownloaderInterface.processDownloadImage(\"' + imagLink + '\");'); } } } )()";
        // On IOException the inline script is kept and the trace printed; setup continues either
        // way.
        try {
            script = AssetUtils.readAsset(getBaseActivity(), "scripts.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The injected buttons call window.DownloaderInterface in their onClick handlers, which
        // reaches the @JavascriptInterface methods of this fragment.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "DownloaderInterface");
        // The sync manager must be created before getInstance is used; cookies are kept so the
        // site's login survives reloads.
        CookieSyncManager.createInstance(getBaseActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        webview.setWebViewClient(new WebViewClient() {

            // Set on main-frame errors and cleared whenever a page starts loading.
            boolean hasError = false;

            // Runs the script on every resource load so buttons appear while the page is still
            // loading; each block of the script rewrites a class or data attribute on the element
            // it handles, so later runs skip elements that already got a button.
            @Override
            public void onLoadResource(WebView v, String url) {
                v.loadUrl(script);
                v.loadUrl("javascript:(function(){window.onload=prepareVideo;})()");
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                // A final run after loading catches elements added by the page late in the load.
                v.loadUrl(script);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded for the host check done by the bridge methods.
                pageUrl = url;
                hasError = false;
                if (!hasError) {
                    if(FaceBookFragment.this.webview != null) webview.setVisibility(View.VISIBLE);
                    if(FaceBookFragment.this.reload != null) reload.setVisibility(View.GONE);
                }
            }

            // Older callback with no request details, so any reported error hides the WebView and
            // shows the reload panel.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(FaceBookFragment.this.webview != null) webview.setVisibility(View.GONE);
                if(FaceBookFragment.this.reload != null) reload.setVisibility(View.VISIBLE);
                hasError = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts or frames inside the page are ignored; only a failed
                // main document swaps the views.
                if (!request.isForMainFrame()) return;
                if(FaceBookFragment.this.webview != null) webview.setVisibility(View.GONE);
                if(FaceBookFragment.this.reload != null) reload.setVisibility(View.VISIBLE);
                hasError = true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String urlWeb) {

                // Reaching this redirect URL marks the session as logged in; the default handling
                // still loads it in the WebView.
                if (urlWeb.equals("https://m.facebook.com/home.php?_rdr")) {
                    if(!presenter.isLoggedIn()) presenter.setLoggedIn(true);
                    return super.shouldOverrideUrlLoading(view, urlWeb);
                }

                return super.shouldOverrideUrlLoading(view, urlWeb);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().equals("https://m.facebook.com/home.php?_rdr")) {
                    if(!presenter.isLoggedIn()){
                        presenter.setLoggedIn(true);
                    }
                }
                // Returns the default result, so the WebView itself loads every URL.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        webview.loadUrl(homeUrl);

        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        MainActivity act = (MainActivity) getBaseActivity();

        ScriptInjector injector = new ScriptInjector(getBaseActivity(), webview);
        act.setScriptInjector(injector);
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    public void clearSessionAndReload() {
        // Drops every cookie, which ends the web login, then reloads the home page without a
        // session.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().startSync();
        webview.loadUrl(homeUrl);
    }

    @Override
    public void onDestroyView() {
        // Detaches before the views are released by super.
        presenter.onDetach();
        super.onDestroyView();
    }

    /**
     * Same reload rule as onRefresh, used from the error panel.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        WebHistoryItem item = webview.copyBackForwardList().getCurrentItem();
        if(item !=null && !TextUtils.isEmpty(item.getUrl())) {
            webview.loadUrl(item.getUrl());
        }else {
            webview.loadUrl(homeUrl);
        }
    }

    private boolean isHomeSitePage() {
        String url = pageUrl;
        if (url == null || homeUri == null) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String home = homeUri.getHost();
        if (host == null || home == null) return false;
        String domain = home.substring(home.indexOf('.') + 1);
        return TextUtils.equals(homeUri.getScheme(), uri.getScheme())
                && (host.equalsIgnoreCase(home) || host.equalsIgnoreCase(domain)
                || host.toLowerCase().endsWith("." + domain.toLowerCase()));
    }

    @JavascriptInterface
    public void previewVideo(String link, String title) {
        // Does nothing unless the current page is on the home site; the link is passed to the
        // player under two extras, with downloading allowed and request code 10001.
        if (!isHomeSitePage()) return;
        Intent intent = new Intent(getBaseActivity(), PlayerActivity.class);
        intent.putExtra("com.imosys.action.VIEW", "com.imosys.action.VIEW");
        intent.putExtra("EXTRA_INSTAGRAM_URL", link);
        intent.putExtra("ETRA_VIDEO_URL", link);
        intent.putExtra("EXTRA_ALLOW_DOWNLOAD", true);
        getBaseActivity().startActivityForResult(intent, 10001);
    }

    @JavascriptInterface
    public void processDownloadImage(String url) {
        // Empty links and pages off the home site are ignored; the normalised link is queued as an
        // image.
        if (url != null && !TextUtils.isEmpty(url) && isHomeSitePage()) {
            String cleanUrl =AssetUtils.normalizeUrl(url);
            queueRepost(cleanUrl, "", false);
        }
    }

    @JavascriptInterface
    public void processDownloadVideo(String url) {
        // Same checks as processDownloadImage, but the link is queued as a video.
        if (url != null && !TextUtils.isEmpty(url) && isHomeSitePage()) {
            String cleanUrl = AssetUtils.normalizeUrl(url);
            queueRepost(cleanUrl, "", true);
        }
    }
}
