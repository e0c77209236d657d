package com.welvalix.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import org.robolectric.RuntimeEnvironment;
import app.floating.FloatingWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FloatingProbeTest {
    @Test
    public void probe() throws Exception {
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
        e.offsetLocation(-30, -40);
        System.out.println("PROBE raw " + e.getRawX() + "," + e.getRawY() + " x " + e.getX() + "," + e.getY());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROBE app " + app.getClass());
        ((AnalyticsApplication) app).handler = new Handler(Looper.getMainLooper());
        app.getSharedPreferences("VideoApp", 0).edit().putInt("VideoCurrentPosition", 12000).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Bundle b = new Bundle();
        b.putString("Videopath", "/sdcard/a.mp4");
        Intent i = new Intent(FloatingVideoService.VIDEO_ACTION).setPackage(app.getPackageName()).putExtra("bundle", b);
        FloatingVideoService s = Robolectric.buildService(FloatingVideoService.class, i).create().startCommand(0, 1).get();
        FloatingWindow w = s.floatingView;
        System.out.println("PROBE screen " + w.screenWidth + "x" + w.screenHeight + " sb " + w.statusBarHeight + " min " + w.minWidth + "x" + w.minHeight + " max " + w.maxWidth + "x" + w.maxHeight + " base " + w.baseWidth + "x" + w.baseHeight);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("PROBE win " + w.windowParams.x + "," + w.windowParams.y + " " + w.windowParams.width + "x" + w.windowParams.height + " base " + w.baseWidth + "x" + w.baseHeight);
        System.out.println("PROBE player " + w.player.mediaPlayer.isPlaying() + " " + w.player.mediaPlayer.getCurrentPosition() + " " + w.player.mediaPlayer.isLooping());
    }
}
