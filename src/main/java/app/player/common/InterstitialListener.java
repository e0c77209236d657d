/*
 * Keeps an interstitial ready for the image pager: each time an ad closes, ImageWaActivity's
 * static method requests a fresh one, because a shown interstitial cannot be shown again.
 */
package app.player.common;

import com.google.android.gms.ads.AdListener;
import com.welvalix.hdvideoplayer.ImageWaActivity;

/**
 * The image pager's interstitial listener: once an ad is closed, the next one is requested.
 */
public class InterstitialListener extends AdListener {
    public final ImageWaActivity activity;

    public InterstitialListener(ImageWaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        ImageWaActivity.requestNewInterstitial(activity);
    }
}
