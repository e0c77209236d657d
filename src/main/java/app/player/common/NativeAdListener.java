/*
 * Receives the Google native ad for DetailActivity and checks whether the activity still exists.
 */
package app.player.common;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.welvalix.hdvideoplayer.DetailActivity;

/**
 * Receives the folder screen's native ad. An ad that arrives after the screen is gone is released
 * at once, so it does not leak.
 */
public class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final DetailActivity activity;

    public NativeAdListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        // isDestroyed is true after onDestroy, which covers a load that finishes after the user
        // has left the screen.
        if (activity.isDestroyed()) {
            ad.destroy();
        }
    }
}
