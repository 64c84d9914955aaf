// Stand-in for the sticker library: a text sticker.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.*;
import android.text.*;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context) {
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        resizeText();
    }

    public TextSticker setText(String text) {
        this.text = text;
        return rebuild();
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return rebuild();
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return rebuild();
    }

    public TextSticker setTextShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    /**
     * In the library, resizeText shrinks the text size to fit the sticker's bounds; this stub
     * keeps the text size and resizes the sticker to the text.
     */
    public TextSticker resizeText() {
        return rebuild();
    }

    // Lays the text out again and sizes the sticker to it.
    private TextSticker rebuild() {
        float widest = 1;
        for (String line : text.split("\n")) widest = Math.max(widest, paint.measureText(line));
        layout = new StaticLayout(text, paint, (int) Math.ceil(widest), alignment, 1f, 0f, false);
        width = layout.getWidth() + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (flipped) canvas.scale(-1f, 1f, width / 2f, height / 2f);
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
