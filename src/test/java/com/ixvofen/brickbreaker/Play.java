package com.ixvofen.brickbreaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game and carries out the steps of -Dsteps, e.g. "tap:540,900 slide:200,1500 back
 * wait:500", writing the screen to target/step-N.png after each (step-0.png is the start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        Player player = new Player();
        String[] steps = System.getProperty("steps", "").trim().split("\\s+");
        player.png("target/step-0.png");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].isEmpty()) continue;
            String[] step = steps[i].split("[:,]");
            switch (step[0]) {
                case "tap": player.tap(Float.parseFloat(step[1]), Float.parseFloat(step[2])); break;
                case "slide": player.slide(Float.parseFloat(step[1]), Float.parseFloat(step[2])); break;
                case "back": player.back(); break;
                case "wait": player.wait(Integer.parseInt(step[1])); break;
                default: throw new IllegalArgumentException("unknown step " + steps[i]);
            }
            player.wait(16);
            player.png("target/step-" + (i + 1) + ".png");
            System.out.println("step " + (i + 1) + " " + steps[i] + ": target/step-" + (i + 1) + ".png");
        }
    }
}
