/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members the game
 * calls, and nothing here reaches a network.
 */
package com.google.android.gms.ads;

/** Stand-in: told when an ad has loaded. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
