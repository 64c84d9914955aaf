// Stand-in for PhotoFilters: per-pixel colour filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * This stub applies fixed brightness, contrast, saturation and tint values in plain Java, pixel by
 * pixel, rather than filters built from the library's added subfilters.
 */
public class Filter {
    private final String name;
    private final float brightness, contrast, saturation;
    private final int tint;

    public Filter() {
        this("Normal", 0, 1, 1, 0);
    }

    // tint: colour to mix in, its alpha is the strength
    public Filter(String name, float brightness, float contrast, float saturation, int tint) {
        this.name = name;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.tint = tint;
    }

    public String getName() {
        return name;
    }

    public Bitmap processFilter(Bitmap bitmap) {
        if (brightness == 0 && contrast == 1 && saturation == 1 && tint >>> 24 == 0) return bitmap;
        Bitmap b = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        float[] c = new float[3];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            for (int k = 0; k < 3; k++) c[k] = ((px[i] >> (16 - 8 * k) & 0xFF) - 128) * contrast + 128 + brightness;
            float lum = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
            int out = px[i] & 0xFF000000;
            for (int k = 0; k < 3; k++) {
                float v = lum + (c[k] - lum) * saturation;
                v += ((tint >> (16 - 8 * k) & 0xFF) - v) * (tint >>> 24) / 255f;
                out |= Math.round(Math.max(0, Math.min(255, v))) << (16 - 8 * k);
            }
            px[i] = out;
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }
}
