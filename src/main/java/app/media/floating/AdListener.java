/*
 * Logs the outcome of MainActivity's native banner ad under the activity's tag. The click,
 * impression and media callbacks are required by NativeAdListener and do nothing.
 */
package app.media.floating;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.welvalix.hdvideoplayer.MainActivity;

/**
 * Listener of MainActivity's native banner ad. A failed load leaves the screen as it is.
 */
public class AdListener implements NativeAdListener {
    public final MainActivity activity;

    public AdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the SDK's error message is logged; no new load is started.
        Log.d("MainActivity", "Native banner ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The placement id identifies which banner loaded in the log.
        Log.d("MainActivity", "Native banner ad loaded: " + ad.getPlacementId());
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
