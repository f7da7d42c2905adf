/*
 * Forwards ad lifecycle callbacks from the Google Mobile Ads SDK to a NightAds instance, choosing
 * its interstitial or banner handler by the ad type string given at construction. Each callback
 * dispatches first and then writes a debug line under the "log" tag. A type matching neither label
 * gets no dispatch, only the log line.
 */
package org.apache.cordova.NightAds;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener for admob events
 */
public class NightAdListener extends AdListener {

    /**
     * Type label that selects which NightAds handler family receives each event, matched against
     * "INTERSTITIAL" and "BANNER".
     */
    private String adType = "";
    /**
     * Owner of the forwarded events; its cordova field also supplies the activity used in
     * onAdOpened.
     */
    private NightAds nightAds;

    public NightAdListener(String adType, NightAds nightAds) {
        this.adType = adType;
        this.nightAds = nightAds;
    }

    @Override
    public void onAdClosed() {
        if(adType == "INTERSTITIAL") {
            nightAds.onInterClosed();
        } else if(adType == "BANNER") {
            nightAds.onBannerClosed();
        }

        Log.d("log", this + "*** onAdClosed *** " + adType);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        if(adType == "INTERSTITIAL") {
            nightAds.onInterFailedToLoad();
        } else if(adType == "BANNER") {
            nightAds.onBannerFailedToLoad();
        }

        error.getDomain();
        error.getCode();
        error.getMessage();
        error.getResponseInfo();
        error.getCause();

        // The whole LoadAdError is logged through its toString.
        Log.d("log", this + "*** onAdFailedToLoad ***: " + error.toString());
    }

    @Override
    public void onAdLeftApplication() {
        if(adType == "INTERSTITIAL") {
            nightAds.onInterLeftApplication();
        } else if(adType == "BANNER") {
            nightAds.onBannerLeftApplication();
        }
        Log.d("log", this + "*** onAdLeftApplication *** " + adType);
    }

    @Override
    public void onAdOpened() {
        if(adType == "INTERSTITIAL") {
            nightAds.onInterOpened();
        } else if(adType == "BANNER") {
            nightAds.onBannerOpened();
        }
        // Unlike the other callbacks, this log line is posted to the activity's UI thread.
        nightAds.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("log", this + "*** onAdOpened ***" + adType);
            }
        });

    }

    @Override
    public void onAdLoaded() {
        if(adType == "INTERSTITIAL") {
            nightAds.onInterLoaded();
        } else if(adType == "BANNER") {
            nightAds.onBannerLoaded();
        }
        Log.d("log", this + "*** onAdLoaded ***" + adType);
    }
}
