/*
 * Drives the game from a step list given on the command line instead of fixed assertions, so a
 * session can be replayed and inspected one image at a time. Each step is split into a kind and
 * numbers and sent through Player, then one more loop tick runs. A PNG is written, and the side
 * effects since the previous step are printed and then cleared, so each report covers one step
 * only.
 */
package com.ixvofen.brickbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblemex.breaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game and carries out the steps of -Dsteps, e.g. "tap:540,900 slide:200,1500 back
 * wait:500", writing the screen to target/step-N.png after each (step-0.png is the start) and
 * printing what the game opened, toasted or showed as an ad, whether it closed, and what it played.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        Player player = new Player();
        // An unset property gives a single empty string, which the loop skips, so only step-0.png
        // is written.
        String[] steps = System.getProperty("steps", "").trim().split("\\s+");
        player.png("target/step-0.png");
        int toasts = 0;
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) continue;
            // Colon and comma both split, so "tap:540,900" becomes tap, 540 and 900; a missing
            // number fails on the array index.
            String[] step = steps[i].split("[:,]");
            switch (step[0]) {
                case "tap": player.tap(Float.parseFloat(step[1]), Float.parseFloat(step[2])); break;
                case "slide": player.slide(Float.parseFloat(step[1]), Float.parseFloat(step[2])); break;
                case "back": player.back(); break;
                case "wait": player.wait(Integer.parseInt(step[1])); break;
                default: throw new IllegalArgumentException("unknown step " + steps[i]);
            }
            // One more 16 ms tick lets Step run on the input before the frame is saved.
            player.wait(16);
            player.png("target/step-" + (i + 1) + ".png");
            System.out.println("step " + (i + 1) + " " + steps[i] + ": target/step-" + (i + 1) + ".png");
            Intent opened = shadowOf(player.game).getNextStartedActivity();
            if (opened != null) System.out.println("  opened " + opened.getAction() + " " + opened.getData() + " " + opened.getExtras());
            // Compared with the previous step's count, so only new toasts are printed.
            if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            for (ShadowLog.LogItem ad : ShadowLog.getLogsForTag("InterstitialAd")) System.out.println("  ad " + ad.msg);
            // Logs and played sounds are cleared so the next step reports only its own.
            ShadowLog.clear();
            if (player.game.isFinishing()) System.out.println("  the game has closed");
            for (int sound : new int[]{R.raw.bounce, R.raw.reject, R.raw.ballout, R.raw.success, R.raw.gameover})
                if (player.played(sound)) System.out.println("  sound " + player.game.getResources().getResourceEntryName(sound));
            shadowOf(player.game.sp).clearPlayed();
            if (player.game.music.isPlaying()) System.out.println("  music playing");
        }
    }
}
