/*
 * Reacts each time the player view shows or hides its controls. While the player manager's paused
 * flag is set, a show is undone at once and the unlock button is offered in its place.
 */
package app.floating;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Keeps the player controls hidden while the screen is locked (playerManager.paused): a tap that
 * brings them up hides them again and shows the unlock button instead.
 */
public class ControllerVisibilityListener implements PlayerControlView.VisibilityListener {
    public final VideoActivity activity;

    public ControllerVisibilityListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // A null playerManager counts as unlocked, so the controls appear normally before the
        // manager exists.
        if (visibility == View.VISIBLE && activity.playerManager != null && activity.playerManager.paused) {
            activity.playerView.hideController();
            activity.unlock_button.setVisibility(View.VISIBLE);
        }
    }
}
