/*
 * Reacts to interstitial ad events for MusicPlayerActivity, and only dismissal does any work. On
 * dismissal it forwards a pending request to open the status screen to the activity's handler,
 * then starts loading the next ad into the shared static interstitial slot. Every other callback
 * leaves state untouched.
 */
package app.floating;

import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.welvalix.hdvideoplayer.MusicPlayerActivity;

public class InterstitialAdCallback implements InterstitialAdListener {

    public final MusicPlayerActivity activity;

    public InterstitialAdCallback(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Runs once the user closes the ad, so the status screen opens only after the ad is gone.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Opens the status screen if it was requested before the ad was shown
        if (activity.openStatusAfterAd) {
            Message msg = new Message();
            // Code 1113 is the one SaveStatusHandler.handleMessage acts on by starting
            // SaveStatusActivity.
            msg.what = 1113;
            // The flag is cleared before sending so a later dismissal does not open the screen
            // again. It is cleared even when handler is null, and the request is then dropped.
            activity.openStatusAfterAd = false;
            Handler handler = activity.handler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        // Preload the next interstitial
        InterstitialAd interstitialAd = MusicPlayerActivity.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String t = activity.logTag;
        String msg = adError.getErrorMessage();
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
