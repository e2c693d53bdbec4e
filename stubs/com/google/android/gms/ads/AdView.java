/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members the game
 * calls, and nothing here reaches a network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in: the banner's view, empty. */
public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Empty here, whereas the library fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
