package com.evmetix.photo.cut.paste.freecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo and the line the finger traces over it. The view is sized to the bitmap, so the
 * traced points are bitmap pixels.
 */
public class FreeCropView extends View {

    public static List<Point> mPoint = new ArrayList<>();
    private static boolean closed = false;

    private Bitmap bitmap;
    private Paint paint;

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // A new view starts a new trace.
        mPoint.clear();
        closed = false;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /**
     * True once the finger was lifted and the shape joined back to its first point.
     */
    public static boolean isCrop() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < mPoint.size(); i++) {
            if (i == 0) {
                path.moveTo(mPoint.get(i).x, mPoint.get(i).y);
            } else {
                path.lineTo(mPoint.get(i).x, mPoint.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPoint.clear();
                closed = false;
                mPoint.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                mPoint.add(point);
                break;
            case MotionEvent.ACTION_UP:
                mPoint.add(point);
                mPoint.add(mPoint.get(0));
                closed = true;
                break;
        }
        invalidate();
        return true;
    }
}
