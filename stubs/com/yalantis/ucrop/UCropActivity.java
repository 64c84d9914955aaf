// Stand-in for uCrop: crops/scales the image, no UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import java.io.*;

/**
 * Unlike the real uCrop activity, which shows a cropping screen, this stub has no UI: it
 * centre-crops to the requested ratio, shrinks to the size limits, writes a JPEG and finishes at
 * once.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = UCrop.getOutput(getIntent());
        Bundle o = getIntent().getBundleExtra("options");
        if (o == null) o = new Bundle();
        try {
            InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra("source"));
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            if (b == null) throw new IOException("cannot decode");
            float rx = o.getFloat("ratioX"), ry = o.getFloat("ratioY");
            if (rx > 0 && ry > 0) {
                int w = b.getWidth(), h = b.getHeight();
                int cw = Math.max(1, Math.min(w, Math.round(h * rx / ry)));
                int ch = Math.max(1, Math.min(h, Math.round(cw * ry / rx)));
                b = Bitmap.createBitmap(b, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            int mw = o.getInt("maxWidth"), mh = o.getInt("maxHeight");
            float s = Math.min((float) mw / b.getWidth(), (float) mh / b.getHeight());
            if (mw > 0 && mh > 0 && s < 1f) {
                b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                        Math.max(1, Math.round(b.getHeight() * s)), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            b.compress(Bitmap.CompressFormat.JPEG, o.getInt("quality", 90), out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("output", output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("error", e));
        }
        finish();
    }
}
