/*
 * Tests the menus of MainGame through Player, which taps buttons at their centres and sends back
 * key presses as a person would. Drawing is checked through the ShadowCanvas history of frames
 * drawn into fresh bitmaps, and comparing two counts isolates what one tap changed. Mute, exit and
 * back behaviour are followed across the main menu, the level menu and gameplay, because each
 * screen must respect the same shared state.
 */
package com.ixvofen.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.ixvofen.nudge.Instance;
import com.oblemex.breaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * A button counts as inside only when its whole rectangle lies within the screen, edges
     * included.
     */
    static void assertInside(MainGame g, Instance button) {
        assertTrue(button.x >= 0 && button.y >= 0);
        assertTrue(button.x + button.getWidth() <= g.ScreenWidth() && button.y + button.getHeight() <= g.ScreenHeight());
    }

    /** What a frame draws: a highlight adds a rectangle, a lock a disc. */
    static ShadowCanvas frame(MainGame g) {
        // A fresh canvas each time, so its history holds this frame only.
        Canvas canvas = new Canvas(Bitmap.createBitmap(g.ScreenWidth(), g.ScreenHeight(), Bitmap.Config.ARGB_8888));
        g.Draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void launchShowsTheMainMenu() {
        MainGame g = new Player().game;
        assertEquals(g.MENU, g.state);
        for (Instance button : new Instance[]{g.btn_Play, g.btn_Rate, g.btn_Exit, g.btn_sound_mute, g.btn_music_mute}) {
            assertInside(g, button);
        }
    }

    @Test
    public void playOpensTheLevelMenuWithLevelOneOpenAndHomeGoesBack() {
        Player p = new Player();
        MainGame g = p.game;
        // The main menu's circles are subtracted so that only the level menu's extra circles are
        // counted.
        int discs = frame(g).getCirclePaintHistoryCount();
        p.tap(g.btn_Play);
        assertEquals(g.LEVELMENU, g.state);
        // 19 more circle draws than the main menu, which matches one lock disc for each of the 19
        // locked levels; the button faces are bitmaps.
        assertEquals(19, frame(g).getCirclePaintHistoryCount() - discs);
        assertEquals(20, g.Level_Buttons.length);
        for (int i = 0; i < 20; i++) {
            assertInside(g, g.Level_Buttons[i]);
            // In a fresh install only the first level is open and no times are recorded.
            assertEquals(i > 0, g.Level_Buttons[i].islocked);
            assertEquals(0, g.Level_Buttons[i].topScore);
        }
        p.tap(g.btn_Home);
        assertEquals(g.MENU, g.state);
    }

    @Test
    public void aLockedLevelOnlyPlaysTheRejectSound() {
        Player p = Player.levelMenu();
        // The second button is locked in a fresh install, so the tap must leave the state
        // unchanged.
        p.tap(p.game.Level_Buttons[1]);
        assertEquals(p.game.LEVELMENU, p.game.state);
        assertTrue(p.played(R.raw.reject));
    }

    @Test
    public void soundAndMusicButtonsMuteInEveryScreen() {
        Player p = new Player();
        MainGame g = p.game;
        // Sound mute swaps the button's sprite: the Play tap plays no bounce while muted, but the
        // level tap after unmuting does.
        p.tap(g.btn_sound_mute);
        assertSame(g.sound_off, g.btn_sound_mute.sprite);
        p.tap(g.btn_Play);
        assertFalse(p.played(R.raw.bounce));
        p.tap(g.btn_sound_mute);
        assertSame(g.sound_on, g.btn_sound_mute.sprite);
        p.tap(g.Level_Buttons[0]);
        assertTrue(p.played(R.raw.bounce));
        assertTrue(g.music.isPlaying());
        // Music only plays during gameplay: the button toggles it there, leaving stops it, and two
        // toggles outside gameplay restore the on sprite without starting music.
        p.tap(g.btn_music_mute);
        assertSame(g.music_off, g.btn_music_mute.sprite);
        assertFalse(g.music.isPlaying());
        p.tap(g.btn_music_mute);
        assertTrue(g.music.isPlaying());
        p.back();
        assertFalse(g.music.isPlaying());
        p.tap(g.btn_music_mute);
        p.tap(g.btn_music_mute);
        assertSame(g.music_on, g.btn_music_mute.sprite);
        assertFalse(g.music.isPlaying());
    }

    @Test
    public void backGoesUpOneScreenAndExitCloses() {
        Player p = new Player();
        MainGame g = p.game;
        p.tap(g.btn_Play);
        p.tap(g.Level_Buttons[0]);
        // Back steps from gameplay to the level menu, which stops the music, then to the main
        // menu, and from there finishes the activity.
        p.back();
        assertEquals(g.LEVELMENU, g.state);
        assertFalse(g.music.isPlaying());
        p.back();
        assertEquals(g.MENU, g.state);
        p.back();
        assertTrue(g.isFinishing());

        Player menu = new Player();
        // The Exit button closes the game from both the main menu and the level menu.
        menu.tap(menu.game.btn_Exit);
        assertTrue(menu.game.isFinishing());
        Player levels = Player.levelMenu();
        levels.tap(levels.game.btn_Exit);
        assertTrue(levels.game.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageOrSaysItCannot() {
        Player p = new Player();
        MainGame g = p.game;
        // Button.draw adds one rectangle while highlighted, so an unchanged count after the tap
        // means the highlight was cleared on release.
        int rects = frame(g).getRectPaintHistoryCount();
        p.tap(g.btn_Rate);
        Intent market = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.oblemex.breaker"), market.getData());
        assertEquals("Rate is lit again once released", rects, frame(g).getRectPaintHistoryCount());

        // With activity checking on, starting an intent that no activity handles throws, and the
        // game must answer with the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        p.tap(g.btn_Rate);
        assertEquals(g.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsAPictureOfTheLevelMenuToTheShareSheet() {
        Player p = Player.levelMenu();
        MainGame g = p.game;
        p.tap(g.btn_Share);
        // The chooser wraps the send intent in EXTRA_INTENT; the picture stream must be attached
        // and the level menu must stay shown.
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(g.LEVELMENU, g.state);
    }
}
