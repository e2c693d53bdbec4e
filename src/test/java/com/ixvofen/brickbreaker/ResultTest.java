/*
 * Tests the result screen reached by passing or losing a level: the stored best time and unlock,
 * Home, Replay and Next, and interstitial ads counted through log entries tagged InterstitialAd.
 * pass() swaps in a one-brick level so that a single serve finishes it.
 */
package com.ixvofen.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.oblemex.breaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    static final int[][] ONE_BRICK = {{0, 0, 0, 0, 1, 0, 0, 0, 0, 0}};

    /** Serves a level 1 of one brick above the ball and waits for the result screen. */
    static void pass(Player p) {
        p.game.Brick_Pattern[0] = ONE_BRICK;
        // From the level menu the first button starts the level; from a result screen Replay
        // restarts the current level, which pass expects to be level one.
        if (p.game.state == p.game.LEVELMENU) p.tap(p.game.Level_Buttons[0]);
        else p.tap(p.game.btn_Replay);
        p.tap(540, 1500);
        p.waitUntil(() -> p.game.state == p.game.GAMEOVER, 3000);
    }

    @Test
    public void passingALevelKeepsItsTimeAndOpensTheNextAfterARestart() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        pass(p);
        assertTrue(g.lives_left > 0);
        assertTrue(p.played(R.raw.success));
        assertFalse(g.music.isPlaying());
        int time = g.score_times[0];
        assertTrue(time > 0);

        // A second Player launches a new MainGame that reads what the first one saved, so both the
        // time and the unlock were kept in storage.
        Player again = Player.levelMenu();
        assertEquals(time, again.game.Level_Buttons[0].topScore);
        assertFalse(again.game.Level_Buttons[1].islocked);
        assertTrue(again.game.Level_Buttons[2].islocked);
    }

    @Test
    public void resultButtonsGoHomeReplayAndNextOnlyWhenOpen() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        pass(p);
        // Replay restarts level one with its clock reset to 0.
        p.tap(g.btn_Replay);
        assertEquals(g.GAMEPLAY, g.state);
        assertEquals(0, g.currentLevel);
        assertEquals(0, g.score_times[0]);
        // Back leaves gameplay for the level menu, so the next pass starts level one there and
        // Next then opens level two.
        p.back();
        pass(p);
        p.tap(g.btn_Next);
        assertEquals(g.GAMEPLAY, g.state);
        assertEquals(1, g.currentLevel);

        // After losing level two, whose next level is still locked, Next stays on the result
        // screen and plays the reject sound.
        p.lose();
        p.tap(g.btn_Next);
        assertEquals(g.GAMEOVER, g.state);
        assertTrue(p.played(R.raw.reject));
        p.tap(g.btn_Home);
        assertEquals(g.LEVELMENU, g.state);
        p.tap(g.Level_Buttons[0]);
        p.lose();
        // Back from the result screen goes straight to the main menu.
        p.back();
        assertEquals(g.MENU, g.state);
    }

    @Test
    public void everyThirdResultShowsAnInterstitialAndTheBannerStaysHidden() {
        Player p = Player.levelMenu();
        // The banner is the content frame's second child, created but hidden.
        View banner = ((ViewGroup) p.game.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        pass(p);
        pass(p);
        // Each wait lets a delayed ad show; there is none after two results and one after the
        // third.
        p.wait(100);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        pass(p);
        p.wait(100);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
