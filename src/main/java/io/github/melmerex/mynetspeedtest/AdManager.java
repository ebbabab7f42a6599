/*
 * Starts App Center analytics and crash reporting and keeps one Facebook Audience Network
 * interstitial in static fields that every caller shares. init starts App Center, then for any
 * placement other than 3 calls loadInterstitial. loadInterstitial builds the ad for placement 1 or
 * for the second id, and attaches a listener. The listener passes load, error, click and
 * impression callbacks to Analytics through trackEvent, and reloads the ad after it is dismissed.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class AdManager {
     /**
      * Replaced on each loadInterstitial call; the dismissal callback reloads whatever ad this
      * field holds at that moment, not necessarily the ad it was attached to.
      */
     static InterstitialAd interstitialAd;
    static InterstitialAdListener adListener;

    /**
     * Does nothing if no ad has been created yet.
     */
    static void destroyAd() {
        if (interstitialAd!=null){
            interstitialAd.destroy();
        }
    }

    static void init(Application application, Context context, int placement) {
        AppCenter.start(application, "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
        // placement 3 skips the interstitial setup
        if (placement != 3) {
            loadInterstitial(context,placement);
        }
    }

    static void loadInterstitial(Context context, int placement) {
        // Placement 1 picks the first id; any other value, including 2 from Smartest, picks the
        // second.
        interstitialAd = new InterstitialAd(context, (placement == 1) ? "YOUR_PLACEMENT_ID_1" : "YOUR_PLACEMENT_ID_2");
        adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdManager.trackEvent("Ad_FailedToLoad");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdManager.trackEvent("Ad_Loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.trackEvent("Ad_Opened");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdManager.trackEvent("Ad_Impression");
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
    }
    static void trackEvent(String s) {
        Analytics.trackEvent(s);
    }

    static void  doNothing(){
//do nothing
    }
}
