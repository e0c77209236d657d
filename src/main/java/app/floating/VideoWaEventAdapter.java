package app.floating;

import com.welvalix.hdvideoplayer.VideoWaActivity;

import e.e.a.c.a.c_2;

public class VideoWaEventAdapter extends c_2 {
    public final VideoWaActivity activity;

    public VideoWaEventAdapter(VideoWaActivity activity) {
        this.activity = activity;
    }

    /**
     * Only b() reacts, by asking VideoWaActivity to load an ad; the other callbacks do nothing.
     */
    @Override
    public void b() {
        VideoWaActivity.loadAdFor(activity);
    }

    @Override
    public void c(int code) {
    }

    @Override
    public void g() {
    }

    @Override
    public void h() {
    }
}
