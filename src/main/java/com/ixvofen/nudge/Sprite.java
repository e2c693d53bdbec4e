/*
 * Rescales a bitmap once at construction so that its width or its height equals the requested
 * size, then draws it unscaled.
 */
package com.ixvofen.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A bitmap scaled to a width, or to a height, keeping its aspect. */
public class Sprite {
    final Bitmap bitmap;

    public Sprite(Bitmap bitmap, float width) {
        this(bitmap, width, false);
    }

    public Sprite(Bitmap bitmap, float size, boolean toHeight) {
        // E.g. a 200x100 bitmap sized to width 50 gets scale 0.25 and becomes 50x25; both sides
        // are rounded, so the other side can be off by half a pixel.
        float scale = size / (toHeight ? bitmap.getHeight() : bitmap.getWidth());
        this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(bitmap, x, y, null);
    }
}
