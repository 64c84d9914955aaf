// Stand-in for ColorSeekBar: hue bar (+ alpha strip) set by touch.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.*;

public class ColorSeekBar extends View {
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private boolean showAlphaBar, touchingAlpha;
    private int colorPos, alphaPos = 100;
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * Passes attrs only to View, reading no custom attributes, so layout settings such as showing
     * the alpha bar have no effect in this stub, unlike ColorSeekBar, which reads its styled
     * attributes.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alphaPos * 255 / 100, new float[]{colorPos * 3.6f, 1f, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(Math.round((showAlphaBar ? 60 : 30) * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int opaque = getColor() | 0xFF000000;
        float l = 10 * dp, r = getWidth() - l;
        for (int row = 0; row < (showAlphaBar ? 2 : 1); row++) {
            float cy = (15 + 30 * row) * dp, x = l + (r - l) * (row == 0 ? colorPos : alphaPos) / 100f;
            paint.setShader(row == 0 ? new LinearGradient(l, 0, r, 0, COLORS, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(l, 0, r, 0, opaque & 0xFFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(l, cy - 4 * dp, r, cy + 4 * dp, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, 9 * dp, paint);
            paint.setColor(row == 0 ? opaque : getColor());
            canvas.drawCircle(x, cy, 7 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) touchingAlpha = showAlphaBar && event.getY() > 30 * dp;
        else if (action != MotionEvent.ACTION_MOVE) return true;
        float f = (event.getX() - 10 * dp) / Math.max(1f, getWidth() - 20 * dp);
        int pos = Math.round(Math.max(0f, Math.min(1f, f)) * 100);
        if (touchingAlpha) alphaPos = pos;
        else colorPos = pos;
        invalidate();
        if (listener != null) listener.onColorChangeListener(colorPos, alphaPos, getColor());
        return true;
    }
}
