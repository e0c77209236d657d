/*
 * Closing screen that loads a native ad, with ThankAdListener handling its load events, and exits
 * the app when the touch area is tapped.
 */
package com.welvalix.hdvideoplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import videoplayer.app.core.ThankAdListener;

public class ThankActivity extends AppCompatActivity {

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adContainer;
    public RelativeLayout touchScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_id));
        nativeAd.setAdListener(new ThankAdListener(ThankActivity.this));
        nativeAd.loadAd();

        touchScreen = findViewById(R.id.touch_screen);
        touchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole app process at once rather than only finishing this screen.
                System.exit(0);
            }
        });

    }

    @Override
    public void onDestroy() {
        // The ad and its listener hold this screen until they are destroyed with it.
        nativeAd.destroy();
        super.onDestroy();
    }
}
