// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports "no fill" to its listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every ad of the stand-in shares: its placement, its listener and a load that never fills. */
abstract class UnfilledAd<L extends AdListener> implements Ad {

    private final String placementId;
    private L adListener;

    UnfilledAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Never loads: the listener hears "no fill" on the main thread. */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Always false here, whereas the SDK reports true once a load succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
