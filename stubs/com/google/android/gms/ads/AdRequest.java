/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members the game
 * calls, and nothing here reaches a network.
 */
package com.google.android.gms.ads;

/** Stand-in: a request for an ad. */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * Ignores the id, unlike the library, which registers test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
