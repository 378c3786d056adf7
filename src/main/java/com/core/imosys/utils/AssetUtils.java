/*
 * Static helpers with no shared state; each wraps one or two platform calls and works only from
 * its arguments and the given context or activity. Callers use them to turn page-supplied URLs
 * into file names and fetchable links, read bundled text assets, and hand stored files and links
 * on to other apps.
 */
package com.core.imosys.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ezoapps.facebookvideodownloader.R;
import com.googe.android.apptracking.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AssetUtils {
    private AssetUtils() {
    }

    /** The URL's last path segment, without its query. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static String readAsset(Context context, String name) throws IOException {
        // try-with-resources closes the asset stream even when a read throws; all bytes are
        // gathered before decoding, so a multi-byte UTF-8 character split across two buffers still
        // decodes whole.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Turns a URL as a page hands it over (escaped ampersands and slashes) back into a fetchable one. */
    public static String normalizeUrl(String url) {
        return url.replace("&amp;", "&").replace("\\/", "/");
    }

    /** A content URI for a stored file, through the manifest's file provider. */
    public static Uri getUri(Context context, String path) {
        // The authority is the package name plus .provider; it must match a provider declared in
        // the manifest, and the file must lie under one of that provider's configured paths, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static void copyUrl(String url, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        Toast.makeText(context, R.string.url_copied, Toast.LENGTH_SHORT).show();
    }

    public static void shareToInstagram(Context context, String type, Uri uri, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);
        // The read grant lets the receiving app open the content URI; setPackage restricts the
        // intent to that one app, so startActivity throws ActivityNotFoundException when it is not
        // installed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.instagram.android");
        context.startActivity(share);
    }

    public static void showAds(Activity activity) {
        InterstitialAd.show(activity);
    }
}
