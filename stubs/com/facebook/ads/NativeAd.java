// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), for builds and runs without it:
// no ad is ever loaded or shown; a load request reports "no fill" to its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Nothing is loaded, so the views never show an ad or report a click. */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
