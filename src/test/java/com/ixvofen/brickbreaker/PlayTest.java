/*
 * Tests gameplay on MainGame: serving, bat steering, bounces, special bricks, lives, game over and
 * pause. Player.play replaces level one with small patterns built from the short constants, and
 * bricks() counts the non-null cells of the current grid to tell whether anything broke. Where one
 * frame's reaction matters, the ball is placed by hand and Step is called directly instead of
 * waiting on the loop.
 */
package com.ixvofen.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.ixvofen.nudge.Instance;
import com.oblemex.breaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Cell codes for Brick_Pattern; __ is an empty cell, and the special-brick test shows what s1
     * to s4 do.
     */
    static final int __ = 0, b1 = 1, s1 = 5, s2 = 6, s3 = 7, s4 = 8;

    static int bricks(MainGame g) {
        int n = 0;
        for (Instance[] column : g.bricks_current_level)
            for (Instance brick : column)
                if (brick != null) n++;
        return n;
    }

    @Test
    public void anOpenLevelStartsPlayThatServesMovesTheBatAndBreaksBricks() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        p.tap(g.Level_Buttons[0]);
        assertEquals(g.GAMEPLAY, g.state);
        int cells = bricks(g);
        // Level one holds 36 bricks; the ball waits on the bat and the clock stays at 0 until the
        // first tap serves it.
        assertEquals(36, cells);
        assertEquals(1, g.balls.size());
        assertEquals(3, g.lives_left);
        float ballY = g.balls.get(0).y;
        p.wait(500);
        assertEquals(ballY, g.balls.get(0).y, 0);
        assertEquals(0, g.score_times[0]);

        // The first tap serves, then the slide drags the bat so that its centre follows the finger
        // to x 300, within half a pixel.
        p.tap(540, 1500);
        p.slide(300, 1500);
        assertEquals(300 - g.bat.getWidth() / 2f, g.bat.x, 0.5f);
        p.waitUntil(() -> bricks(g) < cells, 3000);
        assertTrue(g.balls.get(0).speedy > 0);
        int time = g.score_times[0];
        p.wait(500);
        // Play time counts in milliseconds: 500 ms of loop time adds about 500, within 40 for
        // frame steps.
        assertEquals(time + 500, g.score_times[0], 40);
    }

    @Test
    public void theBallBouncesOffTheSidesTheTopStripAndTheBatBySide() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        // An empty row leaves nothing to hit, so only the walls, the top strip and the bat can
        // turn the ball.
        p.play(new int[][]{{__, __, __, __, __, __, __, __, __, __}});
        p.tap(540, 1500);
        Instance ball = g.balls.get(0);
        // Cases in order: the left wall turns the ball right, the right wall turns it left, the
        // top strip turns it down, and the bat's left end sends it up-left and its right end
        // up-right.
        float[][] cases = {
                // x, y, speedx, speedy -> expected signs of speedx, speedy
                {2, 800, -10, 10, 1, 1},
                {g.ScreenWidth() - ball.getWidth() - 2, 800, 10, 10, -1, 1},
                {500, g.top_border - 40, 0, -30, 0, 1},
                {g.bat.x, g.bat.y - ball.getHeight() + 5, 0, 30, -1, -1},
                {g.bat.x + g.bat.getWidth() - ball.getWidth(), g.bat.y - ball.getHeight() + 5, 0, 30, 1, -1},
        };
        for (float[] c : cases) {
            // The ball starts one step short of the target, so the Step that moves it lands there
            // and reacts; e.g. x 2 with speedx -10 starts at 12.
            ball.x = c[0] - c[2];
            ball.y = c[1] - c[3];
            ball.speedx = c[2];
            ball.speedy = c[3];
            g.Step();
            assertEquals(c[4], Math.signum(ball.speedx), 0);
            assertEquals(c[5], Math.signum(ball.speedy), 0);
        }
    }

    @Test
    public void specialBricksGiveALargeBatABallALifeAndReplaceAStuckBall() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        // The wait ends when two of the three bricks are gone, and the s4 bricks leave one life
        // more than the three at the start.
        p.play(new int[][]{{b1, __, __, __, s4, s4, __, __, __, __}});
        p.tap(540, 1500);
        p.waitUntil(() -> bricks(g) == 1, 3000);
        assertEquals(4, g.lives_left);

        p.back();
        // s2 and s3 together add a second ball and widen the bat to 30% of the screen width.
        p.play(new int[][]{{b1, __, __, __, s2, s3, __, __, __, __}});
        int batWidth = g.bat.getWidth();
        p.tap(540, 1500);
        p.waitUntil(() -> bricks(g) == 1, 3000);
        assertEquals(2, g.balls.size());
        assertEquals(Math.round(g.ScreenWidth() * 0.3f), g.bat.getWidth());
        assertTrue(g.bat.getWidth() > batWidth);

        p.back();
        p.play(new int[][]{{b1, __, __, __, s1, s1, __, __, __, __}});
        p.tap(540, 1500);
        Instance stuck = g.balls.get(0);
        // The ball is put on the first s1 cell with no vertical speed, so it is stuck inside it;
        // within 300 ms a new upward ball replaces it while all three bricks remain.
        stuck.x = g.bricks_current_level[4][0].x;
        stuck.y = g.bricks_current_level[4][0].y;
        stuck.speedy = 0;
        p.wait(300);
        assertEquals(1, g.balls.size());
        assertNotSame(stuck, g.balls.get(0));
        assertEquals(3, bricks(g));
        assertTrue(g.balls.get(0).speedy < 0);
    }

    @Test
    public void theLastBallOutCostsALifeAndNoLivesLeftIsGameOver() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        p.tap(g.Level_Buttons[0]);
        p.tap(540, 1500);
        p.slide(60, 1500);
        // The bat is dragged to the left edge, away from the ball; notstarted is true again once
        // the ball is lost and the next waits on the bat.
        p.waitUntil(() -> g.notstarted, 5000);
        assertEquals(2, g.lives_left);
        assertEquals(g.GAMEPLAY, g.state);
        assertTrue(p.played(R.raw.ballout));
        // lose() repeats this until the state leaves GAMEPLAY, using up the last two lives.
        p.lose();
        assertEquals(g.GAMEOVER, g.state);
        assertEquals(0, g.lives_left);
        assertTrue(p.played(R.raw.gameover));
    }

    @Test
    public void pauseStopsPlayTimeAndMusicUntilATapAndLeavingPauses() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        p.tap(g.Level_Buttons[0]);
        p.tap(540, 1500);
        p.wait(300);
        // Pausing stops the music and freezes both the ball and the clock.
        p.tap(g.btn_pause);
        assertTrue(g.pause);
        assertFalse(g.music.isPlaying());
        MediaPlayer stopped = g.music;
        float ballY = g.balls.get(0).y;
        int time = g.score_times[0];
        p.wait(1000);
        assertEquals(ballY, g.balls.get(0).y, 0);
        assertEquals(time, g.score_times[0]);

        // A tap anywhere resumes play; the old player ends up released (END) while music plays
        // again, so it must be playing on a new MediaPlayer.
        p.tap(540, 1500);
        assertFalse(g.pause);
        assertTrue(g.music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        p.wait(500);
        assertEquals(time + 500, g.score_times[0], 40);

        // Pausing the activity through its lifecycle also pauses the game.
        p.controller.pause();
        assertTrue(g.pause);
        assertFalse(g.music.isPlaying());
    }
}
