/*
 * Runnable that takes VideoActivity's static snapshot view out of the layout by setting it to GONE
 * each time it runs.
 */
package app.floating;

import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

public class HideOverlayTask implements Runnable {

    public HideOverlayTask(VideoPlayerController controller) {
    }

    @Override
    public void run() {
        VideoActivity.snapshotView.setVisibility(View.GONE);
    }
}
