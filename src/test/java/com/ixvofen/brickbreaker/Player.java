/*
 * Gives tests a running MainGame in which time passes only when wait idles the main looper, so
 * every loop tick and delayed task runs at a known point. Touches go through the same view
 * dispatch a real finger uses. lastX and lastY carry the end of one gesture into the next slide,
 * and levelMenu, play and lose are built from these steps. Sounds are read back from the shadow of
 * the game's sound pool.
 */
package com.ixvofen.brickbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvofen.nudge.Instance;
import com.oblemex.breaker.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Launches MainGame as Android would and drives it as a person does: touches, back key, time. */
class Player {
    final ActivityController<MainGame> controller;
    final MainGame game;
    float lastX, lastY;

    Player() {
        // Registers an hour-long music resource with the media shadow so that the game's
        // MediaPlayer has a duration and can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.oblemex.breaker/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // setup runs create, start, resume and visible, so the view is laid out and the loop is
        // queued.
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        // 100 ms of loop lets Start build the menu before any tap.
        wait(100);
    }

    /** Launches the game and taps Play. */
    static Player levelMenu() {
        Player p = new Player();
        p.tap(p.game.btn_Play);
        return p;
    }

    View view() {
        // The game's view is the first child of the content frame; the banner, once added, comes
        // after it.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        lastX = x;
        lastY = y;
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A finger put down where the last touch was, moved to x, y and lifted there. */
    void slide(float x, float y) {
        // Starts where the previous touch ended, so after tap(540, 1500) a slide to 300, 1500
        // drags from the serve point.
        touch(MotionEvent.ACTION_DOWN, lastX, lastY);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tap(Instance button) {
        // Taps the centre of the button's rectangle.
        tap(button.x + button.getWidth() / 2f, button.y + button.getHeight() / 2f);
    }

    void back() {
        // Sends a down then an up key event, because the platform reports a back press only after
        // both.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void wait(int ms) {
        // Advances fake time, running every loop tick and delayed task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the game run until the condition holds, failing after ms. */
    void waitUntil(BooleanSupplier condition, int ms) {
        // The condition is checked before each 16 ms tick; with ms 3000 it fails after 188 ticks,
        // at 3008 ms.
        for (int waited = 0; !condition.getAsBoolean(); waited += 16) {
            if (waited > ms) throw new AssertionError("still waiting after " + ms + " ms");
            wait(16);
        }
    }

    /** Plays the given level 1 from the level menu. */
    void play(int[][] pattern) {
        // Overwrites level one's pattern before tapping its button, which is always open, so the
        // level is built from the new pattern.
        game.Brick_Pattern[0] = pattern;
        tap(game.Level_Buttons[0]);
    }

    /** Serves and keeps the bat away from the ball until the game is over. */
    void lose() {
        while (game.state == game.GAMEPLAY) {
            // Each round serves, drags the bat to the far left, then waits until the ball is lost
            // or the game ends.
            tap(540, 1500);
            slide(60, 1500);
            waitUntil(() -> game.notstarted || game.state != game.GAMEPLAY, 5000);
        }
    }

    boolean played(int sound) {
        return shadowOf(game.sp).wasResourcePlayed(sound);
    }

    void png(String file) throws IOException {
        // Draws one frame directly through Draw, apart from the view's own drawing, and saves it
        // as a lossless PNG.
        Bitmap b = Bitmap.createBitmap(game.ScreenWidth(), game.ScreenHeight(), Bitmap.Config.ARGB_8888);
        game.Draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
