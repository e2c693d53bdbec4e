/*
 * Stores integer scores in a private preferences file named scores, one entry per key. Writes go
 * through apply and are asynchronous, and a missing key reads as 0.
 */
package com.ixvofen.nudge;

import android.content.Context;
import android.content.SharedPreferences;

/** Scores kept on the device by key. */
public class SingleScore {
    final SharedPreferences scores;

    public SingleScore(Context context) {
        scores = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
    }

    public void save_localscore_simple(int score, String key) {
        scores.edit().putInt(key, score).apply();
    }

    /** Keeps the new score only when none is stored or it beats the stored one. */
    public void save_localscore_simple(int score, String key, boolean higherIsBetter) {
        int stored = load_localscore_simple(key);
        // contains is checked separately because a missing key loads as 0, which would beat any
        // lower-is-better score; e.g. with higherIsBetter false, 12 replaces a stored 15 but not a
        // stored 9.
        if (!scores.contains(key) || (higherIsBetter ? score > stored : score < stored)) {
            save_localscore_simple(score, key);
        }
    }

    public int load_localscore_simple(String key) {
        return scores.getInt(key, 0);
    }
}
