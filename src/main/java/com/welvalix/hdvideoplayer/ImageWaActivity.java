/*
 * Full-screen image viewer. It pages through file paths passed in the intent, starting at a given
 * index, and shows an empty view when the list has no items. A floating menu acts on the current
 * page. One button decodes the image and writes it as a JPEG into a folder on external storage.
 * Two share it through a FileProvider content URI, either to any app or only to WhatsApp. An
 * interstitial ad is requested when the screen opens and is shown after a save attempt if it has
 * loaded by then; InterstitialListener receives its events.
 */
package com.welvalix.hdvideoplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import app.player.common.InterstitialListener;
import app.library.ImagePagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ImageWaActivity  extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Replaced in onCreate by the list from the intent; the pager adapter and every menu action
     * index into this list.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public ImagePagerAdapter imageAdapter;
    public ViewPager imagePager;
    public FloatingActionButton fabDownload, fabShareGeneric, fabShareWhatsapp;
    public FloatingActionMenu actionMenu;
    public ImageView backButton;
    public LinearLayout emptyLayout;
    /**
     * Index of the page to show first; defaults to 0.
     */
    public int startPosition;

    //ads
    public InterstitialAd interstitialAd;

    /**
     * Static entry point that reloads the interstitial on the given activity; it only delegates to
     * loadInterstitial.
     */
    public static void requestNewInterstitial(ImageWaActivity activity) {
        activity.loadInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_wa);
        //status bar color changes
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //  finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.my_statusbar_color));
        }
//Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_id));
        loadInterstitial();

        List<String> deviceIdsList = Arrays.asList("c6f91a0d-f405-4d0b-9a59-860fad3cdffb","D2BEFB230C3269174F8F125853B0D6D4","78707596FBB1A909C21137204CF3241A");
        ArrayList<String> deviceIds = new ArrayList<>();
        deviceIds.clear();
        if (deviceIdsList != null)
            deviceIds.addAll(deviceIdsList);
        // This configuration is global to the ads library, so it applies to every later ad request
        // in the process, not only this screen's.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());
        interstitialAd.setAdListener(new InterstitialListener(this));

        emptyLayout=(LinearLayout)findViewById(R.id.ll_empty);
        imagePager=(ViewPager)findViewById(R.id.viewpager_image);

        actionMenu=(FloatingActionMenu)findViewById(R.id.menu_yellow);

        fabDownload = (FloatingActionButton) findViewById(R.id.fab12);
        fabShareGeneric = (FloatingActionButton) findViewById(R.id.fab22);
        fabShareWhatsapp = (FloatingActionButton) findViewById(R.id.fab32);
        backButton = (ImageView) findViewById(R.id.aw_back);
        startPosition=getIntent().getIntExtra("position", 0);


        // Must be non-null, because size() is called on it right away.
        imagePaths=getIntent().getStringArrayListExtra("imageList");
        // With no images no adapter is set, so the pager stays blank and the menu is hidden.
        if(imagePaths.size()==0)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            actionMenu.setVisibility(View.GONE);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
            actionMenu.setVisibility(View.VISIBLE);
            imageAdapter=new ImagePagerAdapter(this,imagePaths);
            imagePager.setAdapter(imageAdapter);
            // ViewPager clamps the index into the valid range, so an out-of-range position shows
            // the first or last page.
            imagePager.setCurrentItem(startPosition);
        }
        // All four views share this activity's single onClick, which tells them apart by object
        // identity.
        fabDownload.setOnClickListener(this);
        fabShareGeneric.setOnClickListener(this);
        fabShareWhatsapp.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Does nothing if the ad object is null; any exception from the request is printed and
     * swallowed.
     */
    public final void loadInterstitial() {
        try {
            if (interstitialAd != null) {
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                requestBuilder.addTestDevice("C6FF9A4BDF653C6C61A2DE6B1C76B374");
                interstitialAd.loadAd(requestBuilder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Uri ur;
        Intent sharingIntent;
        // The branches are separate ifs, but a click matches at most one of them.
        if (v == fabDownload){
            try {
                // Decodes the whole file of the current page through the content resolver. An
                // IOException skips both the save and the ad and shows the failure toast.
                Bitmap  bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagePaths.get(imagePager.getCurrentItem()))));


                saveBitmap(bitmap);
                // Showing the ad only when it is loaded avoids calling show on an ad that is not
                // ready.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
            }

        }
        if (v == fabShareWhatsapp){
            String imgPath=imagePaths.get(imagePager.getCurrentItem());
            // The authority must match the provider declared for this app. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths.
            ur = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imgPath));
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            // Setting the package name of the WhatsApp.
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, ur);
            // Without this grant the receiving app could not open the content URI.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Sent directly without a chooser; with the package set above, only WhatsApp can
            // receive it.
            startActivity(sharingIntent);

            // true animates the menu closing.
            actionMenu.close(true);
        }

        if (v== fabShareGeneric){

            String imgPath=imagePaths.get(imagePager.getCurrentItem());
            ur = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imgPath));
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, ur);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(sharingIntent);

            actionMenu.close(true);

        }


        if (v==backButton)
        {
            finish();
        }
    }

   public final void saveBitmap(Bitmap bitmap) {
       // The target folder "Hd Video Player" sits directly under the external storage root.
       String file_path = Environment.getExternalStorageDirectory().toString();
       File dir = new File(file_path+"/Hd Video Player");
        // Creates the folder if it is missing; the return value is ignored, so a folder that
        // already exists is fine.
        dir.mkdirs();
       // The number runs from 0 to 9999. A name already taken is drawn again, so no saved image is
       // overwritten.
       String fname = "Image-" +  new Random().nextInt(10000) + ".jpg";
        File file = new File(dir, fname);
        while (file.exists()) {
            file = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
        }
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            // The toast appears only if compress, flush and close all succeed. Any exception is
            // printed, and the user is told the download failed.
            Toast.makeText(this, "Download Succesfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
        }
        // Runs whether the save succeeded or failed, so the menu always closes.
        actionMenu.close(true);
    }

    /**
     * An empty override, so pointer-capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
