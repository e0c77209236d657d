package com.welvalix.hdvideoplayer;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Only analytics is assigned here, once per process in onCreate; tracker and handler are never
 * set in this class.
 */
public class AnalyticsApplication extends Application {


    public Handler handler;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;


    public AnalyticsApplication() {

    }


    @Override
    public void onCreate() {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);


    }


}
