/*
 * Turns the player's state callbacks into the VideoActivity's progress indicator and retry button,
 * and moves playback to the controller's next file when one ends. It reaches the activity through
 * the controller, so one listener serves exactly one controller and its screen.
 */
package app.floating;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Follows the player of one controller: buffering shows the progress, ready hides it, the end of
 * a file moves on to the next one, and an error shows the retry button.
 */
public class PlaybackStateListener implements Player.Listener {
    public final VideoPlayerController controller;

    public PlaybackStateListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The controller's activity is cast to VideoActivity, so this listener expects a
        // controller created for that screen.
        VideoActivity activity = (VideoActivity) controller.activity;
        if (state == Player.STATE_BUFFERING) {
            activity.setProgressVisible(true);
        } else if (state == Player.STATE_READY) {
            activity.setProgressVisible(false);
            // A retry that succeeds passes through READY, so this is where the retry button from
            // an earlier error goes away.
            activity.retryButton.setVisibility(View.GONE);
        } else if (state == Player.STATE_ENDED) {
            // playNext stays on the last file and only disables the next button there.
            controller.playNext();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        VideoActivity activity = (VideoActivity) controller.activity;
        // The progress is hidden here too, because an error can arrive during buffering, and no
        // READY follows to hide it.
        activity.setProgressVisible(false);
        activity.retryButton.setVisibility(View.VISIBLE);
    }
}
