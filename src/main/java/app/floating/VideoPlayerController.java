package app.floating;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welvalix.hdvideoplayer.VideoActivity;

import app.library.VideoPlaylistAdapter;

import e.e.a.b.b2.h;
import e.e.a.b.b2.u;
import e.e.a.b.b2.z;
import e.e.a.b.c2.e_2;
import e.e.a.b.c2.f_2;
import e.e.a.b.f0;
import e.e.a.b.o1.c_2;
import e.e.a.b.s;
import e.e.a.b.s1.l;
import e.e.a.b.v;
import e.e.a.b.w;
import e.e.a.b.x1.k;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Wraps one player bound to a PlayerView and a list of video paths. The volume, brightness and
 * seek helpers write straight into VideoActivity's static views, so that screen must be set up
 * first.
 */
public class VideoPlayerController {
    public static final String TAG = "VideoPlayer";
    public Window window;
    public Context context;
    public FloatingCallback activity;
    public e.e.a.b.j1 player;
    public PlayerView playerView;
    public double volumeLevel;
    public double volumeRatio;
    public Point displaySize;
    public int screenWidth;
    public int currentIndex;
    public ArrayList<String> videoPaths;
    public int startIndex;
    public int startPosition;
    public boolean paused = false;
    public boolean muted;
    public float seekStart;
    public float seekEnd;
    public boolean locked;
    public static int savedBrightness;
    public AudioManager audioManager;
    public float seekOffset = 0f;
    public int initialVolume;
    public final int maxVolume;
    public k currentDataSource;
    public long lastUpdate;
    public int pendingSeek;
    public long lastSeekTime;
    public float seekBase = 0f;


    public VideoPlayerController(PlayerView playerView, Context context, String path, ArrayList<String> paths, int index,
                                 FloatingCallback activity, Window window, int position) {
        this.playerView = playerView;
        this.context = context;
        this.activity = activity;
        this.videoPaths = paths;
        this.startIndex = index;
        this.window = window;
        this.startPosition = position;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is AudioManager.STREAM_MUSIC. maxVolume is read once here and stays fixed for
        // the controller's lifetime.
        this.initialVolume = audioManager.getStreamVolume(3);
        this.maxVolume = audioManager.getStreamMaxVolume(3);
        // A start position of 0 starts from the beginning. Any other value is passed to e(...)
        // after the source is attached, and the progress view is hidden. Both branches load
        // videoPaths.get(startIndex), so startIndex must be a valid index into paths.
        if (this.startPosition == 0) {
            this.currentIndex = this.startIndex;
            this.playerView.requestFocus();
            Context ctx = this.context;
            f0 renderersFactory = new f0(ctx);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
            e.e.a.b.d0 loadControl = new e.e.a.b.d0();
            u bandwidthMeter = u.c(ctx);
            Looper myLooper = Looper.myLooper();
            // Falls back to the main looper when the constructing thread has none.
            Looper looper = myLooper == null ? Looper.getMainLooper() : myLooper;
            c_2 analytics = new c_2(f_2.a);
            f_2 clock = f_2.a;
            e_2.p(true);
            this.player = new e.e.a.b.j1(ctx, renderersFactory, trackSelector, loadControl, bandwidthMeter, analytics, clock, looper);
            this.playerView.setPlayer(this.player);
            this.playerView.setKeepScreenOn(true);
            this.player.S(true);
            k extractorMediaSource = this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.startIndex))));
            this.player.i(extractorMediaSource);
        } else {
            this.playerView.requestFocus();
            Context ctx = this.context;
            f0 renderersFactory = new f0(ctx);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
            e.e.a.b.d0 loadControl = new e.e.a.b.d0();
            u bandwidthMeter = u.c(ctx);
            Looper myLooper = Looper.myLooper();
            Looper looper = myLooper == null ? Looper.getMainLooper() : myLooper;
            c_2 analytics = new c_2(f_2.a);
            f_2 clock = f_2.a;
            e_2.p(true);
            this.player = new e.e.a.b.j1(ctx, renderersFactory, trackSelector, loadControl, bandwidthMeter, analytics, clock, looper);
            this.playerView.setPlayer(this.player);
            this.playerView.setKeepScreenOn(true);

            this.player.S(true);
            k extractorMediaSource2 = this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.startIndex))));
            this.player.i(extractorMediaSource2);
            this.player.e(startPosition);
            ((VideoActivity) this.activity).setProgressVisible(false);
            this.currentIndex = this.startIndex;
        }
        // When the starting item is already the last in the list, setNextEnabled(true) is called
        // right away.
        if (this.currentIndex == this.videoPaths.size() - 1) {
            ((VideoActivity) this.activity).setNextEnabled(true);
        }
        // Stores the system brightness setting in a static field. If the setting is missing, the
        // exception is only logged and the earlier static value stays.
        try {
            savedBrightness = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        e.e.a.b.j1 exoPlayer = this.player;
        // The listener is wrapped and added with addIfAbsent, after q() has been called on the
        // player.
        PlaybackStateListener listener = new PlaybackStateListener(this);
        exoPlayer.q();
        exoPlayer.c.h.addIfAbsent(new w(listener));
    }

    /**
     * Builds a media source for a local file URI. The string and the 1048576 value (1 MiB) are
     * passed through as given.
     */
    public final k createDataSource(Uri uri) {
        e.e.a.b.b2.w dataSourceFactory = new e.e.a.b.b2.w(this.context, "HD video player");
        l factory = new l();
        e.e.a.b.r1.c_2<Object> drmManager = e.e.a.b.r1.c_2.a;
        return new e.e.a.b.x1.b0(uri,
                dataSourceFactory,
                factory,
                drmManager,
                new z(),
                null,
                1048576,
                null);
    }


    /**
     * change is a fraction of full volume added to the current ratio. Example: max 15, current 6
     * gives ratio 0.4; a change of 0.1 gives level 0.5, so the bar shows 50% and the stream is set
     * to (int)(0.5*15) = 7. If the result falls outside 0..1, nothing happens at all.
     */
    public void adjustVolume(float change) {
        this.initialVolume = this.audioManager.getStreamVolume(3);
        double current = initialVolume;
        double max = (double) this.maxVolume;
        this.volumeRatio = current / max;
        double delta = (double) change;
        if (volumeRatio + delta <= 1.0d) {
            if (volumeRatio + delta >= 0.0d) {
                VideoActivity.progressBar.setVisibility(View.VISIBLE);
                VideoActivity.playerTypeText.setVisibility(View.VISIBLE);
                VideoActivity.percentageText.setVisibility(View.VISIBLE);
                VideoActivity.playerTypeText.setText("Volume");
                // Changes within ±0.05 show the indicator but leave the volume and the text
                // untouched.
                if (delta > 0.05 || delta < -0.05) {
                    double ratio = volumeRatio;
                    volumeLevel = ratio + delta;
                    VideoActivity.progressBar.setProgress((int) (volumeLevel * 100.0d));
                    VideoActivity.percentageText.setText(((int) (volumeLevel * 100.0d)) + "%");
                    audioManager.setStreamVolume(3, (int) (volumeLevel * this.maxVolume), 0);
                }
            }
        }

    }


    /**
     * Narrows the long value to int.
     */
    public int currentPosition() {
        return (int) this.player.r0();
    }

    public int duration() {
        return (int) this.player.getDuration();
    }

    public String currentPath() {
        return this.videoPaths.get(this.currentIndex);
    }

    /**
     * Takes the player apart step by step and then drops the reference. Once player is null, a
     * second call returns immediately.
     */
    public void release() {
        if (this.player == null) {
            return;
        }
        // The view lets go of the player before the player itself is taken apart.
        this.playerView.setPlayer(null);
        e.e.a.b.j1 exoPlayer = this.player;
        exoPlayer.q();
        s noisyManager = exoPlayer.n;
        if (noisyManager.c) {
            noisyManager.a.unregisterReceiver(noisyManager.b);
            noisyManager.c = false;
        }
        exoPlayer.p.a = false;
        exoPlayer.q.a = false;
        v audioFocus = exoPlayer.o;
        audioFocus.c = null;
        audioFocus.a();
        e.e.a.b.j0 playerImpl = exoPlayer.c;
        String hash = Integer.toHexString(System.identityHashCode(playerImpl));
        String deviceInfo = e.e.a.b.c2.n0.DEVICE_DEBUG_INFO;
        String modules = e.e.a.b.q0.b();
        String.valueOf(hash).length();
        String.valueOf(deviceInfo).length();
        String.valueOf(modules).length();
        e.e.a.b.p0 internal = playerImpl.f;
        // The wait happens under the internal object's lock. wait() releases that lock, and the
        // loop re-checks x after every wake-up so a spurious wake-up cannot end the wait early.
        synchronized (internal) {
            if (!internal.x && internal.i.isAlive()) {
                internal.h.c(7);
                boolean interrupted = false;
                // wait until the playback thread has finished releasing
                while (!internal.x) {
                    try {
                        internal.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                // An interrupt during the wait is not lost: the flag is set again once the wait is
                // over.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        playerImpl.e_4.removeCallbacksAndMessages(null);
        playerImpl.t = playerImpl.g(false, false, false, 1);
        exoPlayer.j();
        Surface surface = exoPlayer.t;
        // The surface is released only when u_2 is set; otherwise only the reference is dropped.
        if (surface != null) {
            if (exoPlayer.u_2) {
                surface.release();
            }
            exoPlayer.t = null;
        }
        k mediaSource = exoPlayer.D;
        if (mediaSource != null) {
            mediaSource.c(exoPlayer.m_2);
            exoPlayer.D = null;
        }
        if (exoPlayer.I) {
            throw null;
        }
        h bandwidthMeter = exoPlayer.l;
        c_2 analytics = exoPlayer.m_2;
        ((u) bandwidthMeter).c.a(analytics);
        exoPlayer.E = Collections.emptyList();

        // After this the other methods, apart from seekByMinutes, would dereference null, so they
        // must not run after release().
        this.player = null;
    }

    /**
     * Converts minutes to milliseconds: 0.5 becomes 30000. seekOffset grows on every call, even
     * when the jump is not applied. The target must be above 0 and below duration + 10, or nothing
     * moves.
     */
    public void seekByMinutes(float minutes) {
        float offsetMs = minutes * 60000.0f;
        this.seekOffset += offsetMs;
        if (this.player != null) {
            // The cast through int drops fractional milliseconds.
            long offset = (long) ((int) offsetMs);
            if (this.player.r0() + offset > 0 && this.player.r0() + offset < this.player.getDuration() + 10) {
                e.e.a.b.j1 activePlayer = this.player;
                activePlayer.e(activePlayer.r0() + offset);
            }
        }
    }

    /**
     * Moves forward only while not on the last item.
     */
    public void playNext() {
        if (this.currentIndex < this.videoPaths.size() - 1) {
            this.currentIndex++;
            k extractorMediaSource = this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.currentIndex))));
            this.player.i(extractorMediaSource);
            ((VideoActivity) this.activity).setProgressVisible(false);
        }
        if (this.currentIndex == this.videoPaths.size() - 1) {
            ((VideoActivity) this.activity).setNextEnabled(true);
        }
        // The adapter's selected position is updated and refreshed even when the index did not
        // move.
        int index = this.currentIndex;
        VideoPlaylistAdapter videoPlaylistAdapter = VideoActivity.playlistAdapter;
        videoPlaylistAdapter.selectedPosition = index;
        videoPlaylistAdapter.a.a();
    }

    /**
     * With rewind set, seconds is ignored and the move is always 15000 back from the current
     * position. Otherwise seconds becomes an absolute target: 90 becomes 90000.
     */
    public void seekOrRewind(long seconds, boolean rewind) {
        if (rewind) {
            e.e.a.b.j1 activePlayer = this.player;
            activePlayer.e(activePlayer.r0() - 15000);
            return;
        }
        this.player.e(1000 * seconds);
    }

    /**
     * The new parameters are applied only when they differ from the current ones. The label is
     * always set and the speed layout is always hidden.
     */
    public void setPlaybackSpeed(float speed, String label) {
        e.e.a.b.y0 parameters = new e.e.a.b.y0(speed, 1.0f, false);
        e.e.a.b.j1 exoPlayer = this.player;
        exoPlayer.q();
        e.e.a.b.j0 playerImpl = exoPlayer.c;
        if (!playerImpl.s.equals(parameters)) {
            playerImpl.r++;
            playerImpl.s = parameters;
            playerImpl.f.h.b(4, parameters).sendToTarget();
            playerImpl.p(listener -> e.e.a.b.j0.m(parameters, listener));
        }
        VideoActivity.speedText.setText(label);
        VideoActivity.speedLayout.setVisibility(View.GONE);
    }

    /**
     * level is on the 0–255 scale: 128 becomes 0.502 and shows "50 %". Above 90% the indicator
     * shows 100, below 10% it shows 0, while the window gets the exact value.
     */
    public static void setBrightness(VideoPlayerController videoPlayerController, Context context, int level) {
        VideoActivity.progressBar.setVisibility(View.VISIBLE);
        VideoActivity.playerTypeText.setVisibility(View.VISIBLE);
        VideoActivity.percentageText.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attributes = videoPlayerController.window.getAttributes();
        attributes.screenBrightness = ((float) level) / 255.0f;
        if (videoPlayerController.window.getAttributes().screenBrightness <= 1.0f && videoPlayerController.window.getAttributes().screenBrightness >= 0.0f) {
            VideoActivity.playerTypeText.setText("Brightness");
            float percent = attributes.screenBrightness * 100.0f;
            if (percent > 90.0f) {
                VideoActivity.progressBar.setProgress(100);
                VideoActivity.percentageText.setText("100 %");
                VideoActivity.playerTypeText.setText("Brightness");
            } else if (percent < 10.0f) {
                VideoActivity.progressBar.setProgress(0);
                VideoActivity.percentageText.setText("0 %");
                VideoActivity.playerTypeText.setText("Brightness");
            } else {
                VideoActivity.percentageText.setText(((int) (attributes.screenBrightness * 100.0f)) + " %");
                VideoActivity.progressBar.setProgress((int) (attributes.screenBrightness * 100.0f));
            }
        }
        // The attributes are written back even when the range check failed, as happens for levels
        // outside 0–255.
        videoPlayerController.window.setAttributes(attributes);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // The indicator is hidden after 3 s.
        new Handler().postDelayed(new HideIndicatorTask(videoPlayerController), 3000L);
    }



}
