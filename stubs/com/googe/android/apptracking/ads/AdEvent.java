// Stand-in for the ad SDK's event type (the SDK is not served); the app only receives it.
package com.googe.android.apptracking.ads;

public class AdEvent {
}
