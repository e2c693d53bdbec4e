/*
 * Makes an Instance touchable, backed either by a sprite or by a line of text measured with its
 * own Paint. Width and height come from whichever is present and feed bounds() for touch tests and
 * draw() for the highlight. Highlight() and LowLight() switch a translucent overlay that draw()
 * paints last.
 */
package com.ixvofen.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** An Instance that is touched and highlighted: an image, or a text in a typeface and colour. */
public class Button extends Instance {
    String text;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean highlighted;
    protected final Paint highlight = new Paint();

    public Button(Sprite sprite, float x, float y, Screen screen, boolean option) {
        super(sprite, x, y, screen, option);
    }

    public Button(String text, int size, Typeface typeface, int colour, float x, float y, Screen screen, boolean option) {
        super(null, x, y, screen, option);
        this.text = text;
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setColor(colour);
    }

    @Override
    public int getWidth() {
        // The text constructor leaves sprite null, so for text the size comes from the Paint and
        // never from the sprite.
        return text == null ? super.getWidth() : (int) paint.measureText(text);
    }

    @Override
    public int getHeight() {
        // Text height is the text size, not the full ascent-to-descent extent.
        return text == null ? super.getHeight() : (int) paint.getTextSize();
    }

    public boolean isTouched(MotionEvent event) {
        return bounds().contains(event.getX(), event.getY());
    }

    public void Highlight(int colour) {
        highlight.setColor(colour);
        // Alpha is set after the colour, so any colour passed in becomes half transparent.
        highlight.setAlpha(128);
        highlighted = true;
    }

    public void LowLight() {
        highlighted = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) {
            super.draw(canvas);
        } else {
            // y is the top of the button, so subtracting the negative ascent puts the baseline
            // below it.
            canvas.drawText(text, x, y - paint.ascent(), paint);
        }
        if (highlighted) {
            canvas.drawRect(x, y, x + getWidth(), y + getHeight(), highlight);
        }
    }
}
