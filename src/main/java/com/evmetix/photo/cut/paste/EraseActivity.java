/*
 * Lets the finger erase parts of the cut-out held in AppHelper.free_cropped_bitmap and saves the
 * result. onCreate sets up a mutable copy and a clearing paint. The touch listener maps each
 * finger position into bitmap pixels and clears a round-capped line from the previous position.
 * Done writes the copy as a PNG under external storage, puts it back in
 * AppHelper.free_cropped_bitmap and opens FunctionActivity.
 */
package com.evmetix.photo.cut.paste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Erases the cut-out's edges where the finger moves, then keeps it in the cut list folder.
 */
public class EraseActivity extends AppCompatActivity {

    ImageView img_erase;
    Button btn_done;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    /**
     * Last touch position in bitmap coordinates, where the next erased segment starts.
     */
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        img_erase = findViewById(R.id.img_erase);
        btn_done = findViewById(R.id.btn_done);

        // The copy is mutable so the canvas can draw on it; the stored cut-out is left alone until
        // Done.
        bitmap = AppHelper.free_cropped_bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes the covered pixels transparent instead of painting a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels, because the canvas draws on the bitmap, so on screen the
        // stroke looks thinner or thicker as the image is scaled.
        paint.setStrokeWidth(40);
        img_erase.setImageBitmap(bitmap);

        img_erase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The touch is mapped from the view into the bitmap through the image's matrix.
                Matrix inverse = new Matrix();
                img_erase.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // Only moves draw. A down only records its point, so each stroke starts where the
                // finger lands, not at the end of the last stroke.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    canvas.drawLine(lastX, lastY, point[0], point[1], paint);
                    img_erase.invalidate();
                }
                lastX = point[0];
                lastY = point[1];
                return true;
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is the external storage root, then the app name, then the create_work
                // string.
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + getString(R.string.create_work));
                // Creates any missing folders on the path; an existing folder is left as it is.
                folder.mkdirs();
                try {
                    FileOutputStream fos = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".png"));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (IOException e) {
                    // A failed write only logs; the erased cut-out is still handed on below.
                    Log.w("TAG", "Error saving cut-out: " + e.getMessage());
                }
                // The erased copy replaces the cut-out, so the next screen uses it.
                AppHelper.free_cropped_bitmap = bitmap;
                startActivity(new Intent(EraseActivity.this, FunctionActivity.class));
                finish();
            }
        });
    }
}
