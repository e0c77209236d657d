/*
 * Robolectric tests drive MusicService through MusicFragmentTest helpers that open a three-song
 * list and start it at a given index, leaving the running service in the static
 * MusicFragmentTest.service. They check that next and previous wrap around the ends of the list
 * and that a song reaching its end starts the following one. They also check that destroying the
 * service ends its player and progress thread, and that shuffle always moves to a different index
 * unless only one song remains.
 */
package com.welvalix.hdvideoplayer.DragHelper;

import static app.player.MusicFragmentTest.open;
import static app.player.MusicFragmentTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.player.MusicFragment;
import app.player.MusicFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * The service sits in a static field shared across tests, so its prepared flag is cleared
     * after each test rather than carried into the next one.
     */
    @After
    public void stop() {
        MusicFragmentTest.service.prepared = false;
    }

    @Test
    public void nextAndPreviousWrapAroundAndAFinishedSongPlaysTheNext() throws Exception {
        play(open("a", "b", "c"), 2);
        MusicService service = MusicFragmentTest.service;

        // Starting at the last index, 2, next wraps to 0; previous from 0 wraps back to 2 and then
        // steps to 1.
        service.playNext();
        assertEquals(0, service.currentIndex);
        assertEquals("a", MusicFragment.titleMini.getText().toString());
        service.playPrevious();
        assertEquals("c", service.currentTitle);
        service.playPrevious();
        assertEquals("b", service.currentTitle);

        // Songs here last 180 s, so 181 s of main-looper time lets b finish and its completion
        // start c.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("c", service.currentTitle);
        assertTrue(service.isPlaying());

        // the service ends with its player and its position updater
        MediaPlayer player = service.mediaPlayer;
        Thread updater = service.progressThread;
        service.onDestroy();
        // Waits at most 3 s for the updater thread to return, so a thread that keeps running fails
        // the assertion instead of hanging the test.
        updater.join(3000);
        assertFalse(updater.isAlive());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void shuffleNeverRepeatsTheSameIndexAndKeepsASingleSong() throws Exception {
        play(open("a", "b", "c"), 0);
        MusicService service = MusicFragmentTest.service;
        service.shuffle = true;
        // Each of the 20 alternating moves is compared only with the index just before it, so a
        // shuffle that picked the current song again would fail.
        for (int i = 0; i < 20; i++) {
            int before = service.currentIndex;
            if (i % 2 == 0) {
                service.playNext();
            } else {
                service.playPrevious();
            }
            assertNotEquals(before, service.currentIndex);
        }

        // a single song has no other index to go to
        service.songs = new ArrayList<>(Collections.singletonList(service.songs.get(service.currentIndex)));
        service.currentIndex = 0;
        service.playNext();
        service.playPrevious();
        // Idling lets the restarted single song finish preparing before isPlaying is checked; with
        // one song both moves must stay on index 0.
        MusicFragmentTest.idle();
        assertEquals(0, service.currentIndex);
        assertTrue(service.isPlaying());
    }
}
