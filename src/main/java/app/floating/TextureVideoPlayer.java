/*
 * Plays one video file in a loop into a TextureView through a MediaPlayer. The constructor
 * prepares and starts playback at once, but frames are drawn only after the texture becomes
 * available and a Surface is attached. While playing, each texture update records the current
 * position. When the texture is destroyed, the player and surface are released and mediaPlayer is
 * left null.
 */
package app.floating;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoPlayer implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener,
        SurfaceTexture.OnFrameAvailableListener {
    public String path;
    /**
     * Last known playback position in milliseconds, updated only while the player is playing.
     */
    public int position;
    public MediaPlayer mediaPlayer;
    public TextureView textureView;
    public Surface surface;

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Called for each new frame drawn into the texture, so position tracks playback closely.
     */
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        MediaPlayer player = this.mediaPlayer;
        if (player != null && player.isPlaying()) {
            this.position = this.mediaPlayer.getCurrentPosition();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        // Makes the clip repeat from the start when it reaches the end.
        mediaPlayer.setLooping(true);
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture in a Surface the MediaPlayer can render into. Until this runs, audio
        // can play but no video appears.
        surface = new Surface(surfaceTexture);
        this.mediaPlayer.setSurface(surface);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stopPlayback();
        // The surface made for this texture goes with it.
        if (surface != null) {
            surface.release();
        }
        // Returning true tells TextureView it may release the SurfaceTexture itself, because
        // nothing renders into it after this.
        return true;
    }

    public TextureVideoPlayer(TextureView textureView, String path) {
        this.path = path;
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.reset();
        this.mediaPlayer.setOnPreparedListener(this);
        try {
            this.mediaPlayer.setDataSource(this.path);
            // prepare() blocks until the file is ready. A bad path or unsupported file is only
            // printed, and the player is left unprepared without the caller being told.
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayback() {
        MediaPlayer player = this.mediaPlayer;
        // A paused or unstarted player is released too; only a playing one needs stopping first.
        if (player != null) {
            if (player.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            // Nulling the field makes a second call do nothing and lets onSurfaceTextureUpdated
            // skip a released player.
            this.mediaPlayer = null;
        }
    }
}
