/*
 * Handles only load failure for DetailActivity's Google native ad, logging the numeric error code
 * under the activity's tag. Other ad events keep the base class's empty behaviour.
 */
package app.player.common;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.welvalix.hdvideoplayer.DetailActivity;

/**
 * The folder screen's native ad listener: a failed load is only logged, the screen goes on without
 * the ad.
 */
public class AdLoadListener extends AdListener {
    public final DetailActivity activity;

    public AdLoadListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("DetailActivity", "Native ad failed to load: " + errorCode);
    }
}
