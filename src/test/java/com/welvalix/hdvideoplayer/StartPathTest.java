/*
 * Checks app start-up under Robolectric. It covers the launch path through StartRun to
 * MainActivity with media scanned from fake external storage. It also covers the splash screen's
 * storage permission request and what happens when that request is refused.
 */
package com.welvalix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Makes parent folders and fills the file with 2048 zero bytes, so the file exists with a
     * non-zero length.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @Test
    public void launcherOpensTheHomeScreenWithTheScannedMedia() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a = write(new File(root, "a.mp4"));
        File b = write(new File(root, "sub/b.mp4"));
        write(new File(root, "c.mp3"));
        StartRun.device(root);

        MainActivity home = StartRun.start();

        // Videos are listed with the root file first and then the sub folder. The mp3 goes into
        // musicList but never into the rows StartRun.rows reads from the home screen.
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), home.videoPaths);
        assertEquals(1, home.musicList.size());
        String shown = String.join("\n", StartRun.rows(home));
        assertTrue(shown, shown.contains("a.mp4"));
        assertTrue(shown, shown.contains("b.mp4"));
        assertFalse(shown, shown.contains("c.mp3"));
    }

    @Test
    public void splashAsksForStorageAndLeavesWhenItIsRefused() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        assertEquals(SplashscreenActivity.STORAGE_REQUEST, shadowOf(splash).getLastRequestedPermission().requestCode);

        splash.onRequestPermissionsResult(SplashscreenActivity.STORAGE_REQUEST,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(splash.isFinishing());
        Intent started;
        // Drains every recorded start; each must be implicit with no component, so no screen of
        // the app opens after the refusal.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }
}
