/*
 * Shows a full-screen start screen with an animated three-dot loader and initializes the ad SDK,
 * then after 2000 ms opens SplashscreenActivity and finishes itself. The delayed step runs through
 * a Handler that onDestroy clears, so leaving early cancels the hand-off.
 */
package com.welvalix.hdvideoplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.agrawalsuneet.dotsloader.loaders.LinearDotsLoader;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

public class StartScreenActivity extends AppCompatActivity {

    public LinearLayout loaderContainer;
    public LinearDotsLoader dotsLoader;
    public final Handler handler = new Handler();

    public StartScreenActivity() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Window features have to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_screen);
        AudienceNetworkAds.initialize(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }

        loaderContainer = findViewById(R.id.ll_loader_view);
        dotsLoader = new LinearDotsLoader(StartScreenActivity.this);
        dotsLoader.setDefaultColor(Color.parseColor("#ffffff"));
        dotsLoader.setSelectedColor(Color.parseColor("#00c77e"));
        dotsLoader.setSingleDir(false);
        // Three dots, the selected one drawn at radius 20 against 13 for the others, 12 apart,
        // with a 500 ms animation step.
        dotsLoader.setNoOfDots(3);
        dotsLoader.setSelRadius(20);
        dotsLoader.setExpandOnSelect(false);
        dotsLoader.setRadius(13);
        dotsLoader.setDotsDistance(12);
        dotsLoader.setAnimDur(500);
        dotsLoader.setShowRunningShadow(false);
        // The loader is built in code and added to the container from the layout rather than
        // declared in it.
        loaderContainer.addView(dotsLoader);

        // The Handler is created on the main thread, so the callback runs there after 2000 ms.
        // finish() takes this screen off the back stack, so Back from the next screen does not
        // return here. Leaving with Back first cancels it in onDestroy.
        handler.postDelayed(() -> {

            Intent intent = new Intent(StartScreenActivity.this, SplashscreenActivity.class);
            startActivity(intent);
            finish();
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // A null token matches every pending callback and message on this handler, including the
        // delayed hand-off.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
