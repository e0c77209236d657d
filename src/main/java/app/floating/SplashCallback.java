/*
 * Reacts to ad events for a splash activity. Closing an ad calls
 * SplashscreenActivity.reloadInterstitialAd for the stored activity, while load failures, opens
 * and clicks are ignored.
 */
package app.floating;

import com.welvalix.hdvideoplayer.SplashscreenActivity;

import com.google.android.gms.ads.AdListener;

public class SplashCallback extends AdListener {
    public final SplashscreenActivity activity;

    public SplashCallback(SplashscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        SplashscreenActivity.reloadInterstitialAd(this.activity);
    }

    @Override
    public void onAdFailedToLoad(int code) {
    }

    @Override
    public void onAdOpened() { }

    @Override
    public void onAdClicked() { }
}
