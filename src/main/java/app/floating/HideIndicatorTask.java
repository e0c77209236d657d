/*
 * Runs later from a Handler to clear the gesture indicator. It touches only VideoActivity's static
 * views, so it needs no activity instance.
 */
package app.floating;

import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Hides the indicator (bar, label and percentage) that a gesture on the player showed.
 */
public class HideIndicatorTask implements Runnable {

    public HideIndicatorTask(VideoPlayerController controller) {
    }

    @Override
    public void run() {
        VideoActivity.progressBar.setVisibility(View.GONE);
        VideoActivity.playerTypeText.setVisibility(View.GONE);
        VideoActivity.percentageText.setVisibility(View.GONE);
    }
}
