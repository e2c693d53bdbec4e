/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members the game
 * calls, and nothing here reaches a network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in: a load completes later on the main thread; show() logs that the ad showed. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Always succeeds later on the main looper, unlike the library, whose loads can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Only logs, and no ad appears.
            Log.i("InterstitialAd", "shown " + adUnitId);
        }
    }
}
