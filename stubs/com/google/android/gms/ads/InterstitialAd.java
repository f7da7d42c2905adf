/* Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is asked. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdListener listener = adListener;
        // A null ID here fails through onAdFailedToLoad. The SDK's InterstitialAd throws
        // IllegalStateException if no unit ID was set.
        AdServerStandIn.load(adUnitId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, listener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad opens and then closes, and can't be shown again. */
    public void show() {
        if (loaded) {
            loaded = false;
            AdListener listener = adListener;
            AdServerStandIn.post(listener::onAdOpened);
            AdServerStandIn.post(listener::onAdClosed);
        }
    }
}
