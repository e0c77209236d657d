/*
 * Pages through video files whose paths arrive in the "videoList" extra, opening at the "position"
 * extra, in a ViewPager. Before the pager is built, each file's duration is read with one
 * MediaMetadataRetriever and formatted, giving a list that lines up index for index with the
 * paths. A floating menu copies the current video into a folder on external storage, shares it
 * through a send intent, or sends it to one fixed app package. An interstitial ad is requested at
 * start, its events go to VideoWaEventAdapter, which can request another through reloadAd, and it
 * is shown after a copy if one has loaded.
 */
package com.welvalix.hdvideoplayer;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import app.floating.VideoWaEventAdapter;
import app.library.VideoPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VideoWaActivity extends AppCompatActivity implements View.OnClickListener {

    public InterstitialAd interstitialAd;
    public ViewPager viewPager;
    public VideoPagerAdapter adapter;
    public com.github.clans.fab.FloatingActionMenu fabMenu;
    public com.github.clans.fab.FloatingActionButton fabDownload;
    public com.github.clans.fab.FloatingActionButton fabShare;
    public com.github.clans.fab.FloatingActionButton fabWhatsApp;
    public int position;
    public ArrayList<String> videoPaths = new ArrayList<>();
    public ImageView backButton;

    public MediaMetadataRetriever retriever;
    public ArrayList<String> durations;
    public LinearLayout emptyView;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_wa);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.admob_fullscreen_id));
        loadAd();

        //test devices
        List<String> testDeviceIds = Arrays.asList("c6f91a0d-f405-4d0b-9a59-860fad3cdffb",
                "D2BEFB230C3269174F8F125853B0D6D4", "78707596FBB1A909C21137204CF3241A");
        ArrayList<String> mTestDeviceIds = new ArrayList<>();
        mTestDeviceIds.clear();
        if (testDeviceIds != null) {
            mTestDeviceIds.addAll(testDeviceIds);
        }
        // Every later ad request treats the listed device ids as test devices.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(mTestDeviceIds).build());

        interstitialAd.setAdListener(new VideoWaEventAdapter(this));

        emptyView = findViewById(R.id.ll_empty);
        viewPager = findViewById(R.id.viewpager_video);
        fabMenu = findViewById(R.id.menu_yellow);
        fabDownload = findViewById(R.id.fab12);
        fabShare = findViewById(R.id.fab22);
        fabWhatsApp = findViewById(R.id.fab32);

        position = getIntent().getIntExtra("position", 0);
        // The caller must supply videoList; position falls back to 0 when absent.
        videoPaths = getIntent().getStringArrayListExtra("videoList");

        backButton = findViewById(R.id.aw_back);
        durations = new ArrayList<>();
        // One retriever is reused for every file and released once after the loop.
        retriever = new MediaMetadataRetriever();
        for (int i = 0; i < videoPaths.size(); i++) {

            try {

                retriever.setDataSource(this, Uri.fromFile(new File(videoPaths.get(i))));

            } catch (Exception e) {
                String source = "" + this;
            }

            // an unreadable file yields no duration
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = durationText == null ? 0L : Long.parseLong(durationText);
            // Worked case: 3725000 ms gives 3725 s, so 5 s, 2 min, 1 h and "1:02:05"; 95000 ms
            // gives "01:35". Hours wrap at 24.
            long duration = timeInMillisec / 1000;
            long seconds = duration % 60;
            long minutes = duration / 60 % 60;
            long hours = duration / 3600 % 24;
            String time;
            if (hours == 0) {

                time = String.format("%02d:%02d", minutes, seconds);

            } else {

                time = String.format("%d:%02d:%02d", hours, minutes, seconds);
            }

            // Exactly one entry is added per path, so durations and videoPaths keep the same
            // indices.
            durations.add(time);
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this);
        // With no videos, none of the other listeners below are set.
        if (videoPaths.size() == 0) {

            emptyView.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.GONE);

        } else {

            emptyView.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);

            // Paths and durations go in as parallel lists, entry i of each describing the same
            // video.
            adapter = new VideoPagerAdapter(this, videoPaths, durations);
            viewPager.setAdapter(adapter);
            // The pager opens at the index passed in by the caller.
            viewPager.setCurrentItem(position);

            fabDownload.setOnClickListener(this);
            fabShare.setOnClickListener(this);
            fabWhatsApp.setOnClickListener(this);

        }
    }

    /**
     * Static entry point for the ad listener to request a new interstitial on this activity.
     */
    public static void reloadAd(VideoWaActivity activity) {
        activity.loadAd();
    }

    /**
     * Each request also registers one fixed test device; any exception is printed instead of
     * thrown.
     */
    public final void loadAd() {

        try {
            if (interstitialAd != null) {

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("C6FF9A4BDF653C6C61A2DE6B1C76B374");
                interstitialAd.loadAd(builder.build());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fabDownload) {

            // The visible page decides which file is copied.
            int currentPosition = viewPager.getCurrentItem();

            File fileWithinMyDir = new File(videoPaths.get(currentPosition));
            String videoPath = videoPaths.get(currentPosition);
            File ext = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Hd Video Player/whatsapp_Status");

            if (!ext.exists()) {

                // mkdir creates only the last folder, but copyFile also calls mkdirs on the
                // destination's parent.
                ext.mkdir();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyyhhmmss");
            String dateTime = sdf.format(new Date());
            // The name is "video" plus month, day, year, hour, minute and second digits and
            // ".mp4".
            String filename = "video" + dateTime + ".mp4";
            File dest = new File(ext, filename);
            try {

                copyFile(fileWithinMyDir, dest);
                Toast.makeText(this, "succesfuly download at:\n"
                        + dest.getAbsolutePath().toString(), Toast.LENGTH_SHORT).show();
                fabMenu.close(true);

            } catch (IOException e) {

                e.printStackTrace();
                Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
            }

            // The ad is shown after the copy attempt whether it succeeded or failed.
            if (interstitialAd != null) {

                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                }
            }
        }

        if (v == fabWhatsApp) {

            int currentPosition = viewPager.getCurrentItem();
            File videoFile = new File(videoPaths.get(currentPosition));
            // The authority is the package name plus ".provider", which must match a declared
            // provider; the read flag below lets the receiving app open the URI.
            Uri uri = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            // Restricts the send to one app package instead of offering a chooser.
            share.setPackage("com.whatsapp");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(share);
            fabMenu.close(true);
        }

        if (v == fabShare) {

            int currentPosition = viewPager.getCurrentItem();
            File videoFile = new File(videoPaths.get(currentPosition));
            Uri uri = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(share);
            fabMenu.close(true);
        }

        // Back is wired even when the list is empty, unlike the menu buttons.
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Creates missing parent folders and an empty destination, then copies the whole source from
     * position 0; opening the output stream truncates any existing file, so an existing
     * destination is overwritten. Both channels are closed in the finally block even when the
     * transfer throws, and the IOException still reaches the caller.
     */
    public static void copyFile(File source, File dest) throws IOException {

        if (!dest.getParentFile().exists())

            dest.getParentFile().mkdirs();

        if (!dest.exists()) {

            dest.createNewFile();
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

        } finally {

            if (inputChannel != null) {

                inputChannel.close();
            }
            if (outputChannel != null) {

                outputChannel.close();
            }
        }
    }
}
