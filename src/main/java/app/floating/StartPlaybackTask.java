/*
 * Runnable that starts a TextureVideoPlayer's MediaPlayer, first seeking to the stored position in
 * milliseconds.
 */
package app.floating;

public class StartPlaybackTask implements Runnable {
    public final TextureVideoPlayer player;
    public final int position;

    public StartPlaybackTask(TextureVideoPlayer player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public void run() {
        int position = this.position;
        // A position of 0 skips the seek, and playback resumes from wherever the player already
        // is.
        if (position != 0) {
            this.player.mediaPlayer.seekTo(position);
        }
        this.player.mediaPlayer.start();
    }
}
