package com.ixvofen.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** An Instance that is touched and highlighted: an image, or a text in a typeface and colour. */
public class Button extends Instance {
    protected boolean highlighted;
    protected final Paint highlight = new Paint();

    public Button(Sprite sprite, float x, float y, Screen screen, boolean option) {
        super(sprite, x, y, screen, option);
    }

    public Button(String text, int size, Typeface typeface, int colour, float x, float y, Screen screen, boolean option) {
        super(label(text, size, typeface, colour), x, y, screen, option);
    }

    static Sprite label(String text, int size, Typeface typeface, int colour) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setColor(colour);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return new Sprite(bitmap, bitmap.getWidth());
    }

    public boolean isTouched(MotionEvent event) {
        return bounds().contains(event.getX(), event.getY());
    }

    public void Highlight(int colour) {
        highlight.setColor(colour);
        highlight.setAlpha(128);
        highlighted = true;
    }

    public void LowLight() {
        highlighted = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (highlighted) {
            canvas.drawRect(bounds(), highlight);
        }
    }
}
