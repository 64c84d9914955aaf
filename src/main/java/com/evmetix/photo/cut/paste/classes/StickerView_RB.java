/*
 * Keeps one bitmap and a matrix that places it in the view, and edits that matrix from touches. On
 * the down event, onTouchEvent uses the current corners to decide whether the gesture deletes,
 * resizes or drags. Later moves then translate the matrix, or scale and rotate it. onDraw redraws
 * the bitmap and, in edit mode, the frame and icons from the same corners. centre() places each
 * new bitmap once, as soon as both a bitmap and a size exist.
 */
package com.evmetix.photo.cut.paste.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.evmetix.photo.cut.paste.R;

/**
 * A cut-out pasted over the background: a full-size overlay that draws its bitmap through a
 * matrix. In edit mode it shows a frame, the delete icon at the top left and the resize icon at
 * the bottom right. Touches outside its bitmap and icons are left to the sticker below.
 */
public class StickerView_RB extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView_RB stickerView);

        void onTop(StickerView_RB stickerView);
    }

    /**
     * Gesture modes, chosen on the down event and cleared on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private Bitmap mBitmap;
    private Bitmap deleteBitmap, resizeBitmap;
    private Matrix matrix = new Matrix();
    /**
     * isCentred stops centre() from resetting the matrix after the first placement, so later size
     * changes keep the user's moves.
     */
    private boolean isInEdit, isCentred;
    private int mode = NONE;
    /**
     * Previous touch point in view coordinates, used for the deltas of the next move.
     */
    private float lastX, lastY;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;

    public StickerView_RB(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Cleared so the new bitmap is centred, either now if the view has a size or from
        // onSizeChanged once it does.
        isCentred = false;
        centre();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Puts the bitmap in the middle, scaled down to fit when it is larger than the view.
     */
    private void centre() {
        // With no size the scale would come out as zero, so centring waits for onSizeChanged.
        if (isCentred || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2000 x 1000 bitmap in a 1000 x 800 view gives min(1, min(0.5, 0.8)) = 0.5.
        // That makes it 1000 x 500, translated by (0, 150) to centre it. A bitmap smaller than the
        // view keeps scale 1.
        float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        isCentred = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    /**
     * The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        // Pairs of x, y in bitmap pixels, mapped in place through the current matrix, so the
        // result follows every move, scale and turn.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            // Joins each corner to the next; the modulo wraps the last corner back to the first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // The icons are centred on the top left (c[0], c[1]) and bottom right (c[4], c[5])
            // corners, the same points onTouchEvent tests.
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, c[4] - resizeBitmap.getWidth() / 2f, c[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    private boolean onIcon(Bitmap icon, float cx, float cy, float x, float y) {
        // The hit area is a rectangle of the icon's own size around its centre, so it does not
        // turn with the sticker.
        return Math.abs(x - cx) <= icon.getWidth() / 2f && Math.abs(y - cy) <= icon.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // The touch is mapped back into bitmap pixels, so the test follows the bitmap even when it
        // is scaled or turned.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are tested only in edit mode and before the bitmap, so a corner icon wins
                // over the bitmap under it.
                if (isInEdit && onIcon(deleteBitmap, c[0], c[1], x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // A delete tap ends here, leaving mode and the last point unchanged.
                    return true;
                } else if (isInEdit && onIcon(resizeBitmap, c[4], c[5], x, y)) {
                    mode = RESIZE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        // onEdit fires only for a sticker not yet in edit mode; onTop fires on
                        // every tap on the bitmap.
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on the down event gives this gesture to the view below; this
                    // view then receives no more of its events.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale and turn about the centre so the resize corner follows the finger.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Example: with the centre at (100, 100), the last point at (200, 100) and the
                    // finger now at (100, 300), scale is 200 / 100 = 2 and the angle is 90
                    // degrees. The centre is the midpoint of corners c[0] and c[4].
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Post operations act in view coordinates on top of the current matrix, so the
                    // centre stays where it is.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(angle, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves after this change nothing until a new down event sets a mode.
                mode = NONE;
                break;
        }
        // Updated on every event that gets this far, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
