/*
 * Checks two rules under Robolectric: a level's stored time, saved with the flag false, is kept
 * only when none is stored or the new one is lower, and two instances report a collision only
 * while they overlap.
 */
package com.ixvofen.nudge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NudgeTest {
    @Test
    public void aLevelTimeIsKeptOnlyWhenNoneIsStoredOrItIsLower() {
        SingleScore scores = new SingleScore(RuntimeEnvironment.getApplication());
        // A level with nothing stored reads as 0.
        assertEquals(0, scores.load_localscore_simple("3"));
        scores.save_localscore_simple(5000, "3", false);
        assertEquals(5000, scores.load_localscore_simple("3"));
        scores.save_localscore_simple(6000, "3", false);
        assertEquals(5000, scores.load_localscore_simple("3"));
        scores.save_localscore_simple(4000, "3", false);
        assertEquals(4000, scores.load_localscore_simple("3"));
        // The two-argument save is expected to overwrite, even with a higher time.
        scores.save_localscore_simple(9000, "3");
        assertEquals(9000, scores.load_localscore_simple("3"));
    }

    @Test
    public void instancesCollideOnlyWhenOverlapping() {
        Sprite wide = new Sprite(Bitmap.createBitmap(60, 24, Bitmap.Config.ARGB_8888), 120);

        Instance a = new Instance(wide, 0, 0, null, false);
        Instance b = new Instance(wide, 120, 0, null, false);
        assertFalse(a.CollidedWith(b));
        // At x 120 the pair stays apart, and one step left to 119 they overlap.
        b.x = 119;
        assertTrue(a.CollidedWith(b));
        // One Update with speedy 48 is expected to move b clear of a.
        b.speedy = 48;
        b.Update();
        assertFalse(a.CollidedWith(b));
    }
}
