/*
 * Runs the NightAds Cordova plugin inside a Robolectric activity, using Cordova's real web view
 * and plugin manager, both set up from plugin.xml. Each test sends actions through exec the same
 * way cordova.exec does. settle then finishes the plugin's background work and the callbacks
 * posted to the main looper. Two wrappers record what comes back: document events fired through
 * loadUrl go into events as bare names, and plugin results go into results. The tests compare both
 * lists in order. The ad SDK classes on the classpath answer loads without a network: an empty ad
 * unit ID fails, and any other ID loads.
 */
package org.apache.cordova.NightAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/** Runs NightAds in Cordova's own host, loaded through plugin.xml, as an app does. */
@RunWith(RobolectricTestRunner.class)
public class NightAdsTest {

    /**
     * Holds document event names in the order they fired. JUnit makes a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds every PluginResult the plugin sends, in order. An action that sends nothing leaves
     * this list empty, and the tests check for that.
     */
    private final List<PluginResult> results = new ArrayList<>();
    /**
     * Given to Cordova as its thread pool. It has a single thread, so queued plugin work runs
     * strictly in order.
     */
    private final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private CordovaWebViewImpl webView;

    @Before
    public void startHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemWebView view = new SystemWebView(activity) {
            @Override
            public void loadUrl(String url) {
                // Strips the fireDocumentEvent wrapper, so
                // javascript:cordova.fireDocumentEvent('onBannerLoaded'); is recorded as
                // onBannerLoaded. Only those two fragments are removed from any URL.
                events.add(url.replace("javascript:cordova.fireDocumentEvent('", "").replace("');", ""));
                super.loadUrl(url);
            }
        };
        // Wraps the Cordova web view so results are captured on their way out and still reach the
        // page.
        webView = new CordovaWebViewImpl(new SystemWebViewEngine(view)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.add(result);
                super.sendPluginResult(result, callbackId);
            }
        };
        XmlPullParser xml = Xml.newPullParser();
        // The path is relative to the working directory, so the tests must run from the plugin's
        // root. The parser takes the feature entries from this file just as it would from an app's
        // config.xml.
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);
        // The plugin entries tell the manager which class serves the NightAds service. The pool
        // passed here is the one settle waits on.
        webView.init(new CordovaInterfaceImpl(activity, threadPool), parser.getPluginEntries(), parser.getPreferences());
        // Gives the web view a parent. showBanner adds its overlay into that parent, and the tests
        // count its children.
        activity.setContentView(webView.getView());
    }

    /** Sends an action as cordova.exec does. */
    private void exec(String action, Object... args) {
        // The callback ID is the service name plus the action, and the arguments become one JSON
        // array: exec("setID", "", "", "") sends ["","",""].
        webView.getPluginManager().exec("NightAds", action, "NightAds" + action, new JSONArray(Arrays.asList(args)).toString());
    }

    /** Waits for Cordova's thread pool, then runs what the SDK posted to the main looper. */
    private void settle() throws Exception {
        // The pool has one thread, so this empty task finishes only after everything queued before
        // it. get therefore returns once the plugin's background work is done.
        threadPool.submit(() -> { }).get();
        // Posted SDK callbacks run only when the main looper is idled here. This step comes second
        // because the pool's work may post more callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NightAds plugin() {
        // getPlugin creates the plugin on first use, so calling this also makes sure it exists.
        return (NightAds) webView.getPluginManager().getPlugin("NightAds");
    }

    @Test
    public void hostLoadsThePluginFromPluginXmlAndAnswersUnknownActionsInvalid() {
        // removeBanner before any create must still create the plugin and send no result.
        exec("removeBanner");
        assertTrue(webView.getPluginManager().getPlugin("NightAds") instanceof NightAds);
        assertTrue(results.isEmpty());

        // PluginManager sends INVALID_ACTION when execute returns false. getStatus gives an int,
        // so the test compares against the ordinal.
        exec("noSuchAction");
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
    }

    @Test
    public void setIdGivesLaterCreatesTheNewIds() throws Exception {
        // All three IDs become empty, and an empty ad unit ID always fails to load, so every load
        // below fails.
        exec("setID", "", "", "");
        settle();
        exec("createBannerView");
        exec("createInterstitial");
        exec("createRewarded");
        settle();
        exec("showRewardAd");
        settle();
        // The failed rewarded load adds no event. Only the later show reports, with
        // onRewardedAdFailedToShow, because the ad never loaded.
        assertEquals(List.of("onBannerFailedToLoad", "onInterFailedToLoad", "onRewardedAdFailedToShow"), events);
    }

    @Test
    public void shortSetIdArrayChangesOnlyTheIdsBeforeTheMissingIndex() throws Exception {
        // A one-element array replaces only the banner's ID. The interstitial keeps its ID and
        // loads.
        exec("setID", "");
        settle();
        exec("createBannerView");
        exec("createInterstitial");
        settle();
        assertEquals(List.of("onBannerFailedToLoad", "onInterLoaded"), events);
    }

    @Test
    public void initialHandsItsRequestConfigurationToMobileAds() throws Exception {
        assertInitial("G", 1, 1, 0, 2, 2);
        // MobileAds holds one static configuration, which carries over from call to call. The
        // third call's expected 0 and 0 are the values this call leaves behind.
        assertInitial("MA", 0, 0, 4, 3, -1);
        // A non-number stops the mapping at its index: the later codes keep their defaults.
        assertInitial("PG", 0, 0, 1, "x", 2);
    }

    private void assertInitial(String rating, int childDirected, int underAge, Object... codes) throws Exception {
        // codes is the varargs array itself, so each code becomes its own JSON element: the "G"
        // call sends [0,2,2].
        exec("initial", codes);
        settle();
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(rating, configuration.getMaxAdContentRating());
        assertEquals(childDirected, configuration.getTagForChildDirectedTreatment());
        assertEquals(underAge, configuration.getTagForUnderAgeOfConsent());
    }

    @Test
    public void createBannerViewLoadsOnceAndKeepsTheLoadedView() throws Exception {
        exec("createBannerView");
        settle();
        // BannerView is read straight from the plugin's field. The second create must leave the
        // same object there.
        AdView banner = plugin().BannerView;
        exec("createBannerView");
        settle();
        assertSame(banner, plugin().BannerView);
        // A single loaded event shows that the second create made no new request.
        assertEquals(List.of("onBannerLoaded"), events);
    }

    @Test
    public void showBannerAttachesItFullWidthInAnOverlayOverTheWebView() throws Exception {
        exec("createBannerView");
        settle();
        // No settle follows, so the banner must be attached and shown within the exec call itself.
        exec("showBanner");
        AdView banner = plugin().BannerView;
        // The banner's parent is a RelativeLayout overlay that sits beside the web view in the web
        // view's parent.
        RelativeLayout overlay = (RelativeLayout) banner.getParent();
        assertSame(webView.getView().getParent(), overlay.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isShown());
        // Event names are matched exactly, including the capital O in OnBannerShown.
        assertEquals(List.of("onBannerLoaded", "OnBannerShown"), events);
    }

    @Test
    public void removeBannerDetachesItAndShowBannerPutsTheSameViewBack() throws Exception {
        exec("createBannerView");
        settle();
        exec("showBanner");
        AdView banner = plugin().BannerView;
        exec("removeBanner");
        // Removal takes effect at once, with no settle. The next showBanner puts back the same
        // view and fires the shown event again.
        assertNull(banner.getParent());
        exec("showBanner");
        assertSame(banner, plugin().BannerView);
        assertTrue(banner.isShown());
        assertEquals(List.of("onBannerLoaded", "OnBannerShown", "OnBannerShown"), events);
    }

    @Test
    public void showOrRemoveBannerBeforeCreateAttachesNothingAndShowReportsTheError() {
        exec("removeBanner");
        exec("showBanner");
        // Only showBanner answers. removeBanner with no banner sends no result.
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertTrue(results.get(0).getStrMessage().endsWith("adView is null, call createBannerView first."));
        // The parent's one child is the web view itself, so no overlay was added.
        assertEquals(1, ((ViewGroup) webView.getView().getParent()).getChildCount());
        assertTrue(events.isEmpty());
    }

    @Test
    public void createInterstitialMakesNoNewRequestWhileLoaded() throws Exception {
        exec("createInterstitial");
        settle();
        exec("createInterstitial");
        settle();
        // The second create sees the ad already loaded and fires nothing.
        assertEquals(List.of("onInterLoaded"), events);
    }

    @Test
    public void showInterstitialShowsItOnceAndTheNextCreateLoadsAFreshAd() throws Exception {
        exec("createInterstitial");
        settle();
        exec("showInterstitial");
        settle();
        // The shown ad no longer reports loaded, so this create requests a new ad and a second
        // onInterLoaded follows.
        exec("createInterstitial");
        settle();
        // onInterstitialShown comes before the SDK's opened and closed callbacks.
        assertEquals(List.of("onInterLoaded", "onInterstitialShown", "onInterOpened", "onInterClosed", "onInterLoaded"), events);
    }

    @Test
    public void showInterstitialBeforeCreateOrLoadFiresNothing() {
        exec("showInterstitial");
        exec("createInterstitial");
        // Nothing is settled, so the load started by createInterstitial has not finished when this
        // show runs.
        exec("showInterstitial");
        assertTrue(events.isEmpty());
    }

    @Test
    public void createRewardedDoesNotReloadWhileLoaded() throws Exception {
        exec("createRewarded");
        settle();
        exec("createRewarded");
        settle();
        // A single loaded event shows that no second load was made.
        assertEquals(List.of("onRewardLoaded"), events);
    }

    @Test
    public void showRewardAdReportsEachStep() throws Exception {
        exec("createRewarded");
        settle();
        exec("showRewardAd");
        settle();
        // The SDK posts opened, reward and closed in that order, and the plugin's shown event
        // comes first.
        assertEquals(List.of("onRewardLoaded", "onRewardedAdShown", "onRewardedAdOpened", "onUserEarnedReward", "onRewardedAdClosed"), events);
    }

    @Test
    public void showRewardAdBeforeCreateOrLoadFailsToShow() {
        exec("showRewardAd");
        exec("createRewarded");
        exec("showRewardAd");
        // The main looper is never idled here, so both failure events fire without any posted SDK
        // callback running.
        assertEquals(List.of("onRewardedAdFailedToShow", "onRewardedAdFailedToShow"), events);
    }

    @Test
    public void listenerRoutesBannerAndInterstitialEventsAndOnlyLogsOtherTypes() {
        for (String adType : List.of("BANNER", "INTERSTITIAL", "VIDEO")) {
            // Built directly from a type string and the plugin, with no exec or settle. Its
            // callbacks fire events straight away.
            NightAdListener listener = new NightAdListener(adType, plugin());
            listener.onAdLoaded();
            listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "test"));
            listener.onAdOpened();
            listener.onAdLeftApplication();
            listener.onAdClosed();
        }
        // VIDEO adds nothing: only BANNER and INTERSTITIAL produce events.
        assertEquals(List.of("onBannerLoaded", "onBannerFailedToLoad", "onBannerOpened", "onBannerLeftApplication", "onBannerClosed",
                "onInterLoaded", "onInterFailedToLoad", "onInterOpened", "onInterLeftApplication", "onInterClosed"), events);
    }

    @Test
    public void hostLifecycleReachesThePlugin() {
        // Lifecycle calls reach only plugins that already exist, so the plugin is created first.
        plugin();
        PluginManager pluginManager = webView.getPluginManager();
        pluginManager.onStart();
        pluginManager.onPause(false);
        pluginManager.onResume(false);
        pluginManager.onReset();
        pluginManager.onDestroy();
        // Keeps the text after the last "*** " in each message logged under the "log" tag. A
        // message without that marker would lose only its first three characters, because
        // lastIndexOf gives -1 and -1 + 4 is 3.
        List<String> logged = ShadowLog.getLogsForTag("log").stream()
                .map(log -> log.msg.substring(log.msg.lastIndexOf("*** ") + 4))
                .collect(Collectors.toList());
        // Cordova forwards each lifecycle call in the order it is made here.
        assertEquals(List.of("onStart", "onPause", "onResume", "onReset", "onDestroy"), logged);
    }
}
