package app.floating;

import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Hides the volume bar, its label and its percentage that the volume keys showed.
 */
public class HideVolumeTask implements Runnable {

    public HideVolumeTask(VideoActivity activity) {
    }

    @Override
    public void run() {
        VideoActivity.progressBar.setVisibility(View.GONE);
        VideoActivity.playerTypeText.setVisibility(View.GONE);
        VideoActivity.percentageText.setVisibility(View.GONE);
    }
}
