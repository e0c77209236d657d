/*
 * Drives VideoActivity under Robolectric through the ways it is opened and the controls it offers.
 * Before each test createFiles writes a.mp4, b.mp4 and c.mp4 of 64 bytes into Movies on external
 * storage and hands that root to StartRun.device. start records each controller so releasePlayers
 * can free every player afterwards. ExoPlayer decodes nothing here, so givenLength swaps in a
 * silent source of known length, and settle, idle and run advance the playback and main loopers by
 * hand. Helpers tap real adapter rows to obtain the same intents the app's lists send.
 */
package com.welvalix.hdvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.SilenceMediaSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.floating.RecentFavoritesDatabase;
import app.floating.ViewState;
import app.library.VideoAdapter;
import app.library.VideoListAdapter;
import app.player.AllVideosFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the list rows sit on. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every controller built by start or by a test is added, so releasePlayers reaches the players
     * of all activities a test opened, not just the last.
     */
    private final List<ActivityController<VideoActivity>> started = new ArrayList<>();
    /**
     * Rebuilt before each test and sent as both name_list and Vname, so the two lists always match
     * and index with durations.
     */
    private ArrayList<String> paths;
    /**
     * One length per file, matched to paths by index.
     */
    private final ArrayList<String> durations = new ArrayList<>(Arrays.asList("00:10", "00:20", "00:30"));

    @Before
    public void createFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The result is ignored because the folder may already exist from an earlier test.
        dir.mkdirs();
        paths = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Sixty-four zero bytes hold no decodable video, which is why the player fails in
                // playerStatesShowProgressRetryAndGoOnAtTheEnd.
                out.write(new byte[64]);
            }
            paths.add(file.getPath());
        }
        // Called after the files are written, so they are in place before device sets up the media
        // provider over this root.
        StartRun.device(Environment.getExternalStorageDirectory());
    }

    @After
    public void releasePlayers() {
        for (ActivityController<VideoActivity> c : started) {
            // Skipped when onDestroy has already cleared playerManager, as at the end of
            // pauseResumeStopComeBackAndRelease.
            if (c.get().playerManager != null) {
                c.get().playerManager.release();
            }
        }
    }

    /** The extras of VideoListAdapter's rows; pager, favourites and folder send these keys too. */
    private Intent intent(int code, int position) {
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("intent_code", code);
        // position indexes paths, so videopath and position always name the same file.
        intent.putExtra("videopath", paths.get(position));
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("name_list", paths);
        intent.putStringArrayListExtra("Dura", durations);
        intent.putStringArrayListExtra("Vname", paths);
        return intent;
    }

    /** Taps a view of a row the adapter binds, as a user does, and returns the intent it starts. */
    private <H extends RecyclerView.ViewHolder> Intent tap(RecyclerView.Adapter<H> adapter, int row, int id) {
        // A bare FrameLayout is enough as parent because the holder is only bound and clicked,
        // never attached.
        H holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        holder.itemView.findViewById(id).performClick();
        // Null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The recent header's tap, over rows as onBackPressed stores them: path, position and seconds. */
    private Intent fromRecentHeader(int... rows) {
        // Arguments come three at a time: a paths index, a position in ms and a length in seconds;
        // (0, 42000, 65) stores a.mp4 at 42 s of 65 s.
        for (int i = 0; i < rows.length; i += 3) {
            ContentValues row = new ContentValues();
            row.put("recent_list", paths.get(rows[i]));
            row.put("current", rows[i + 1]);
            row.put("duration", rows[i + 2]);
            new RecentFavoritesDatabase(app).getWritableDatabase().insert("recent", null, row);
        }
        // Row 0 of an empty VideoListAdapter is tapped for its ll_recent_added view.
        return tap(new VideoListAdapter(host, new ArrayList<>(), null), 0, R.id.ll_recent_added);
    }

    private VideoActivity start(Intent intent) {
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        started.add(c);
        // Fifty ms on the main looper let work posted during setup run before the test asserts.
        idle(Duration.ofMillis(50));
        return c.get();
    }

    private static void idle(Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
    }

    /** ExoPlayer decodes nothing here: the player gets a known length, paused. */
    private static SimpleExoPlayer givenLength(VideoActivity a, long ms) {
        SimpleExoPlayer player = a.playerManager.player;
        // Paused first, so preparing the new source does not start playback and move the position.
        player.setPlayWhenReady(false);
        // SilenceMediaSource takes microseconds: 120000 ms becomes 120000000 µs.
        player.setMediaSource(new SilenceMediaSource(ms * 1000));
        player.prepare();
        settle(player);
        return player;
    }

    private static void settle(SimpleExoPlayer player) {
        // Playback looper first, then main, so what the player did on its own thread reaches the
        // main-thread listeners within one call.
        shadowOf(player.getPlaybackLooper()).idle();
        shadowOf(getMainLooper()).idle();
    }

    private static void click(VideoActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs whatever the click handler posted.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(VideoActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The retriever hands out copies of its frames, told apart by width. */
    private static int previewWidth() {
        // Works because the test adds frames of distinct widths: 4 for frame 0 and 16 for the
        // frame at 24 s.
        return ((BitmapDrawable) VideoActivity.seekImage.getDrawable()).getBitmap().getWidth();
    }

    private static void drag(View view, float x, float fromY, float toX, float toY) {
        // One start time with down, move and up 50 ms apart forms a single gesture with one move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void eachIntentCodePlaysTheGivenFileFromItsStart() {
        // 1 from the video list (44 from the status pager alike): from 0.
        VideoActivity a = start(intent(1, 1));
        // Code 1 hands over the whole list, so position 1 plays b.mp4 at 0 ms.
        assertEquals(paths.get(1), a.playerManager.currentPath());
        assertEquals(paths, VideoActivity.playlistAdapter.videoPaths);
        assertEquals(0, a.playerManager.currentPosition());
        // b.mp4 is index 1 of three, so a next file exists.
        assertTrue(a.nextButton.isEnabled());

        // 345 from a favourites' row (durations stored in seconds): every favourite, in order.
        List<ViewState> favourites = new ArrayList<>();
        // Stored lengths of 65 s and 120 s come back formatted as "01:05" and "02:00".
        for (int seconds : new int[]{65, 120}) {
            ViewState favourite = new ViewState();
            favourite.path = paths.get(favourites.size());
            favourite.duration = seconds;
            favourites.add(favourite);
        }
        // Row 1 of the two favourites is tapped, so b.mp4 plays and the playlist holds only the
        // favourites.
        a = start(tap(new VideoAdapter(host, favourites), 1, R.id.ll_video_layout));
        assertEquals(paths.get(1), a.playerManager.currentPath());
        assertEquals(paths.subList(0, 2), VideoActivity.playlistAdapter.videoPaths);
        assertEquals(Arrays.asList("01:05", "02:00"), VideoActivity.playlistAdapter.durations);
        // prev and next move within the favourites, not the three files.
        click(a, R.id.btn_prev);
        assertEquals(paths.get(0), a.playerManager.currentPath());
        click(a, R.id.btn_next);
        assertEquals(paths.get(1), a.playerManager.currentPath());

        // 2 from the recent header resumes at "current".
        a = start(fromRecentHeader(0, 42000, 65));
        assertEquals(paths.get(0), a.playerManager.currentPath());
        // 42000 is the "current" value of the stored row.
        assertEquals(42000, a.playerManager.currentPosition());

        // 87 from the floating window: openFloatingWindow's bundle and the position.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ListOfVideo", paths);
        bundle.putStringArrayList("Dura", durations);
        bundle.putStringArrayList("List", paths);
        bundle.putInt("Position_list", 1);
        bundle.putString("Videopath", paths.get(1));
        // Here list, lengths and path come from the bundle, while the top-level position is the
        // offset in ms, not a list index.
        a = start(new Intent(app, VideoActivity.class).putExtra("intent_code", 87)
                .putExtra("position", 15000).putExtra("bundle", bundle));
        assertEquals(paths.get(1), a.playerManager.currentPath());
        assertEquals(15000, a.playerManager.currentPosition());
        assertEquals(durations, VideoActivity.playlistAdapter.durations);
    }

    @Test
    public void nextPreviousAndRewind() {
        VideoActivity a = start(intent(1, 1));
        // From index 1, next reaches c.mp4, the last file, which disables next.
        click(a, R.id.btn_next);
        assertEquals(paths.get(2), a.playerManager.currentPath());
        assertEquals(2, VideoActivity.playlistAdapter.selectedPosition);
        assertFalse(a.nextButton.isEnabled());

        // Two steps back from index 2 reach index 0, and next is enabled again.
        click(a, R.id.btn_prev);
        click(a, R.id.btn_prev);
        assertEquals(paths.get(0), a.playerManager.currentPath());
        assertTrue(a.nextButton.isEnabled());

        // On the first file, previous goes back to its start.
        SimpleExoPlayer player = a.playerManager.player;
        // Previous on index 0 has no earlier file, so it only returns to 0 ms.
        player.seekTo(50000);
        click(a, R.id.btn_prev);
        assertEquals(paths.get(0), a.playerManager.currentPath());
        assertEquals(0, player.getCurrentPosition());

        player.seekTo(40000);
        // Rewind takes 15 s: 40000 - 15000 = 25000.
        click(a, R.id.exo_rew);
        assertEquals(25000, player.getCurrentPosition());
    }

    @Test
    public void playlistPanelHighlightsTheCurrentRowAndPlaysATappedOne() {
        VideoActivity a = start(intent(1, 1));
        click(a, R.id.exo_playlist);
        // 100 ms let the panel's rows be laid out, so findViewByPosition returns them.
        idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, a.playlistLayout.getVisibility());

        RecyclerView.LayoutManager rows = a.playlistView.getLayoutManager();
        // The current row shows "Watching..." in place of its length; other rows show their Dura
        // entry, so row 0 shows "00:10".
        assertEquals("Watching...", text(rows.findViewByPosition(1), R.id.avp_tv_duration));
        assertEquals("b.mp4", text(rows.findViewByPosition(1), R.id.avp_tv_video_name));
        assertEquals("00:10", text(rows.findViewByPosition(0), R.id.avp_tv_duration));

        // Tapping a row's view plays that file.
        rows.findViewByPosition(2).performClick();
        assertEquals(paths.get(2), a.playerManager.currentPath());

        // A tap on the right half keeps the panel; one on the left half closes it.
        long t = SystemClock.uptimeMillis();
        // screenWidth - 5 lies in the right half and 5 in the left half.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.screenWidth - 5, 100, 0));
        assertEquals(View.VISIBLE, a.playlistLayout.getVisibility());
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        assertEquals(View.GONE, a.playlistLayout.getVisibility());

        // Opened from the recent header, the panel lists the recent videos alike.
        a = start(fromRecentHeader(0, 0, 65, 2, 0, 30));
        click(a, R.id.exo_playlist);
        idle(Duration.ofMillis(100));
        rows = a.playlistView.getLayoutManager();
        assertEquals("00:30", text(rows.findViewByPosition(1), R.id.avp_tv_duration));
        rows.findViewByPosition(1).performClick();
        assertEquals(paths.get(2), a.playerManager.currentPath());
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        VideoActivity a = start(intent(1, 0));
        a.playerView.showController();
        click(a, R.id.btn_lock);
        assertFalse(a.playerView.isControllerVisible());
        assertEquals(View.VISIBLE, a.unlock_button.getVisibility());
        // Taps on the locked player keep the controls hidden; drags do nothing.
        a.playerView.performClick();
        assertFalse(a.playerView.isControllerVisible());
        drag(a.playerView, 10, 300, 10, 100);
        // The type label staying gone shows the drag changed neither volume nor brightness.
        assertEquals(View.GONE, VideoActivity.playerTypeText.getVisibility());

        click(a, R.id.btn_unLock);
        // Unlocking brings the controls back at once.
        assertTrue(a.playerView.isControllerVisible());
        assertEquals(View.GONE, a.unlock_button.getVisibility());
    }

    @Test
    public void speedPanelSetsEachSpeedAndCloses() {
        VideoActivity a = start(intent(1, 0));
        // ids and speeds pair by index, and each round reopens the panel because a choice closes
        // it.
        int[] ids = {R.id.s_5x, R.id.s_75x, R.id.s_1x, R.id.s_15x, R.id.s_175x, R.id.s_2x};
        float[] speeds = {0.5f, 0.75f, 1.0f, 1.5f, 1.75f, 2.0f};
        for (int i = 0; i < ids.length; i++) {
            click(a, R.id.exo_speed);
            assertEquals(View.VISIBLE, VideoActivity.speedLayout.getVisibility());
            click(a, ids[i]);
            assertEquals(speeds[i], a.playerManager.player.getPlaybackParameters().speed, 0.001f);
            // The speed button takes the chosen option's label.
            assertEquals(text(a, ids[i]), text(a, R.id.exo_speed));
            assertEquals(View.GONE, VideoActivity.speedLayout.getVisibility());
        }
    }

    @Test
    public void shareSendsTheFileAndCaptureWritesASnapshot() {
        VideoActivity a = start(intent(1, 1));
        click(a, R.id.exo_share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals("com.welvalix.hdvideoplayer.provider", stream.getAuthority());
        // The path ends in the folder and name of b.mp4, the file at position 1.
        assertTrue(stream.getPath().endsWith("/Movies/b.mp4"));

        // The device's part: the texture view has a surface to copy.
        ((TextureView) a.playerView.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(0));
        click(a, R.id.exo_screen_capture);
        // The click writes the snapshot at once: exactly one non-empty .jpg under Hd Video
        // Player/SnapShots.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Hd Video Player/SnapShots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        // The preview is showing after 3.5 s and hidden by 4 s.
        idle(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, VideoActivity.snapshotView.getVisibility());
        idle(Duration.ofMillis(500));
        assertEquals(View.GONE, VideoActivity.snapshotView.getVisibility());
    }

    @Test
    public void optionCheckboxesStoreTheirChoices() {
        VideoActivity a = start(intent(1, 0));
        click(a, R.id.exo_option);
        assertEquals(View.VISIBLE, a.optionLayout.getVisibility());
        // The activity's choices are read back from the "VideoApp" preferences, mode 0.
        SharedPreferences prefs = app.getSharedPreferences("VideoApp", 0);
        click(a, R.id.option_cb_ctof);
        click(a, R.id.option_cb_povideo);
        assertTrue(prefs.getBoolean("ConvertToFloating", false));
        assertTrue(prefs.getBoolean("PlayonlyAudio", false));
        // A second click unchecks; the default of true proves a stored false.
        click(a, R.id.option_cb_povideo);
        assertFalse(prefs.getBoolean("PlayonlyAudio", true));
    }

    @Test
    public void volumeKeysChangeTheVolumeAndShowTheBarForThreeSeconds() {
        VideoActivity a = start(intent(1, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The asserts fit a top step of 15: volume 8 of 15 is 53 %, shown in the label and the
        // bar.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, VideoActivity.progressBar.getVisibility());
        assertEquals("Volume", text(a, R.id.type_player));
        assertEquals("53 %", text(a, R.id.percentage_player));
        assertEquals(53, VideoActivity.progressBar.getProgress());
        // After 3 s the bar's texts are hidden again.
        idle(Duration.ofMillis(3000));
        assertEquals(View.GONE, VideoActivity.percentageText.getVisibility());

        // The top step shows 100 %, the bottom one 0 %.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("100 %", text(a, R.id.percentage_player));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // At 0 the down key cannot go lower and shows 0 %.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0 %", text(a, R.id.percentage_player));
    }

    @Test
    public void dragsChangeVolumeBrightnessAndPosition() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        VideoActivity a = start(intent(1, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        int w = a.screenWidth;
        // Drag distances are measured against the display height, not the view.
        int h = a.playerManager.displaySize.y;

        // Right half, up by a fifth of the height: volume 0.4 + 0.2.
        drag(a.playerView, w * 0.75f, 300, w * 0.75f, 300 - h / 5f);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume", text(a, R.id.type_player));
        assertEquals("60%", text(a, R.id.percentage_player));
        idle(Duration.ofMillis(3000));
        assertEquals(View.GONE, VideoActivity.playerTypeText.getVisibility());

        // Left half: brightness from the system's 100 of 255, up by 255 / 5.
        drag(a.playerView, w * 0.25f, 300, w * 0.25f, 300 - h / 5f);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        // The window brightness becomes (100 + 51) / 255 = 151 / 255.
        assertEquals(151 / 255f, brightness, 0.01f);
        assertEquals("Brightness", text(a, R.id.type_player));
        // 151 / 255 is 0.592, shown as 59 %.
        assertEquals("59 %", text(a, R.id.percentage_player));
        idle(Duration.ofMillis(3000));
        assertEquals(View.GONE, VideoActivity.percentageText.getVisibility());

        // Sideways by half the width: half a minute forward.
        SimpleExoPlayer player = givenLength(a, 120000);
        player.seekTo(60000);
        // Half the width moves 30 s, so a full width is one minute: 60000 becomes 90000.
        drag(a.playerView, w * 0.2f, 300, w * 0.7f, 300);
        assertEquals(90000, player.getCurrentPosition());
        assertEquals("Seek", text(a, R.id.type_player));
        assertEquals("+30 s", text(a, R.id.percentage_player));
        // Past the end nothing moves.
        drag(a.playerView, w * 0.1f, 300, w * 0.9f, 300);
        assertEquals(90000, player.getCurrentPosition());
        // Settling lets the player finish its seek before the labels' timeout runs.
        settle(player);
        idle(Duration.ofMillis(3000));
        assertEquals(View.GONE, VideoActivity.playerTypeText.getVisibility());
    }

    @Test
    public void timeBarDragShowsThePreviewFrameAndTime() {
        VideoActivity a = start(intent(1, 0));
        givenLength(a, 120000);
        a.playerView.showController();
        Uri uri = Uri.parse(paths.get(0));
        // Frames are keyed by time in microseconds: frame 0 is 4 wide and the frame at 24 s is 16
        // wide.
        ShadowMediaMetadataRetriever.addFrame(app, uri, 0L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(app, uri, 24_000_000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

        // Two steps of 1/20: from 6 s to 12 s. With the file's length unknown, frame 0 shows.
        scrubTwoSteps(a);
        // No duration metadata is registered yet, so durationMs stays 0.
        assertEquals(0, a.durationMs);
        assertEquals(4, previewWidth());
        assertEquals("00:12/02:00", text(a, R.id.exo_tv_seek_current));
        idle(Duration.ofMillis(1000));
        assertEquals(View.GONE, VideoActivity.seekImage.getVisibility());
        // The scrub also moves the player to 12 s.
        assertEquals(12000, a.playerManager.currentPosition());

        // With the duration registered, the next scrub goes from 12 s to 24 s and shows the
        // 16-wide frame at 24 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        scrubTwoSteps(a);
        assertEquals(View.VISIBLE, VideoActivity.seekImage.getVisibility());
        assertEquals(16, previewWidth());
        assertEquals("00:24/02:00", text(a, R.id.exo_tv_seek_current));
        idle(Duration.ofMillis(1000));
        assertEquals(View.GONE, VideoActivity.seekImage.getVisibility());
        assertEquals(View.GONE, VideoActivity.seekCurrentText.getVisibility());
    }

    private static void scrubTwoSteps(VideoActivity a) {
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // onKeyDown returns true only when the time bar handled the key; the first step must be
        // handled.
        assertTrue(a.timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
        a.timeBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    }

    @Test
    public void playerStatesShowProgressRetryAndGoOnAtTheEnd() {
        VideoActivity a = start(intent(1, 1));
        SimpleExoPlayer player = a.playerManager.player;
        // The file holds no video: the player fails and the retry button shows.
        settle(player);
        assertEquals(View.VISIBLE, a.retryButton.getVisibility());
        // Retry prepares the file again: buffering shows the progress, ready hides it.
        a.retryButton.performClick();
        assertEquals(View.GONE, a.retryButton.getVisibility());
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        assertEquals(View.VISIBLE, VideoActivity.progressBar.getVisibility());
        assertEquals(paths.get(1), a.playerManager.currentPath());
        // A 1000 ms silent source replaces the file, so the player can become ready.
        givenLength(a, 1000);
        run(player, 10);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertEquals(View.GONE, VideoActivity.progressBar.getVisibility());

        // The end of a file plays the next one; at the end of the last it stays.
        player.play();
        // A full second of play reaches the end of b.mp4 and moves on to c.mp4, the last file.
        run(player, 1000);
        assertEquals(paths.get(2), a.playerManager.currentPath());
        assertFalse(a.nextButton.isEnabled());
        // c.mp4 gets its own 1000 ms source; at its end no next file exists.
        givenLength(a, 1000).play();
        run(player, 1000);
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        assertEquals(paths.get(2), a.playerManager.currentPath());
    }

    private static void run(SimpleExoPlayer player, long ms) {
        idle(Duration.ofMillis(ms));
        settle(player);
    }

    @Test
    public void backStoresTheRecentRowAndFinishes() {
        AllVideosFragment.currentAdapter = new VideoListAdapter(app, new ArrayList<>(), null);
        VideoActivity a = start(intent(1, 1));
        givenLength(a, 120000).seekTo(45000);
        click(a, R.id.btn_back);
        assertTrue(a.isFinishing());
        // Back releases the player and clears the reference.
        assertNull(a.playerManager.player);
        Cursor cursor = new RecentFavoritesDatabase(app).getRecent();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(paths.get(1), cursor.getString(cursor.getColumnIndex("recent_list")));
        assertEquals(45000, cursor.getInt(cursor.getColumnIndex("current")));
        // Lengths are stored in seconds: 120000 ms becomes 120.
        assertEquals(120, cursor.getInt(cursor.getColumnIndex("duration")));
        cursor.close();

        // From the pager (44) Back only finishes; the row is replaced.
        AllVideosFragment.currentAdapter = null;
        VideoActivity pager = start(intent(44, 2));
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
        cursor = new RecentFavoritesDatabase(app).getRecent();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The only row now holds c.mp4.
        assertEquals(paths.get(2), cursor.getString(cursor.getColumnIndex("recent_list")));
        cursor.close();
    }

    @Test
    public void pauseResumeStopComeBackAndRelease() {
        // Built here rather than through start so the test can drive pause, stop and restart on
        // the controller; code 345 with plain extras plays a.mp4.
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent(345, 0)).setup();
        started.add(c);
        VideoActivity a = c.get();
        // Playback is requested at start, cleared on pause and set again on resume.
        assertTrue(a.playerManager.player.getPlayWhenReady());
        c.pause();
        assertFalse(a.playerManager.player.getPlayWhenReady());
        c.resume();
        assertTrue(a.playerManager.player.getPlayWhenReady());
        givenLength(a, 120000).seekTo(30000);
        c.pause().stop();
        // Stop leaves the player idle with its position still readable.
        assertEquals(Player.STATE_IDLE, a.playerManager.player.getPlaybackState());

        // Home and back to the app: the same video goes on where it stopped, and Back stores it.
        c.restart().resume();
        // Restart prepares the same file again at 30000 ms and asks it to play.
        assertEquals(Player.STATE_BUFFERING, a.playerManager.player.getPlaybackState());
        assertTrue(a.playerManager.player.getPlayWhenReady());
        assertEquals(paths.get(0), a.playerManager.currentPath());
        assertEquals(30000, a.playerManager.currentPosition());
        AllVideosFragment.currentAdapter = new VideoListAdapter(app, new ArrayList<>(), null);
        a.onBackPressed();
        Cursor cursor = new RecentFavoritesDatabase(app).getRecent();
        cursor.moveToFirst();
        assertEquals(30000, cursor.getInt(cursor.getColumnIndex("current")));
        cursor.close();
        c.pause().stop().destroy();
        // destroy clears playerManager, so releasePlayers skips this controller.
        assertNull(a.playerManager);
    }
}
