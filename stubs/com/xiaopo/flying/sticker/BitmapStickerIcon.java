// Stand-in for the sticker library: corner icon of the handled sticker.
package com.xiaopo.flying.sticker;

import android.graphics.*;
import android.graphics.drawable.Drawable;

/**
 * The library's icon is itself a drawable sticker and an icon event; this stub is neither.
 */
public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTOM = 3;
    private final Drawable drawable;
    private final int gravity;
    private float x, y, radius;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float[] corners, float radius, Paint paint) {
        x = corners[gravity * 2];
        y = corners[gravity * 2 + 1];
        this.radius = radius;
        canvas.drawCircle(x, y, radius, paint);
        int cx = Math.round(x), cy = Math.round(y), r = Math.round(radius * 0.7f);
        drawable.setBounds(cx - r, cy - r, cx + r, cy + r);
        drawable.draw(canvas);
    }

    boolean hit(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }
}
