/*
 * Drives the floating video window from end to end under Robolectric. openAt stores a resume
 * position and starts FloatingVideoService with the intent the video screen would send, and start
 * waits for the service's playback thread and delivers the prepared callback. Each test then acts
 * on the FloatingWindow and its window LayoutParams, captured before every test by open. touch
 * synthesizes screen-coordinate events, tap and fling build fixed gestures on it, and idle
 * advances the main looper's clock so timeouts and playback position can be checked.
 */
package app.floating;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvalix.hdvideoplayer.AnalyticsApplication;
import com.welvalix.hdvideoplayer.FloatingVideoService;
import com.welvalix.hdvideoplayer.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    public static final String PATH = "/sdcard/Movies/b.mp4";
    private static final ArrayList<String> LIST = new ArrayList<>(Arrays.asList("/sdcard/Movies/a.mp4", PATH));
    private final Application app = RuntimeEnvironment.getApplication();
    private FloatingWindow w;
    private WindowManager.LayoutParams wp;
    private long t0;

    /** VideoActivity.openFloatingWindow's part: its handler, the stored position, the intent it sends. */
    public static ServiceController<FloatingVideoService> openAt(int stored) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ((AnalyticsApplication) app).handler = new Handler(getMainLooper());
        // commit writes the value synchronously, so the service reads the stored 12000 when it
        // starts.
        app.getSharedPreferences("VideoApp", 0).edit().putInt("VideoCurrentPosition", stored).commit();
        // Gives PATH a 60 s duration and no preparation delay. The key must equal the data source
        // that the player is given for PATH.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("List", LIST);
        // Index 1 is PATH's place in LIST.
        bundle.putInt("Position_list", 1);
        bundle.putString("Videopath", PATH);
        return start(new Intent(FloatingVideoService.VIDEO_ACTION).setPackage(app.getPackageName()).putExtra("bundle", bundle));
    }

    /**
     * Starts the service, lets its playback thread (StartPlaybackTask) end, then 2 s pass. Robolectric's player drops
     * its prepared notice when that thread seeks before the main looper runs: it is delivered as a device would.
     */
    public static ServiceController<FloatingVideoService> start(Intent intent) throws InterruptedException {
        ServiceController<FloatingVideoService> c = Robolectric.buildService(FloatingVideoService.class, intent).create();
        // Snapshot of the live threads, so that any thread started by onStartCommand can be found
        // and joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        c.get().onStartCommand(intent, 0, 1);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each new thread gets up to 5 s; if one is still running after that, the test goes on
            // without it.
            if (!before.contains(t)) t.join(5000);
        }
        MediaPlayer player = c.get().floatingView.player.mediaPlayer;
        shadowOf(player).getOnPreparedListener().onPrepared(player);
        // These 2 s of playback count toward the position that
        // fullscreenReopensThePlayerWhereItWas expects.
        idle(2000);
        return c;
    }

    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void open() throws InterruptedException {
        w = openAt(12000).get().floatingView;
        wp = w.windowParams;
    }

    /** A finger at raw screen coordinates; the view sees them relative to the window, as on a device. */
    private void touch(int action, long at, float rawX, float rawY) {
        // Only a down resets t0, so later moves and ups share its down time, and their event time
        // is t0 + at.
        if (action == ACTION_DOWN) t0 = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t0, t0 + at, action, rawX, rawY, 0);
        e.offsetLocation(-wp.x, -wp.y);
        w.rootView.dispatchTouchEvent(e);
    }

    private void tap() {
        // 40 px inside the window's top-left corner, well away from the bottom-right corner that
        // starts a resize.
        touch(ACTION_DOWN, 0, wp.x + 40, wp.y + 40);
        touch(ACTION_UP, 50, wp.x + 40, wp.y + 40);
        // 600 ms of looper time let work that the tap posts with a delay run before the asserts.
        idle(600);
    }

    private void fling(float dx, float dy) {
        float x = wp.x + 40, y = wp.y + 40;
        touch(ACTION_DOWN, 0, x, y);
        // One move halfway and the up at the full distance, all within 20 ms, make a fast gesture.
        // The 1.1 s idle lets the window settle before its position is read.
        touch(ACTION_MOVE, 10, x + dx / 2, y + dy / 2);
        touch(ACTION_UP, 20, x + dx, y + dy);
        idle(1100);
    }

    @Test
    public void dragMovesWithinClamps() {
        int x = wp.x, y = wp.y;
        touch(ACTION_DOWN, 0, x + 40, y + 40);
        touch(ACTION_MOVE, 10, x + 43, y + 37); // under 5 px: a shaking finger, no move
        assertEquals(x, wp.x);
        assertEquals(y, wp.y);
        // Relative to the down point this is -100, -200, and the window moves by the same amount:
        // it follows the finger's offset, not its absolute position.
        touch(ACTION_MOVE, 20, x - 60, y - 160);
        assertEquals(x - 100, wp.x);
        assertEquals(y - 200, wp.y);
        touch(ACTION_MOVE, 30, -1000, -1000); // at most half the window off the top left
        // -85 and -47 are half of the 170 width and of the 95 height, with the height halved by
        // integer division.
        assertEquals(-85, wp.x);
        assertEquals(-47, wp.y);
        touch(ACTION_MOVE, 40, 5000, 5000); // and off the bottom right, less the status bar
        assertEquals(320 - 85, wp.x);
        assertEquals(446 - 47 - 24, wp.y);
        touch(ACTION_UP, 1000, 5000, 5000);
        // Width is still 170 after a 1 s hold, so a long press neither resizes nor enlarges the
        // window.
        assertEquals(170, wp.width);
    }

    @Test
    public void cornerDragResizesWithinMinAndMax() {
        int x = wp.x, y = wp.y, right = x + wp.width, bottom = y + wp.height;
        // A down exactly on the bottom-right corner starts a resize rather than a drag.
        touch(ACTION_DOWN, 0, right, bottom);
        touch(ACTION_MOVE, 10, right + 1000, bottom + 1000);
        assertEquals(w.maxWidth, wp.width);
        assertEquals(w.maxHeight, wp.height);
        touch(ACTION_MOVE, 20, right + 30, bottom + 20);
        // After being clamped at the maximum, the size follows the finger again: +30, +20 from the
        // corner gives 170 + 30 wide. It is measured from the down point, not from the clamped
        // size, and the card's height follows the new height of 115.
        assertEquals(170 + 30, wp.width);
        assertEquals(95 + 20, w.cardView.getLayoutParams().height);
        touch(ACTION_MOVE, 30, right - 1000, bottom - 1000);
        assertEquals(w.minWidth, wp.width);
        assertEquals(w.minHeight, wp.height);
        touch(ACTION_UP, 1000, right - 1000, bottom - 1000);
        // The position is unchanged, so the resize grows or shrinks from the fixed top-left
        // corner.
        assertEquals(x, wp.x);
        assertEquals(y, wp.y);
        assertFalse(w.resizing);
    }

    @Test
    public void flingMovesHalfACard() {
        fling(60, 60); // from 138,315: +30 dragged, +85 / +47 flung, held on screen
        assertEquals(320 - 85, wp.x);
        // A fling keeps 2 × 24 px above the bottom limit, where a drag keeps 24 px: 446 - 47 - 48
        // = 351.
        assertEquals(446 - 47 - 2 * 24, wp.y);
        fling(-60, -60);
        // Traced from 235, 351: 30 px dragged and 85 / 47 px flung back give 120, 274, which is
        // inside the limits, so nothing is clamped.
        assertEquals(235 - 30 - 85, wp.x);
        assertEquals(351 - 30 - 47, wp.y);
        assertEquals(170, wp.width);
    }

    @Test
    public void tapEnlargesThenRestoresAfterFiveSeconds() {
        assertEquals(View.GONE, w.closeButton.getVisibility());
        tap();
        assertTrue(w.enlarged);
        assertEquals(View.VISIBLE, w.closeButton.getVisibility());
        assertEquals(View.VISIBLE, w.fullscreenButton.getVisibility());
        // The enlarged window is 1.5 times the size: 170 × 1.5 = 255, and 95 × 1.5 = 142.5, stored
        // as 142.
        assertEquals(255, wp.width);
        assertEquals(142, wp.height);
        // 600 ms from the tap plus 4500 ms makes 5.1 s after the release, and the window is still
        // enlarged. After another 1000 ms, at 6.1 s, it has been restored.
        idle(4500);
        assertEquals(255, wp.width);
        idle(1000);
        assertFalse(w.enlarged);
        assertEquals(View.GONE, w.fullscreenButton.getVisibility());
        assertEquals(170, wp.width);
        assertEquals(95, wp.height);
    }

    @Test
    public void closeStopsPlaybackAndService() {
        ShadowMediaPlayer player = shadowOf(w.player.mediaPlayer);
        tap();
        w.closeButton.performClick();
        // END is the state after release, so closing releases the player, not just pauses it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(FloatingVideoService.VIDEO_ACTION, shadowOf(app).getNextStoppedService().getAction());
        // Unlike fullscreen, close opens no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSurfaceGoneWhilePausedReleasesThePlayer() {
        MediaPlayer player = w.player.mediaPlayer;
        player.pause();
        // The listener is called directly with a null texture, so this path must not touch its
        // argument.
        w.videoView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void fullscreenReopensThePlayerWhereItWas() {
        idle(3000);
        w.videoView.getSurfaceTextureListener().onSurfaceTextureUpdated(null); // a frame is drawn
        tap();
        w.fullscreenButton.performClick();
        // The window drops its player reference when it hands playback over to the full-screen
        // activity.
        assertNull(w.player.mediaPlayer);
        assertEquals(FloatingVideoService.VIDEO_ACTION, shadowOf(app).getNextStoppedService().getAction());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(87, open.getIntExtra("intent_code", 0));
        // The stored 12000, the 2000 from start and the 3000 idled above; the 600 ms the tap waits
        // are not part of the expected value.
        assertEquals(12000 + 2000 + 3000, open.getIntExtra("position", 0));
        assertEquals(PATH, open.getBundleExtra("bundle").getString("Videopath"));
        assertEquals(LIST, open.getBundleExtra("bundle").getStringArrayList("List"));
    }
}
