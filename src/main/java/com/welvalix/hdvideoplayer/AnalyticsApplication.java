package com.welvalix.hdvideoplayer;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Only appTracker is assigned here, once per process in onCreate; appHelper and handler are never
 * set in this class.
 */
public class AnalyticsApplication extends Application {


    public Handler handler;
    public static Tracker appHelper;
    public static GoogleAnalytics appTracker;


    public AnalyticsApplication() {

    }


    @Override
    public void onCreate() {
        super.onCreate();

        appTracker = GoogleAnalytics.getInstance(this);


    }


}
