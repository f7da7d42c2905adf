/*
 * Bridges JavaScript calls to Google Mobile Ads: execute dispatches each action name to a loader,
 * a show method or a setup task, and ad events are reported back as document events fired through
 * the web view. Each ad kind follows a create-then-show order. The create step builds and loads
 * the ad, and a flag records when loading finished. The show step checks that state and, for
 * interstitial and rewarded ads, clears the flag so the next create loads a fresh ad. setID and
 * initial run on Cordova's thread pool and change the ad unit IDs and global request configuration
 * used by later loads, while view and ad work is posted to the UI thread.
 */
package org.apache.cordova.NightAds;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class NightAds extends CordovaPlugin {

    protected static NightAds instance = null;

    /**
     * Full-screen overlay created lazily on the first banner show and reused afterwards; the
     * banner view is placed inside it.
     */
    private RelativeLayout adViewLayout = null;
    private AdSize adSize = AdSize.SMART_BANNER;

    /**
     * Ad unit IDs read only when a new ad object is built; setID replaces them, so a changed ID
     * affects only ads created afterwards.
     */
    private String bannerID = "ca-app-pub-3940256099942544/6300978111";
    private String iterstitialID = "ca-app-pub-3940256099942544/1033173712";
    private String rewardedID = "ca-app-pub-3940256099942544/5224354917";

    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    private CallbackContext connectionCallbackContext = null;
    RequestConfiguration requestConfiguration;
    public String zmiana = " abc";
    private AdRequest bannerRequest;

    /**
     * Major number of the Cordova version string, parsed from the text before the first dot:
     * "4.0.0" gives 4 (true), "3.7.2" gives 3 (false). It chooses how the banner overlay is
     * attached to the view tree.
     */
    private static final boolean CORDOVA_4 = Integer.valueOf(CordovaWebView.CORDOVA_VERSION.split("\\.")[0]) >= 4;

    /**
     * Set only in onBannerLoaded and never cleared; executeShowBannerAd requires it, so a banner
     * can be shown only after its first load completes.
     */
    private boolean loadedBanner = false;

    /**
     * Each flag becomes true when its ad finishes loading and turns the matching create call into
     * a no-op; the interstitial and rewarded flags are cleared on show so the next create loads a
     * new ad.
     */
    boolean isBannerLoaded = false;
    boolean isInterLoaded = false;
    boolean isRewardedLoaded = false;

    public AdView BannerView;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Starts the ads SDK with the application context when the plugin is set up; the
        // completion callback ignores the status.
        MobileAds.initialize(cordova.getActivity().getApplicationContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
    }

    /**
     * Routes an action name to its handler and returns true for every known name, false otherwise,
     * which Cordova reports as an unknown action. Only showBanner and the setup actions touch the
     * callback context; the other actions finish without sending a result.
     */
    @Override
    public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException {

        if (action.equals("setID")) {
            setID(callbackContext, data);
        } else if (action.equals("initial")) {
            init(callbackContext, data);
        } else if (action.equals("createBannerView")) {
            // Ad views and SDK show calls are made on the UI thread because Android views must be
            // touched there.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createBanner();
                }
            });
        } else if (action.equals("createInterstitial")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createInterstitialAd();
                }
            });
        } else if (action.equals("createRewarded")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewardAd();
                }
            });
        } else if (action.equals("showInterstitial")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeShowIntersitialAd();
                }
            });
        } else if (action.equals("showBanner")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null result comes back only when no banner view exists yet, so the
                    // JavaScript caller hears only about that error.
                    PluginResult result = executeShowBannerAd();
                    if (result != null) {
                        callbackContext.sendPluginResult(result);
                    }
                }
            });
        } else if (action.equals("showRewardAd")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRewardAd();
                    Log.d("log", "***reward java");
                }
            });
        } else if (action.equals("removeBanner")) {

            // Called directly on the plugin thread; removeBanner itself posts its work to the UI
            // thread.
            removeBanner();
            Log.d("log", "***remove java");

        } else {
            return false;
        }

        return true;
    }

    /** Banner listener */

    public void onBannerLoaded() {
        // Two flags are set here: loadedBanner allows showing, and isBannerLoaded stops
        // createBanner from building another view.
        loadedBanner = true;
        isBannerLoaded = true;
        // Fires a named document event in the page by running JavaScript through the web view, the
        // same way each event in this class is reported.
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerLoaded');");
    }

    public void onBannerFailedToLoad() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerFailedToLoad');");
    }

    public void onBannerOpened() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerOpened');");
    }

    public void onBannerLeftApplication() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerLeftApplication');");
    }

    public void onBannerClosed() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onBannerClosed');");
    }

    /** Intersticial listener*/

    public void onInterLoaded() {
        // Makes createInterstitialAd skip reloading until executeShowIntersitialAd shows this ad
        // and clears the flag.
        isInterLoaded = true;
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterLoaded');");
    }

    public void onInterFailedToLoad() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterFailedToLoad');");
    }

    public void onInterOpened() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterOpened');");
    }

    public void onInterLeftApplication() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterLeftApplication');");
    }

    public void onInterClosed() {
        this.webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterClosed');");
    }

    /**
     * Instance field initializers run at construction, so these listeners exist before any ad is
     * created; each gets a type tag and this plugin.
     */
    private NightAdListener bannerListener = new NightAdListener("BANNER", this);
    private NightAdListener interstitialListener = new NightAdListener("INTERSTITIAL", this);

    // Banner
    public void createBanner() {
        // Once the banner has loaded, repeated calls keep the existing view instead of requesting
        // a new one.
        if (!isBannerLoaded) {
            BannerView = new AdView(cordova.getActivity());
            BannerView.setAdSize(adSize);
            BannerView.setAdUnitId(bannerID);
            BannerView.setAdListener(bannerListener);
            // Kept hidden while loading; executeShowBannerAd attaches it and makes it visible.
            BannerView.setVisibility(View.GONE);

            bannerRequest = new AdRequest.Builder().build();
            BannerView.loadAd(bannerRequest);

            Log.d("log", this + "*** createBanner *** ");
        } else {
            Log.d("log", this + "*** Banner is loaded *** ");
        }

    }

    protected PluginResult executeShowBannerAd() {

        if (BannerView == null) {
            return new PluginResult(PluginResult.Status.ERROR, this + "    ***    adView is null, call createBannerView first.");
        }

        // isShown is false both before the first show and after removeBanner detached the view, so
        // a removed banner can be shown again without reloading.
        if (!BannerView.isShown() && loadedBanner) {
            // Full width and the ad's own height; with no alignment rules, RelativeLayout places
            // it at the top-left of the overlay.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (adViewLayout == null) {
                // The overlay is added to the web view's parent with MATCH_PARENT on both axes, so
                // it covers the page; bringToFront below keeps it above the web view.
                adViewLayout = new RelativeLayout(cordova.getActivity());
                RelativeLayout.LayoutParams covParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The host is Cordova Android 8.1.0, whose major number is 8, so this branch is
                // the one taken.
                if (CORDOVA_4) {
                    ((ViewGroup) webView.getView().getParent()).addView(adViewLayout, covParams);
                } else {
                    ((ViewGroup) webView).addView(adViewLayout, covParams);
                }
            }

            adViewLayout.addView(BannerView, adParams);
            adViewLayout.bringToFront();

            BannerView.setVisibility(View.VISIBLE);
            // This event name starts with an uppercase O, unlike the other banner events, and
            // JavaScript listeners must match it exactly.
            this.webView.loadUrl("javascript:cordova.fireDocumentEvent('OnBannerShown');");
            Log.d("log", this + "*** executeShowBannerAd *** ");
            return null;
        }

        Log.d("log", "Cant show new banner becouse currently banner is showing");
        return null;
    }

    public PluginResult removeBanner() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only detaches the view: it is not destroyed and loadedBanner stays true, so
                // showBanner can reattach it.
                if (BannerView != null) {
                    ViewGroup parentView = (ViewGroup) BannerView.getParent();

                    if (parentView != null) {
                        parentView.removeView(BannerView);
                        // Inside the Runnable, this refers to the Runnable itself, so these log
                        // lines show its identity rather than the plugin's.
                        Log.d("log", this + "*** BannerRemoved");
                    }
                } else {
                    Log.d("log", "*** BannerView is null and it can`t be destroyed");
                }
            }
        });

        return null;
    }

    // Interestitial
    private void createInterstitialAd() {

        if (!isInterLoaded) {
            interstitialAd = new InterstitialAd(cordova.getActivity());
            interstitialAd.setAdUnitId(iterstitialID);
            interstitialAd.setAdListener(interstitialListener);

            AdRequest interstitialRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; isInterLoaded is set only later, by onInterLoaded.
            interstitialAd.loadAd(interstitialRequest);
        } else {
            Log.d("log", this + "*** Inter is loaded *** ");
        }

    }

    protected PluginResult executeShowIntersitialAd() {

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null) {
                    Log.d("log", this + "*** Ad fail to load *** ");

                } else {
                    if (interstitialAd != null) {
                        // An ad that was created but is still loading is skipped, and nothing is
                        // reported to JavaScript in that case.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // Cleared so the next createInterstitial builds and loads a new ad
                            // instead of reusing the one just shown.
                            isInterLoaded = false;
                            webView.loadUrl("javascript:cordova.fireDocumentEvent('onInterstitialShown');");
                        }
                    }
                }
            }
        });
        return null;
    }

    // Rewarded ad
    private void loadRewardAd() {

        if (!isRewardedLoaded) {

            // A new RewardedAd object is made for each load, bound to the rewarded ID current at
            // this moment.
            rewardedAd = new RewardedAd(cordova.getActivity(), rewardedID);

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                    Log.d("log", this + "*** Ad successfully loaded *** ");
                    // Set from the SDK's load callback. No failure callback is given here, so
                    // after a failed load the flag stays false and a later createRewarded tries
                    // again.
                    isRewardedLoaded = true;
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardLoaded');");
                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        } else {
            Log.d("log", this + "*** Reward is loaded *** ");
        }

    }

    protected void showRewardAd() {

        if (null == rewardedAd) {
            // Three outcomes: no ad ever created, a loaded ad shown, or an ad created but not yet
            // loaded; the first and last both report onRewardedAdFailedToShow.
            webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
            Log.d("log", "null == rewardedAd");
        } else if (rewardedAd.isLoaded()) {

            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onUserEarnedReward');");
                    Log.d("log", this + "*** onUserEarnedReward");
                }

                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    super.onRewardedAdOpened();
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdOpened');");
                    Log.d("log", this + "*** onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    super.onRewardedAdClosed();
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdClosed');");
                    Log.d("log", this + "*** onRewardedAdClosed");
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display
                    super.onRewardedAdFailedToShow(adError);
                    webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
                    Log.d("log", this + "*** onRewardedAdFailedToShow");
                }
            };
            // The callback object receives reward, open, close and display-failure notifications,
            // and each is forwarded as a document event.
            rewardedAd.show(cordova.getActivity(), adCallback);

            isRewardedLoaded = false;

            // Fired as soon as show is called, without waiting for the onRewardedAdOpened
            // callback.
            webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdShown');");
            Log.d("log", this + "*** reward java2");

        } else {
            Log.d("log", this + "*** fail to show");
            webView.loadUrl("javascript:cordova.fireDocumentEvent('onRewardedAdFailedToShow');");
        }

    }

    // Lifecycle
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BannerView != null) {
            // Releases the banner view's resources when the plugin is torn down.
            BannerView.destroy();
        }
        Log.d("log", this + "*** onDestroy");
    }

    @Override
    public void onStart() {
        // The remaining lifecycle overrides only delegate to CordovaPlugin and log.
        super.onStart();
        Log.d("log", this + "*** onStart");
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        Log.d("log", this + "*** onResume");
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        Log.d("log", this + "*** onPause");
    }

    @Override
    public void onReset() {
        super.onReset();
        Log.d("log", this + "*** onReset");
    }

    /**
     * Expects three integers: content rating (0 G, 1 PG, 2 T, 3 MA), child-directed tag (0
     * unspecified, 1 false, 2 true) and under-age tag (0 unspecified, 1 keeps 0, 2 true). Other
     * values keep the defaults set first; for example [1, 2, 0] yields PG, child-directed true and
     * under-age unspecified.
     */
    private void init(final CallbackContext callbackContext, final JSONArray data) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ratingNR = RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
                int directChil = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
                int underAge = 0;
                // If an index is missing, getInt throws. Values parsed so far are kept, the error
                // message goes to JavaScript, and the configuration below is still applied. With
                // [2], the rating becomes T while both tags stay at their defaults.
                try {
                    if (data.getInt(0) == 0) {
                        ratingNR = RequestConfiguration.MAX_AD_CONTENT_RATING_G;
                    } else if (data.getInt(0) == 1) {
                        ratingNR = RequestConfiguration.MAX_AD_CONTENT_RATING_PG;
                    } else if (data.getInt(0) == 2) {
                        ratingNR = RequestConfiguration.MAX_AD_CONTENT_RATING_T;
                    } else if (data.getInt(0) == 3) {
                        ratingNR = RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
                    }

                    if (data.getInt(1) == 0) {
                        directChil = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
                    } else if (data.getInt(1) == 1) {
                        directChil = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
                    } else if (data.getInt(1) == 2) {
                        directChil = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
                    }

                    if (data.getInt(2) == 0) {
                        underAge = RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
                    } else if (data.getInt(2) == 1) {
                        // keeps the default of 0 (not under age of consent)
                    } else if (data.getInt(2) == 2) {
                        underAge = RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }

                // Starts from the SDK's current configuration so other settings survive, then
                // replaces only these three fields; the global setting affects ad requests made
                // afterwards. The task runs asynchronously, so a create action sent right after
                // initial may load before it applies.
                requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(ratingNR)
                        .setTagForChildDirectedTreatment(directChil)
                        .setTagForUnderAgeOfConsent(underAge)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);

                Log.d("log", this + "    ***    " + requestConfiguration.getMaxAdContentRating()
                        + "   ***   " + requestConfiguration.getTagForChildDirectedTreatment()
                        + "   ***   " + requestConfiguration.getTagForUnderAgeOfConsent());
                Log.d("log", "*** initialized *** ");
            }
        });
    }

    /**
     * Reads banner, interstitial and rewarded IDs from indices 0, 1 and 2 on the thread pool, so
     * execute returns before they change. Call it before the create actions, because ads already
     * created keep their earlier IDs.
     */
    private void setID(final CallbackContext callbackContext, final JSONArray data) {
        this.cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // IDs are assigned one by one, so a missing later index leaves the earlier
                    // ones updated; the error is only printed and never sent to JavaScript.
                    bannerID = data.getString(0);
                    iterstitialID = data.getString(1);
                    rewardedID = data.getString(2);
                    Log.d("log", this + "    ***    " + bannerID + " ; "
                            + iterstitialID + " ; " + rewardedID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
