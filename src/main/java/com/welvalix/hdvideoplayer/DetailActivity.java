/*
 * Shows the videos of one folder. The intent carries a folder name and the full video list, and
 * the activity keeps only the items whose folder field matches that name. It sums their sizes into
 * a formatted total, shows a video count, and lists the kept items in a vertical RecyclerView
 * through DetailVideoAdapter. It also starts a native ad request whose results go to
 * NativeAdListener and AdLoadListener. The back button finishes the activity.
 */
package com.welvalix.hdvideoplayer;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

import app.player.common.AdLoadListener;
import app.floating.AudioItem;
import app.player.common.NativeAdListener;
import app.library.DetailVideoAdapter;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Filled only by the filter loop in onCreate and then handed to the adapter, so the adapter
     * works on this same list object.
     */
    public ArrayList<AudioItem> videosInFolder = new ArrayList<>();
    private ArrayList<String> audioItems = new ArrayList<>();
    /**
     * The empty default is replaced in onCreate by the list taken from the intent.
     */
    public ArrayList<AudioItem> allVideos = new ArrayList<>();
    public String folderName;
    public ImageView backButton;
    public NativeAdOptions adOptions;
    /**
     * Running sum of the kept items' size values; it starts at 0 for each new activity instance.
     */
    public float totalSize = 0;
    public TextView folderTitleText, folderSizeText;
    public LinearLayout underlineLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws, so
        // this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail);
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the status bar color takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, which is
            // why the two flag changes come first; the method exists only from API 21.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }

        String ID = getResources().getString(R.string.adnativeads);
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, ID);
        NativeAdListener nativeAdListener = new NativeAdListener(this);
        // The listener registered here receives the loaded native ad.
        loaderBuilder.forUnifiedNativeAd(nativeAdListener);

        // native ads start with muted video
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder nativeOptionsBuilder = new NativeAdOptions.Builder();
        nativeOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions nativeAdOptions = nativeOptionsBuilder.build();
        loaderBuilder.withNativeAdOptions(nativeAdOptions);
        AdLoadListener adLoadListener = new AdLoadListener(this);
        loaderBuilder.withAdListener(adLoadListener);
        AdLoader adLoader = loaderBuilder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("C6FF9A4BDF653C6C61A2DE6B1C76B374");

        // Loading is asynchronous. The rest of onCreate continues at once, and results arrive
        // later on the two listeners.
        adLoader.loadAd(requestBuilder.build());

        // Must be non-null whenever the list has items, because the filter below calls equals on
        // it.
        folderName = getIntent().getStringExtra("folder");

        Bundle bundleD = this.getIntent().getExtras();
        // The intent must carry extras holding a serialized list under "videolist"; the cast is
        // unchecked, so a list of another element type fails only when an item is read.
        allVideos = (ArrayList<AudioItem>) bundleD.getSerializable("videolist");


        recyclerView = findViewById(R.id.recycle_detail);

//init ui views
        folderTitleText = findViewById(R.id.txt_folder_list_video);
        folderSizeText = findViewById(R.id.txt_folder_list_video_size);

        underlineLayout = findViewById(R.id.ll_underline);

//init views
        backButton = findViewById(R.id.back_folder);


        // Loop over all videos and keep the ones in this folder
        for (int i = 0; i < allVideos.size(); i++) {
            // An exact, case-sensitive match; an item whose folder is null simply fails the test.
            if (folderName.equals(allVideos.get(i).folder)) {
                String id = allVideos.get(i).folder;
                String title = allVideos.get(i).title;
                videosInFolder.add(allVideos.get(i));

            }

        }


        for (int i = 0; i < videosInFolder.size(); i++) {
            totalSize = totalSize + videosInFolder.get(i).size;

        }
        // total size of the folder's videos
        Float f_s = (totalSize);
        String size;

        // Conditions for getting the size results and
        // specifying KB, MB or GB for that
        if (f_s < 1000) {

            size = String
                    .format("%.2f",
                            f_s)
                    + " KB";
        } else if (f_s >= 1000 && f_s < 1000000) {

            size = String
                    .format("%.2f",
                            f_s / 1024)
                    + " MB";
        } else {

            size = String
                    .format("%.2f",
                            (f_s / 1024) / 1024)
                    + " GB";
        }


        folderSizeText.setText(size);

        // Shows the count without pluralizing, for example "3 Video".
        folderTitleText.setText(videosInFolder.size() + " Video");

        DetailVideoAdapter adapter = new DetailVideoAdapter(this, videosInFolder, folderName);
        recyclerView.setAdapter(adapter);
        // Vertical and not reversed, so the first kept item is at the top.
        LinearLayoutManager manager = new LinearLayoutManager(DetailActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
