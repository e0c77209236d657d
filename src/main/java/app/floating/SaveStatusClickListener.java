/*
 * Click handler that starts SaveStatusActivity and, right after, shows the shared interstitial ad
 * if it has finished loading.
 */
package app.floating;

import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.SaveStatusActivity;

public class SaveStatusClickListener implements View.OnClickListener {
    public final MusicPlayerActivity activity;

    public SaveStatusClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SaveStatusActivity.class);
        activity.startActivity(intent);
        InterstitialAd ad = MusicPlayerActivity.interstitialAd;
        // If the ad is null or still loading, the screen opens without an ad. After a shown ad is
        // dismissed, InterstitialAdCallback loads the next one.
        if (ad != null && ad.isAdLoaded()) {
            MusicPlayerActivity.interstitialAd.show();
        }
    }
}
