/*
 * Shows saved statuses in two swipeable tabs. onCreate gives the ViewPager a StatusPagerAdapter
 * and links the TabLayout to it, so the tab labels come from getPageTitle. The pages come from
 * getItem: images at position 0, videos at every other position.
 */
package com.welvalix.hdvideoplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.floating.WhatsAppImagesFragment;
import app.floating.WhatsAppVideosFragment;

/**
 * The saved statuses screen: the status images and the status videos, each on its own tab.
 */
public class SaveStatusActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_status);
        tabLayout = findViewById(R.id.tabs_status);
        viewPager = findViewById(R.id.viewpager_status);
        viewPager.setAdapter(new StatusPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The images tab first, then the videos tab.
     */
    public static class StatusPagerAdapter extends FragmentPagerAdapter {
        public StatusPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen reaches the resumed state; the page next
            // to it is created but held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
            // position, so a fragment is not rebuilt on every swipe. getCount limits positions to
            // 0 and 1, so the videos branch serves exactly position 1.
            return position == 0 ? new WhatsAppImagesFragment() : new WhatsAppVideosFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The TabLayout reads these labels when setupWithViewPager links it, in the same order
            // as getItem.
            return position == 0 ? "Images" : "Videos";
        }
    }
}
