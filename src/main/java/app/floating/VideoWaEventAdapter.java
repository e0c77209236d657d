package app.floating;

import com.welvalix.hdvideoplayer.VideoWaActivity;

import com.google.android.gms.ads.AdListener;

public class VideoWaEventAdapter extends AdListener {
    public final VideoWaActivity activity;

    public VideoWaEventAdapter(VideoWaActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onAdClosed() reacts, by asking VideoWaActivity to load an ad; the other callbacks do nothing.
     */
    @Override
    public void onAdClosed() {
        VideoWaActivity.reloadAd(activity);
    }

    @Override
    public void onAdFailedToLoad(int code) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
