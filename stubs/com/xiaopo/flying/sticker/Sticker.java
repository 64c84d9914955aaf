// Stand-in for the sticker library: base sticker placed by a Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.*;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    boolean flipped;

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract void draw(Canvas canvas);
    public abstract int getWidth();
    public abstract int getHeight();

    // corners as x,y: left-top, right-top, left-bottom, right-bottom
    public float[] getMappedPoints() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    public float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        if (!matrix.invert(inverse)) return false;
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
