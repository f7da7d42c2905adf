/* Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is asked. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Answers ad requests on this machine, in place of the ad servers. */
public final class AdServerStandIn {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private AdServerStandIn() {
    }

    /** Callbacks come on the main looper, never inside the call that caused them. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** An empty ad unit ID is an invalid request (code 1); any other gets an ad. */
    public static void load(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        // Only an empty or null ID fails here. The SDK can also fail loads, for example with no
        // fill.
        if (adUnitId == null || adUnitId.isEmpty()) {
            LoadAdError error = new LoadAdError(1, "Invalid request: the ad unit ID is empty.", DOMAIN);
            post(() -> onFailed.accept(error));
        } else {
            post(onLoaded);
        }
    }
}
