/*
 * Keeps a static handle to the running Application and sends analytics hits through one Tracker
 * that it creates on first use. Screens report plain screen views, events with category, action
 * and label, and screen views that carry the photo and album counts as custom dimensions 1 and 2.
 * getInstance returns null until onCreate has run, so calls made before then have no instance to
 * use.
 */
package com.bramerel.swiperemove.activity;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the screens' analytics hits: screen views, events, and the photo and album counts as
 * custom dimensions 1 and 2.
 */
public class MyApplication extends Application {
    private static final String TRACKING_ID = "swiperemove";
    private static MyApplication mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and nowhere else, so getInstance gives null before the framework creates the
        // Application.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that two first calls from different threads cannot each build a separate
     * tracker.
     */
    private synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker t = getTracker();
        // The screen name is set on the shared tracker, so it also stays on later hits, including
        // events sent through trackEvent.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void trackDimensions(String screen, String photos, String albums) {
        Tracker t = getTracker();
        t.setScreenName(screen);
        // The two custom dimensions are set on this hit's builder only, not on the tracker, so
        // later hits do not carry them.
        t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, photos).setCustomDimension(2, albums).build());
    }
}
