/*
 * Foreground-overlay video player service. onCreate builds a FloatingWindow, adds its root view to
 * the window manager and animates it toward the bottom-right corner. Each start intent that has
 * extras must carry a "bundle" extra with a "Videopath" string. From it the service builds a
 * TextureVideoPlayer and starts playback on a new thread at the position saved in prefs. The
 * system always calls onCreate before onStartCommand, so floatingView exists there. onDestroy
 * removes the overlay view.
 */
package com.welvalix.hdvideoplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.animation.BounceInterpolator;

import app.floating.FloatingWindow;
import app.floating.StartPlaybackTask;
import app.floating.TextureVideoPlayer;

public class FloatingVideoService extends Service {

    public static final String VIDEO_ACTION = "intent.action.FLOATING_VIDEO_SERVICE";
    /**
     * Static, so the latest start bundle is shared by everything in the process.
     */
    public static Bundle savedExtras;

    public FloatingWindow floatingView;

    @Override
    public void onCreate() {
        super.onCreate();

        floatingView = new FloatingWindow(this, R.layout.floating_video_view);
        int width = floatingView.minWidth;
        // Example: minWidth 300 and baseWidth 600 give a scale of 0.5.
        float scaleX = width * 1.0F / floatingView.baseWidth;
        int height = floatingView.minHeight;
        int freeWidth = floatingView.screenWidth - width;
        int margin = floatingView.statusBarHeight;
        // place the window near the bottom-right corner of the screen
        int startX = freeWidth - margin / 2;
        // Integer math. With margin 60 and minHeight 200 on a 1920-pixel-high screen, 60*3/2 = 90
        // and startY = 1630. With width 300 on a 1080-pixel-wide screen, startX = 780 - 30 = 750.
        int startY = floatingView.screenHeight - height - margin * 3 / 2;
        floatingView.windowManager.addView(floatingView.rootView, floatingView.windowParams);
        // Moves and scales the window over 1500 ms, with a bounce at the end.
        floatingView.animateTo(startX, startY, scaleX, height * 1.0F / floatingView.baseHeight, 1500L, new BounceInterpolator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (floatingView != null) {
            floatingView.windowManager.removeView(floatingView.rootView);
        }

        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and this check then skips
        // playback setup.
        if (intent != null && intent.getExtras() != null) {

            savedExtras = intent.getBundleExtra("bundle");
            floatingView.savedState = savedExtras;
            floatingView.player = new TextureVideoPlayer(floatingView.videoView, savedExtras.getString("Videopath"));
            floatingView.prefs.getInt("VideoCurrentPosition", 0);
            TextureVideoPlayer player = floatingView.player;
            // Resumes from the position saved in prefs, or from 0 when it is absent.
            int position = floatingView.prefs.getInt("VideoCurrentPosition", 0);
            // start playback on a background thread
            new Thread(new StartPlaybackTask(player, position)).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
