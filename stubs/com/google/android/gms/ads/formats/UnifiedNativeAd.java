// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports its failure to the ad listener.
package com.google.android.gms.ads.formats;

/** A loaded native ad; the stand-in never delivers one. */
public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
