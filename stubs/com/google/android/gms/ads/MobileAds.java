// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports its failure to the ad listener.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /**
     * Does nothing here, whereas the SDK starts itself up on this call.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
