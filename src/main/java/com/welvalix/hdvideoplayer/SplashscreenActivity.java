/*
 * Starts loading a full-screen ad, then waits for read access to external storage before scanning
 * media. If the permission is already held the scan starts at once; otherwise it starts only after
 * the user grants it, and a refusal closes the screen. When the scan task calls back, openMain
 * shows the ad if it is ready, puts the task's five result lists into one bundle and hands it to
 * MainActivity. scanTask is the only state shared by scanMedia and openMain, so openMain must run
 * only after scanMedia has built the task.
 */
package com.welvalix.hdvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.floating.SplashCallback;

/**
 * Asks for the storage permission, scans the media, then opens MainActivity with the scanned lists in its
 * "bundle" and finishes.
 */
public class SplashscreenActivity extends AppCompatActivity {
    public static final int STORAGE_REQUEST = 100;
    /**
     * Static, and replaced by every call to reloadInterstitialAd, so it always holds the most
     * recently requested ad.
     */
    public static InterstitialAd interstitialAd;
    public MusicPlayerActivity.MediaScanTask scanTask;

    public static void reloadInterstitialAd(SplashscreenActivity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_fullscreen_id));
        interstitialAd.setAdListener(new SplashCallback(activity));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        reloadInterstitialAd(this);
        // Only the read permission is checked here, although both storage permissions are
        // requested below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scanMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST) {
            // Only the first result is examined; it belongs to READ_EXTERNAL_STORAGE because that
            // permission is first in the request array. An empty result array, as for a cancelled
            // request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanMedia();
            } else {
                finish();
            }
        }
    }

    public void scanMedia() {
        // openMain is the callback that the task runs when the scan finishes.
        scanTask = new MusicPlayerActivity.MediaScanTask(this, this::openMain);
        scanTask.execute();
    }

    public void openMain() {
        // The ad is shown only if it has already loaded; otherwise the app goes on without waiting
        // for it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        Bundle bundle = new Bundle();
        // These key names and value types must match what MainActivity reads from the "bundle"
        // extra.
        bundle.putStringArrayList("list", scanTask.videoPaths);
        bundle.putStringArrayList("folder", scanTask.folders);
        bundle.putStringArrayList("duration", scanTask.durations);
        bundle.putSerializable("music_list", scanTask.songs);
        bundle.putSerializable("videolist", scanTask.videos);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // Finishing the splash screen means Back from MainActivity does not return here.
        finish();
    }
}
