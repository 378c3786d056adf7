// Stand-in for the ad SDK's interstitial (the SDK is not served): a short "Ad" toast.
package com.googe.android.apptracking.ads;

import android.app.Activity;
import android.widget.Toast;

public final class InterstitialAd {
    private InterstitialAd() {
    }

    public static void show(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), "Ad", Toast.LENGTH_SHORT).show();
    }
}
