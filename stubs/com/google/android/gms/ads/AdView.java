/*
 * Stand-in for the ad service's banner (the service is not served here): a plain box that the
 * layout colours. Loading a request only logs it and tells the listener that it is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never fetches; reports loaded at once, synchronously.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdService", getClass().getSimpleName() + " loaded");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
