/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here. There is no ad server, so every request is answered through the listener's
 * onError with an error that says no ad is available.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;

    /**
     * The context is dropped here, while the SDK keeps it to load and show the ad.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, new AdError("No ad is available for " + placementId));
        }
    }

    /**
     * Empty here, while the SDK's destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
