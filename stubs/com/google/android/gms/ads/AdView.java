/* Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is asked. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner: a plain solid bar, 50 dp high, shows where the ad would be. */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdListener listener = adListener;
        // The ad size is never checked here. The SDK's AdView throws IllegalStateException if the
        // size or unit ID is unset before loadAd.
        AdServerStandIn.load(adUnitId, listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    /** The stand-in holds no ad resources; it only drops the listener. */
    public void destroy() {
        adListener = null;
    }
}
