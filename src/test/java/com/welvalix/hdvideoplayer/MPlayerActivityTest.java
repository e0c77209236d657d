/*
 * A Robolectric test of MPlayerActivity as a full-screen view of the MusicService started through
 * MusicFragmentTest's helpers. Tapping the fragment's mini player makes the host start the
 * activity, and the test builds MPlayerActivity from that very intent. From then on the screen
 * must mirror the service's title, play state and progress. Its next, previous, play/pause and
 * seek bar controls call back into the service.
 */
package com.welvalix.hdvideoplayer;

import static app.player.MusicFragmentTest.host;
import static app.player.MusicFragmentTest.icon;
import static app.player.MusicFragmentTest.open;
import static app.player.MusicFragmentTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.player.MusicFragment;
import app.player.MusicFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class MPlayerActivityTest {

    /**
     * Clears the prepared flag of the shared static service so the next test does not start from
     * it.
     */
    @After
    public void stop() {
        MusicFragmentTest.service.prepared = false;
    }

    @Test
    public void followsTheUpdatesAndControlsTheService() throws Exception {
        play(open("a", "b", "c"), 0);
        MusicFragment.miniPlayer.performClick();
        MPlayerActivity player = Robolectric.buildActivity(MPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("a", player.nameView.getText().toString());
        assertEquals(R.drawable.ic_pause, icon(player.playPauseView));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        // Sending message 3 to the service's progress handler pushes an update to the screen now,
        // so the labels reflect the 125 s of idled time.
        MusicFragmentTest.service.progressHandler.sendEmptyMessage(3);
        MusicFragmentTest.idle();
        assertEquals("02:05", player.currentView.getText().toString());
        assertEquals("03:00", player.totalView.getText().toString());
        // The seek bar counts milliseconds, so 125000 / 1000 = 125, while the total label shows
        // the 180000 ms song length as 03:00.
        assertEquals(125, player.seekBar.getProgress() / 1000);

        player.nextView.performClick();
        assertEquals("b", player.nameView.getText().toString());
        player.previousView.performClick();
        MusicFragmentTest.idle();
        assertTrue(MusicFragmentTest.service.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player.playPauseView));
        assertEquals("a", player.nameView.getText().toString());
        assertEquals("a", MusicFragmentTest.service.currentTitle);

        player.playPauseView.performClick();
        assertFalse(MusicFragmentTest.service.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_circle_outline_24, icon(player.playPauseView));
        player.playPauseView.performClick();
        assertTrue(MusicFragmentTest.service.isPlaying());

        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        // The progress is set between start and stop of tracking, as a user drag would do, and the
        // player is expected at 90000 ms once tracking stops and the looper idles.
        seek.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(90000);
        seek.onStopTrackingTouch(player.seekBar);
        MusicFragmentTest.idle();
        assertEquals(90000, MusicFragmentTest.service.mediaPlayer.getCurrentPosition());
    }
}
