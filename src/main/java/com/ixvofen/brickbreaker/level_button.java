/*
 * Builds a circular level button: circle() paints a filled disc with centred text into a bitmap
 * that becomes the Button's sprite. draw() then adds a translucent dark disc while locked, the
 * Button highlight disc while highlighted, and the best time below the disc when it is positive.
 * setLock and setTopScore only store the state that draw() reads, so a change shows on the next
 * frame.
 */
package com.ixvofen.brickbreaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixvofen.nudge.Button;
import com.ixvofen.nudge.Sprite;
import com.oblemex.breaker.R;

/** A round numbered level button that shows its best time and looks dark while locked. */
public class level_button extends Button {
    public boolean islocked;
    int topScore;
    final MainGame game;
    final Paint scorePaint;
    final Paint lockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public level_button(String text, int size, Typeface typeface, int colour, int x, int y, int radius,
                        int circleColour, MainGame game, boolean option, Paint scorePaint) {
        super(circle(text, size, typeface, colour, radius, circleColour), x, y, game, option);
        this.game = game;
        this.scorePaint = scorePaint;
        lockPaint.setColor(game.getResources().getColor(R.color.black_dark));
        // Alpha 150 of 255 leaves the number partly visible under the lock disc.
        lockPaint.setAlpha(150);
    }

    static Sprite circle(String text, int size, Typeface typeface, int colour, int radius, int circleColour) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(circleColour);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(colour);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline to centre the glyphs; e.g. ascent -30 and descent 8 put the baseline at radius
        // + 11.
        canvas.drawText(text, radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
        // The bitmap is already radius * 2 wide, so the Sprite keeps it at scale 1.
        return new Sprite(bitmap, bitmap.getWidth());
    }

    public void setTopScore(int score) {
        topScore = score;
    }

    public void setLock(boolean locked) {
        islocked = locked;
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = getWidth() / 2f;
        sprite.draw(canvas, x, y);
        if (islocked) {
            canvas.drawCircle(x + radius, y + radius, radius, lockPaint);
        }
        if (highlighted) {
            canvas.drawCircle(x + radius, y + radius, radius, highlight);
        }
        // Zero means no recorded time, so nothing is drawn.
        if (topScore > 0) {
            String time = game.IntegerToScore(topScore);
            // The text is centred under the disc, and subtracting the negative ascent puts its top
            // at the disc's bottom edge.
            canvas.drawText(time, x + radius - scorePaint.measureText(time) / 2, y + getHeight() - scorePaint.ascent(), scorePaint);
        }
    }
}
