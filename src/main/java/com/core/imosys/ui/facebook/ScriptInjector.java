/*
 * Holds one activity and one web view, both fixed at construction; MainActivity.setScriptInjector
 * stores an instance as the backHandler field, and each press either steps one page back or
 * finishes.
 */
package com.core.imosys.ui.facebook;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Back for the web tab: walks the web view's history, and leaves the activity when it has none.
 */
public class ScriptInjector implements BackPressHandler {
    private final Activity activity;
    private final WebView webView;

    public ScriptInjector(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void handleBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
