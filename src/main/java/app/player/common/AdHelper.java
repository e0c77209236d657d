/*
 * Initializes the Google Mobile Ads SDK in the constructor, so a screen creates this helper before
 * it loads a banner.
 */
package app.player.common;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the Google ads SDK for a screen that shows a banner. Building one is all that is needed.
 */
public class AdHelper {
    public final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity);
    }
}
