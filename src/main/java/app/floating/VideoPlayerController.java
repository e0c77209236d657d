/*
 * Drives ExoPlayer playback of a list of local video files and maps gestures onto volume, screen
 * brightness, seeking and speed. The constructor builds the player, loads videoPaths[startIndex]
 * and can seek to a start position. playNext then moves currentIndex through the list and keeps
 * the playlist adapter's highlight in step. Volume and brightness feedback goes into
 * VideoActivity's static progress bar and labels, so activity must be a VideoActivity whose views
 * exist. release() must come last, because most other methods use player without a null check.
 */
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Clock;
import com.welvalix.hdvideoplayer.VideoActivity;

import app.library.VideoPlaylistAdapter;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerController {
    public static final String TAG = "VideoPlayer";
    public Window window;
    public Context context;
    public FloatingCallback activity;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    /**
     * Volume fraction from 0 to 1 last applied by adjustVolume.
     */
    public double volumeLevel;
    /**
     * Current stream volume divided by maxVolume, recomputed at the start of each adjustVolume
     * call.
     */
    public double volumeRatio;
    public Point displaySize;
    public int screenWidth;
    /**
     * Index into videoPaths of the file being played; only playNext advances it.
     */
    public int currentIndex;
    public ArrayList<String> videoPaths;
    public int startIndex;
    public int startPosition;
    public boolean paused = false;
    public boolean muted;
    public float seekStart;
    public float seekEnd;
    public boolean locked;
    /**
     * Static, so every controller shares it. Holds the system screen_brightness setting (0-255)
     * read at construction, and keeps its previous value if the setting is missing.
     */
    public static int savedBrightness;
    public AudioManager audioManager;
    public float seekOffset = 0f;
    /**
     * Music stream volume in device steps, refreshed at the start of each adjustVolume call.
     */
    public int initialVolume;
    public final int maxVolume;
    /**
     * Source most recently passed to prepare, either the start file or the file playNext moved to.
     */
    public MediaSource currentDataSource;
    public long lastUpdate;
    public int pendingSeek;
    public long lastSeekTime;
    public float seekBase = 0f;


    /**
     * paths must be non-empty and index must be a valid index into it. position is in
     * milliseconds, and 0 means play from the start.
     */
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
        // maxVolume is read once here and stays fixed for the controller's lifetime.
        this.initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A start position of 0 starts from the beginning. Any other value is passed to seekTo(...)
        // after the source is attached, and the progress view is hidden. Both branches load
        // videoPaths.get(startIndex), so startIndex must be a valid index into paths.
        if (this.startPosition == 0) {
            this.currentIndex = this.startIndex;
            this.playerView.requestFocus();
            Context ctx = this.context;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ctx);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(ctx);
            Looper myLooper = Looper.myLooper();
            // Falls back to the main looper when the constructing thread has none, so player
            // callbacks always have a looper to run on.
            Looper looper = myLooper == null ? Looper.getMainLooper() : myLooper;
            AnalyticsCollector analytics = new AnalyticsCollector(Clock.DEFAULT);
            Clock clock = Clock.DEFAULT;
            // A DefaultMediaSourceFactory is supplied to the builder, but playback uses the
            // explicit source from createDataSource passed to prepare.
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(ctx, renderersFactory, trackSelector, new DefaultMediaSourceFactory(ctx), loadControl, bandwidthMeter, analytics);
            this.player = builder.setLooper(looper).setClock(clock).build();
            this.playerView.setPlayer(this.player);
            this.playerView.setKeepScreenOn(true);
            // With play-when-ready set before prepare, playback starts on its own once enough is
            // buffered.
            this.player.setPlayWhenReady(true);
            this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.startIndex))));
            this.player.prepare(this.currentDataSource);
        } else {
            this.playerView.requestFocus();
            Context ctx = this.context;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ctx);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(ctx);
            Looper myLooper = Looper.myLooper();
            Looper looper = myLooper == null ? Looper.getMainLooper() : myLooper;
            AnalyticsCollector analytics = new AnalyticsCollector(Clock.DEFAULT);
            Clock clock = Clock.DEFAULT;
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(ctx, renderersFactory, trackSelector, new DefaultMediaSourceFactory(ctx), loadControl, bandwidthMeter, analytics);
            this.player = builder.setLooper(looper).setClock(clock).build();
            this.playerView.setPlayer(this.player);
            this.playerView.setKeepScreenOn(true);

            this.player.setPlayWhenReady(true);
            this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.startIndex))));
            this.player.prepare(this.currentDataSource);
            // The seek is issued after prepare, and startPosition is read as milliseconds, as
            // ExoPlayer's seekTo expects.
            this.player.seekTo(startPosition);
            ((VideoActivity) this.activity).setProgressVisible(false);
            this.currentIndex = this.startIndex;
        }
        // With 3 paths and startIndex 2, the start file is the last one, so the activity's next
        // control state is updated here as playNext does.
        if (this.currentIndex == this.videoPaths.size() - 1) {
            ((VideoActivity) this.activity).setNextEnabled(true);
        }
        try {
            // Reads the system brightness in 0-255 units. If the setting is missing, the exception
            // is only printed.
            savedBrightness = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The listener gets this controller and is attached last, after the player and its first
        // source are in place.
        PlaybackStateListener listener = new PlaybackStateListener(this);
        this.player.addListener(listener);
    }

    /**
     * Builds a progressive (non-adaptive) source for one URI, suited to plain files, with DRM
     * disabled. The loader checks whether to keep loading after each 1 MiB (1048576 bytes) it
     * reads.
     */
    public final MediaSource createDataSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.context, "HD video player");
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        DrmSessionManager drmManager = DrmSessionManager.DRM_UNSUPPORTED;
        return new ProgressiveMediaSource.Factory(dataSourceFactory,
                factory)
                .setDrmSessionManager(drmManager)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                .setCustomCacheKey(null)
                .setContinueLoadingCheckIntervalBytes(1048576)
                .setTag(null)
                .createMediaSource(MediaItem.fromUri(uri));
    }


    /**
     * change is a fraction of full volume added to the current ratio. For example, with maxVolume
     * 10 and volume 4, the ratio is 0.4; a change of 0.25 gives 0.65, shows 65%, and sets
     * (int)(0.65 * 10) = 6. A result outside 0..1 is ignored with no overlay shown.
     */
    public void adjustVolume(float change) {
        this.initialVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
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
                // A change within ±0.05, such as 0.03, shows the overlay but leaves the volume and
                // the displayed values unchanged.
                if (delta > 0.05 || delta < -0.05) {
                    double ratio = volumeRatio;
                    volumeLevel = ratio + delta;
                    VideoActivity.progressBar.setProgress((int) (volumeLevel * 100.0d));
                    VideoActivity.percentageText.setText(((int) (volumeLevel * 100.0d)) + "%");
                    // Flag 0 sets the volume without showing the system volume panel. The step
                    // count is truncated, not rounded.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volumeLevel * this.maxVolume), 0);
                }
            }
        }

    }


    /**
     * Milliseconds narrowed to int, which holds positions up to about 24.8 days.
     */
    public int currentPosition() {
        return (int) this.player.getCurrentPosition();
    }

    public int duration() {
        return (int) this.player.getDuration();
    }

    public String currentPath() {
        return this.videoPaths.get(this.currentIndex);
    }

    /**
     * Releases the player and then drops the reference. Once player is null, a
     * second call returns immediately.
     */
    public void release() {
        if (this.player == null) {
            return;
        }
        this.playerView.setPlayer(null);
        this.player.release();

        this.player = null;
    }

    /**
     * Converts minutes to milliseconds and seeks relative to the current position. For example,
     * 0.5 gives 30000 ms: at 10000 ms in a 120000 ms clip the target 40000 is used, but at 100000
     * ms the target 130000 exceeds 120010 and no seek happens. seekOffset accumulates even when
     * the seek is skipped or player is null.
     */
    public void seekByMinutes(float minutes) {
        float offsetMs = minutes * 60000.0f;
        this.seekOffset += offsetMs;
        if (this.player != null) {
            // Narrowing to int and then widening drops the fractional milliseconds before the
            // bounds check.
            long offset = (long) ((int) offsetMs);
            if (this.player.getCurrentPosition() + offset > 0 && this.player.getCurrentPosition() + offset < this.player.getDuration() + 10) {
                this.player.seekTo(this.player.getCurrentPosition() + offset);
            }
        }
    }

    /**
     * Advances only when the current file is not the last. For example, with 3 paths and
     * currentIndex 1, it prepares file 2, and since 2 equals size - 1, the next control state is
     * updated. VideoActivity.playlistAdapter must be non-null, because its highlight is moved to
     * currentIndex on every call.
     */
    public void playNext() {
        if (this.currentIndex < this.videoPaths.size() - 1) {
            this.currentIndex++;
            this.currentDataSource = createDataSource(Uri.fromFile(new File(this.videoPaths.get(this.currentIndex))));
            this.player.prepare(this.currentDataSource);
            ((VideoActivity) this.activity).setProgressVisible(false);
        }
        if (this.currentIndex == this.videoPaths.size() - 1) {
            ((VideoActivity) this.activity).setNextEnabled(true);
        }
        int index = this.currentIndex;
        VideoPlaylistAdapter videoPlaylistAdapter = VideoActivity.playlistAdapter;
        videoPlaylistAdapter.selectedPosition = index;
        videoPlaylistAdapter.notifyDataSetChanged();
    }

    /**
     * With rewind set, jumps back 15 seconds from the current position and ignores seconds.
     * Otherwise seconds is an absolute target, for example 90 becomes 90000 ms.
     */
    public void seekOrRewind(long seconds, boolean rewind) {
        if (rewind) {
            this.player.seekTo(this.player.getCurrentPosition() - 15000);
            return;
        }
        this.player.seekTo(1000 * seconds);
    }

    /**
     * Keeps pitch at 1.0 and changes only the speed. The parameters are replaced only when they
     * differ, but the label is updated and the speed panel hidden on every call.
     */
    public void setPlaybackSpeed(float speed, String label) {
        PlaybackParameters parameters = new PlaybackParameters(speed, 1.0f);
        if (!this.player.getPlaybackParameters().equals(parameters)) {
            this.player.setPlaybackParameters(parameters);
        }
        VideoActivity.speedText.setText(label);
        VideoActivity.speedLayout.setVisibility(View.GONE);
    }

    /**
     * level uses the 0-255 brightness scale and is set on the window as a fraction; 128 gives
     * about 0.502, shown as 50 %. Above 90 % the label reads 100 %, and below 10 % it reads 0 %,
     * but the window still gets the exact fraction; 240 shows 100 % while 0.941 is applied.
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
        // The change applies only to this window, not to the system brightness setting.
        videoPlayerController.window.setAttributes(attributes);
        // The Handler binds to the calling thread's looper, and the indicator-hiding task runs 3
        // seconds after each call.
        new Handler().postDelayed(new HideIndicatorTask(videoPlayerController), 3000L);
    }



}
