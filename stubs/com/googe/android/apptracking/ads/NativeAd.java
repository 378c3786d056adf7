// Stand-in for the ad SDK's native ad (the SDK is not served): every request gets one plain house
// ad, delivered on the main thread, whose view is the app's own ad layout with fixed words.
package com.googe.android.apptracking.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.googe.android.apptracking.ads.view.binder.AdViewBinder;

public class NativeAd {
    public interface Listener {
        void onAdLoaded(NativeAd ad);
    }

    private final Context context;

    private NativeAd(Context context) {
        this.context = context;
    }

    public static void load(Context context, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new NativeAd(context)));
    }

    public View createView(AdViewBinder binder) {
        View view = LayoutInflater.from(context).inflate(binder.layoutId, null);
        setText(view, binder.titleId, "Ad");
        setText(view, binder.sponsorNameId, "Sponsored");
        setText(view, binder.installId, "Install");
        return view;
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
