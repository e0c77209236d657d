/*
 * Handles the native ad callbacks for ThankActivity by writing into that activity's public fields.
 * onAdLoaded accepts only the ad object held in activity.nativeAd. It inflates the ad layout into
 * the screen's container and fills the title, body and button from the ad. Finally it registers
 * the views so the ad library tracks clicks and impressions on them. onError only logs the
 * failure, and clicks, impressions and media downloads need no handling.
 */
package videoplayer.app.core;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.welvalix.hdvideoplayer.R;
import com.welvalix.hdvideoplayer.ThankActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad listener of ThankActivity. A loaded ad is laid out in the screen's ad frame; a failed
 * one leaves the screen as it is.
 */
public class ThankAdListener implements NativeAdListener {
    public final ThankActivity activity;

    public ThankAdListener(ThankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("ThankActivity", "Native ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = activity.nativeAd;
        // Only the ad this screen asked for is shown.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Clears any earlier view registration of this ad before it is registered again below.
        nativeAd.unregisterView();
        activity.nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        activity.adContainer = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.native_ad_layout, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(activity.adContainer);

        TextView title = activity.adContainer.findViewById(R.id.native_ad_title);
        TextView body = activity.adContainer.findViewById(R.id.native_ad_body);
        Button callToAction = activity.adContainer.findViewById(R.id.native_ad_call_to_action);
        MediaView media = activity.adContainer.findViewById(R.id.native_ad_media);
        title.setText(nativeAd.getAdvertiserName());
        body.setText(nativeAd.getAdBodyText());
        callToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Only the title and the button are clickable; the body and the media view are left out of
        // the list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        nativeAd.registerViewForInteraction(activity.adContainer, media, clickableViews);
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
