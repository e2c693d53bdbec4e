/*
 * A positioned sprite with a per-call velocity and rectangle collision. Subclasses that override
 * getWidth, getHeight or draw also change what bounds() and CollidedWith use.
 */
package com.ixvofen.nudge;

import android.graphics.Canvas;
import android.graphics.RectF;

/** A sprite at x, y that moves by speedx, speedy on each Update(). */
public class Instance {
    public Sprite sprite;
    public float x, y;
    public float speedx, speedy;
    public int tag;
    final Screen screen;
    final boolean option;

    public Instance(Sprite sprite, float x, float y, Screen screen, boolean option) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.screen = screen;
        this.option = option;
    }

    public Instance(Sprite sprite, float x, float y, Screen screen, boolean option, int tag) {
        this(sprite, x, y, screen, option);
        this.tag = tag;
    }

    public void Update() {
        // Speeds are in pixels per call, with no scaling by elapsed time.
        x += speedx;
        y += speedy;
    }

    RectF bounds() {
        // A new rectangle is built on each call from the current position and size, with y growing
        // downwards.
        return new RectF(x, y, x + getWidth(), y + getHeight());
    }

    public boolean CollidedWith(Instance other) {
        // RectF.intersects uses strict comparisons, so rectangles that only share an edge do not
        // collide.
        return RectF.intersects(bounds(), other.bounds());
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    public void draw(Canvas canvas) {
        sprite.draw(canvas, x, y);
    }
}
