// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports "no fill" to its listener.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
