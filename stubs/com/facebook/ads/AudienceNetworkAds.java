/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not
 * rebuilt here: there is no ad server, so initializing does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty here, while the SDK's initialize sets up Audience Network.
     */
    public static void initialize(Context context) {
    }
}
