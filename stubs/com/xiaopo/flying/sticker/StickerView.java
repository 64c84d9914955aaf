// Stand-in for the sticker library: view that draws and edits stickers.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import java.util.*;

public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>(), pending = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean locked, constrained, moved;
    private BitmapStickerIcon icon;
    private float downX, downY, lastX, lastY;
    private Sticker lastClicked;
    private long lastClickTime;
    Sticker handling;
    OnStickerOperationListener listener;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            pending.add(sticker);
            return;
        }
        float scale = Math.min(1f, Math.min(w / sticker.getWidth(), h / sticker.getHeight()));
        sticker.getMatrix().setTranslate((w - sticker.getWidth()) / 2f, (h - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, w / 2f, h / 2f);
        stickers.add(sticker);
        handling = sticker;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        while (w > 0 && h > 0 && !pending.isEmpty()) addSticker(pending.remove(0));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (handling == null || locked) return;
        float[] p = handling.getMappedPoints();
        paint.setColor(Color.WHITE);
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, paint);
        paint.setColor(0xCC555555);
        for (BitmapStickerIcon i : icons) i.draw(canvas, p, 15 * getResources().getDisplayMetrics().density, paint);
    }

    /**
     * Tracks one pointer only; the library also zooms and rotates the handled sticker with two
     * fingers, which this stub ignores, so here scaling works only through an icon with
     * ZoomIconEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return false;
        float x = e.getX(), y = e.getY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            icon = null;
            for (BitmapStickerIcon i : icons) {
                if (handling != null && i.iconEvent != null && i.hit(x, y)) icon = i;
            }
            downX = lastX = x;
            downY = lastY = y;
            moved = false;
            if (icon != null) {
                icon.iconEvent.onActionDown(this, e);
                return true;
            }
            handling = null;
            for (Sticker s : stickers) {
                if (s.contains(x, y)) handling = s; // the last one is on top
            }
            invalidate();
            if (handling != null && listener != null) listener.onStickerTouchedDown(handling);
            return handling != null;
        } else if (action == MotionEvent.ACTION_MOVE) {
            moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (icon != null) {
                icon.iconEvent.onActionMove(this, e);
            } else if (handling != null) {
                float[] c = handling.getMappedCenter();
                float dx = x - lastX, dy = y - lastY;
                if (constrained) {
                    dx = Math.max(0, Math.min(getWidth(), c[0] + dx)) - c[0];
                    dy = Math.max(0, Math.min(getHeight(), c[1] + dy)) - c[1];
                }
                handling.getMatrix().postTranslate(dx, dy);
            }
            lastX = x;
            lastY = y;
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            if (icon != null) {
                icon.iconEvent.onActionUp(this, e);
            } else if (handling != null && listener != null && moved) {
                listener.onStickerDragFinished(handling);
            } else if (handling != null && listener != null) {
                listener.onStickerClicked(handling);
                if (handling == lastClicked && e.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    listener.onStickerDoubleTapped(handling);
                }
                lastClicked = handling;
                lastClickTime = e.getEventTime();
            }
        }
        return true;
    }

    public void removeCurrentSticker() {
        Sticker removed = handling;
        handling = null;
        if (stickers.remove(removed) && listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    public void zoomAndRotateCurrentSticker(MotionEvent e) {
        if (handling == null) return;
        float[] c = handling.getMappedCenter();
        float x = e.getX() - c[0], y = e.getY() - c[1], lx = lastX - c[0], ly = lastY - c[1];
        float before = (float) Math.hypot(lx, ly), after = (float) Math.hypot(x, y);
        if (before < 1f || after < 1f) return;
        handling.getMatrix().postScale(after / before, after / before, c[0], c[1]);
        handling.getMatrix().postRotate((float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(ly, lx)), c[0], c[1]);
        invalidate();
    }

    /**
     * The library's flipCurrentSticker takes a flip direction; this stub takes none and only
     * toggles a horizontal flip.
     */
    public void flipCurrentSticker() {
        if (handling == null) return;
        handling.flipped = !handling.flipped;
        invalidate();
        if (listener != null) listener.onStickerFlipped(handling);
    }
}
