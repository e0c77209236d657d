/*
 * Reuses the indicator-hiding run() unchanged; only the constructor differs, taking the activity
 * and passing no controller.
 */
package app.floating;

import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Hides the volume bar, its label and its percentage that the volume keys showed: the same views
 * a gesture's indicator uses.
 */
public class HideVolumeTask extends HideIndicatorTask {

    public HideVolumeTask(VideoActivity activity) {
        super(null);
    }
}
