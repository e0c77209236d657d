package com.welvalix.hdvideoplayer;

import android.app.Application;
import android.os.Handler;

import e.e.a.c.b.c_2;
import e.e.a.c.b.i;

/**
 * Only appTracker is assigned here, once per process in onCreate; appHelper and handler are never
 * set in this class.
 */
public class AnalyticsApplication extends Application {


    public Handler handler;
    public static i appHelper;
    public static c_2 appTracker;


    public AnalyticsApplication() {

    }


    @Override
    public void onCreate() {
        super.onCreate();

        appTracker = c_2.a(this);


    }


}
