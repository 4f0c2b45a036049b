/*
 * Holds the process-wide Application instance and one analytics Tracker. Both are created in
 * onCreate, with exception reporting, advertising-id collection and automatic activity tracking
 * turned on. The static getters expose them and return null until onCreate has run.
 */
package com.zalvatix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppController extends Application {

    /**
     * Property id handed to newTracker, so every hit from the shared tracker is sent to this
     * property.
     */
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize the singleton
        mInstance = this;
        // Initialize the analytics object.
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(PROPERTY_ID);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }


    public static GoogleAnalytics analytics() {
        return analytics;
    }

    public static Tracker tracker(){return tracker;}

}
