/* Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is asked. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServerStandIn;

public final class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdServerStandIn.load(adUnitId, () -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad opens, rewards the user and closes, and can't be shown again. */
    public void show(Activity activity, RewardedAdCallback callback) {
        // The activity argument is ignored and nothing is displayed. The SDK uses the activity to
        // open its full-screen ad.
        if (loaded) {
            loaded = false;
            AdServerStandIn.post(callback::onRewardedAdOpened);
            AdServerStandIn.post(() -> callback.onUserEarnedReward(new RewardItem() {
            }));
            AdServerStandIn.post(callback::onRewardedAdClosed);
        } else {
            AdError error = new AdError(2, "The ad is not loaded.", AdServerStandIn.DOMAIN);
            AdServerStandIn.post(() -> callback.onRewardedAdFailedToShow(error));
        }
    }
}
