/*
 * Robolectric tests follow a video from VideoActivity into the floating window of
 * FloatingVideoService. The first test plays an empty file whose 60-second length is registered
 * with ShadowMediaPlayer, seeks the ExoPlayer to 12 s, then presses the small-screen button.
 * Without overlay permission the activity asks for it and stays open. Once the permission result
 * comes back, it saves the position, starts the service with a bundle of the path, lists,
 * durations and index, and finishes. The other tests open the window through FloatingWindowTest
 * and check its size, placement, looping playback and removal on destroy.
 */
package com.welvalix.hdvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.SilenceMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.floating.FloatingWindow;
import app.floating.FloatingWindowTest;

@RunWith(RobolectricTestRunner.class)
public class FloatingVideoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smallScreenButtonAsksForOverlayThenOpensTheWindow() throws Exception {
        // An empty file is enough because its 60000 ms duration comes from the ShadowMediaPlayer
        // entry registered below under the same path.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(file.getPath()));
        ArrayList<String> durations = new ArrayList<>(Arrays.asList("01:00"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // opened from the status pager (44), whose Back only finishes
        Intent play = new Intent(app, VideoActivity.class).putExtra("intent_code", 44).putExtra("videopath", file.getPath())
                .putExtra("position", 0).putStringArrayListExtra("name_list", paths)
                .putStringArrayListExtra("Dura", durations).putStringArrayListExtra("Vname", paths);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        SimpleExoPlayer exo = a.playerManager.player;
        exo.setPlayWhenReady(false);
        // The silence source gives a known 60_000_000 µs (60 s) timeline for the seek to 12000 ms.
        // The playback looper is idled before the main one so the seek has been applied when the
        // position is read.
        exo.setMediaSource(new SilenceMediaSource(60_000_000L));
        exo.prepare();
        exo.seekTo(12000);
        shadowOf(exo.getPlaybackLooper()).idle();
        shadowOf(getMainLooper()).idle();

        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.exo_screen_small).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        // 101 is the request code the activity uses for the overlay settings screen; the same
        // intent is handed back through receiveResult below.
        assertEquals(101, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertFalse(a.isFinishing());

        ShadowSettings.setCanDrawOverlays(true); // the user allows it and comes back
        // Result code 0 is RESULT_CANCELED, yet the activity goes on, so it must decide from
        // canDrawOverlays, now true, rather than from the result code.
        shadowOf(a).receiveResult(ask.intent, 0, null);
        assertTrue(a.isFinishing());
        // The ExoPlayer position at the moment of leaving is stored in the "VideoApp" preferences,
        // opened with mode 0, under "VideoCurrentPosition".
        assertEquals(12000, app.getSharedPreferences("VideoApp", 0).getInt("VideoCurrentPosition", 0));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(FloatingVideoService.VIDEO_ACTION, sent.getAction());
        Bundle bundle = sent.getBundleExtra("bundle");
        assertEquals(file.getPath(), bundle.getString("Videopath"));
        assertEquals(paths, bundle.getStringArrayList("List"));
        assertEquals(paths, bundle.getStringArrayList("ListOfVideo"));
        assertEquals(durations, bundle.getStringArrayList("Dura"));
        assertEquals(0, bundle.getInt("Position_list"));

        FloatingWindow w = FloatingWindowTest.start(sent).get().floatingView;
        assertEquals(file.getPath(), w.player.path);
        assertEquals(12000 + 2000, w.player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void windowSlidesSmallToTheBottomRightAndPlaysOnLoop() throws Exception {
        FloatingWindow w = FloatingWindowTest.openAt(7000).get().floatingView;
        assertTrue(w.rootView.isAttachedToWindow());
        // 320 x 470 screen, 24 px status bar: 53.3% wide at 16:9, a margin of half / one and a half bars
        assertEquals(170, w.windowParams.width);
        assertEquals(95, w.windowParams.height);
        // With those numbers x is 320 - 170 - 12 = 138, and y is 446 - 95 - 36 = 315, where 446 is
        // the 470 px screen less the 24 px status bar.
        assertEquals(320 - 170 - 12, w.windowParams.x);
        assertEquals(446 - 95 - 36, w.windowParams.y);
        assertEquals(170, w.cardView.getLayoutParams().width);
        // The small window starts with its close button hidden.
        assertEquals(View.GONE, w.closeButton.getVisibility());
        // The service keeps the last start bundle in its static savedExtras, so the path can be
        // read back without the start intent.
        assertEquals(FloatingWindowTest.PATH, FloatingVideoService.savedExtras.getString("Videopath"));
        assertTrue(w.player.mediaPlayer.isPlaying());
        assertTrue(w.player.mediaPlayer.isLooping());
        assertEquals(7000 + 2000, w.player.mediaPlayer.getCurrentPosition());
        FloatingWindowTest.idle(60000); // past the end it starts over
        assertTrue(w.player.mediaPlayer.isPlaying());
    }

    @Test
    public void destroyRemovesTheWindow() throws Exception {
        ServiceController<FloatingVideoService> service = FloatingWindowTest.openAt(0);
        View window = service.get().floatingView.rootView;
        // Destroying through the controller runs onDestroy; the main looper is then drained so any
        // work it posted has run before the view is checked for detachment.
        service.destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(window.isAttachedToWindow());
    }
}
