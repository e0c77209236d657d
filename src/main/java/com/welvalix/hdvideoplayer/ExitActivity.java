/*
 * Exit screen. It loads an adaptive banner ad sized to the screen width and shows six image
 * buttons that shake once as the screen opens, plus six text labels set up to scroll. Each image
 * button opens a store page through an ACTION_VIEW intent, and if no app can handle it the tap
 * silently does nothing. Pressing back or the exit button does not close the screen directly; both
 * show an ExitDialog under the tag "Model", which then handles leaving.
 */
package com.welvalix.hdvideoplayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.player.common.AdHelper;
import app.player.common.ExitDialog;

public class ExitActivity extends AppCompatActivity {
    public AdView bannerAdView;
    /**
     * Reassigned for each button in onCreate, so it ends up holding only the animation of the last
     * button.
     */
    public Animation shakeAnimation;

    public RelativeLayout adContainer;


    public ImageView exitButton,instaButton,facebookButton,statusSaverButton,camScannerButton,welvalixButton,diseasesButton;
    /**
     * These labels are only selected in onCreate so they can scroll; they get no click handlers.
     */
    public TextView saxNameLabel,liveVideoNameLabel,liveTvNameLabel,screenNameLabel,recoverNameLabel,rtoNameLabel;


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes this activity by itself; it
        // only opens the dialog.
        ExitDialog exitDialog = new ExitDialog();
        AppCompatActivity app = (AppCompatActivity) this;
        // The dialog is attached through the support fragment manager, so it is shown as a
        // fragment over this activity.
        exitDialog.show(app.getSupportFragmentManager(), "Model");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit_actyvity);

        // Constructed only for whatever its constructor does with this activity; no reference is
        // kept.
        new AdHelper(this);

        adContainer = (RelativeLayout)findViewById(R.id.admob);
        // The AdView is built in code so its unit id and size can be set before loadAd, which the
        // ads library requires.
        bannerAdView = new AdView(this); // Construct the AdView
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.addView(bannerAdView); // Add the AdView to the container
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("C6FF9A4BDF653C6C61A2DE6B1C76B374");
        AdRequest adRequest = requestBuilder.build();
        // Initiate a generic request for ads
        // Set size of ad based on device

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts physical pixels to density-independent pixels by truncation. For example, 1080
        // px at density 2.625 gives 411.4, which becomes 411 dp for the adaptive size.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // The size has to be set before loadAd below.
        bannerAdView.setAdSize(adSize);

        // Initiate the banner ad
        bannerAdView.loadAd(adRequest);

        exitButton = findViewById(R.id.exit);
        instaButton = findViewById(R.id.insta);
        facebookButton = findViewById(R.id.facebook);
        statusSaverButton = findViewById(R.id.statussaver);
        camScannerButton = findViewById(R.id.camscanner);
        welvalixButton = findViewById(R.id.welvalix);
        diseasesButton = findViewById(R.id.diciseies);


        saxNameLabel = findViewById(R.id.adsnamesax);
        liveVideoNameLabel = findViewById(R.id.adsnamelivevideo);
        liveTvNameLabel = findViewById(R.id.adsnamelivetv);
        screenNameLabel = findViewById(R.id.adsnamescreen);
        recoverNameLabel = findViewById(R.id.adsnamerecover);
        rtoNameLabel = findViewById(R.id.adsnamerto);


        // A TextView scrolls marquee text only while it is selected or focused, so this starts any
        // marquee ellipsizing these labels have without them needing focus.
        saxNameLabel.setSelected(true);
        liveVideoNameLabel.setSelected(true);
        liveTvNameLabel.setSelected(true);
        screenNameLabel.setSelected(true);
        recoverNameLabel.setSelected(true);
        rtoNameLabel.setSelected(true);




        // Each call to loadAnimation inflates a new Animation, so every button gets its own
        // instance and runs independently, even though the field is overwritten.
        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        instaButton.startAnimation(shakeAnimation);

        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        facebookButton.startAnimation(shakeAnimation);

        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        statusSaverButton.startAnimation(shakeAnimation);

        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        camScannerButton.startAnimation(shakeAnimation);

        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        welvalixButton.startAnimation(shakeAnimation);

        shakeAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.shake_animation);
        diseasesButton.startAnimation(shakeAnimation);


        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing in whatever app handles the link.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.first");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // ActivityNotFoundException is caught and ignored, so on a device with no
                    // handler the tap has no visible effect.
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.second");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        statusSaverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.third");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        camScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.fourth");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // Same open-link pattern as the buttons above, written as a lambda.
        welvalixButton.setOnClickListener(view -> {

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.fifth");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        });
        // Same open-link pattern, with its own listing.
        diseasesButton.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo.sixth");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        });





        // Does the same thing as onBackPressed: the exit button only shows the dialog.
        exitButton.setOnClickListener(view -> {

            ExitDialog exitDialog = new ExitDialog();
            AppCompatActivity app = (AppCompatActivity) this;
            exitDialog.show(app.getSupportFragmentManager(), "Model");
        });

    }
}
