/*
 * Robolectric tests that walk the cut flow screen by screen. Start leads to home or my work, and
 * the cut button leads through a photo pick to the crop screen. A traced shape leads through Done
 * to the erase screen, and an erase stroke leads through Done to the paste screen. Screens pass
 * images through static AppHelper fields, so each test sets the field its first screen reads
 * before building it. Started activities are checked by taking the next queued intent, and touches
 * are replayed as synthetic MotionEvents.
 */
package com.evmetix.photo.cut.paste;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.evmetix.photo.cut.paste.freecrop.FreeCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutFlowTest {

    /**
     * An opaque colour, so a pixel read back can be compared whole.
     */
    static final int C = 0xFF3366CC;

    static Bitmap photo() {
        // The photo is 100 by 75, so its centre pixel is (50, 37).
        Bitmap b = Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888);
        b.eraseColor(C);
        return b;
    }

    static String next(Activity a) {
        // Robolectric removes the intent it returns, so a second call sees the next start or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** DOWN at the first point, MOVE through the middle ones, UP at the last. */
    static void drag(View v, float... xy) {
        // Coordinates come in x, y pairs, and each event's time is its point's index. With a
        // single pair only a DOWN is sent, with no UP.
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, act, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    static FreeCropActivity crop() {
        FastSave.init(RuntimeEnvironment.getApplication());
        AppHelper.selected_bitmap = photo();
        // setup() lays the activity out, so the crop view already has its size when a test traces
        // it.
        return Robolectric.buildActivity(FreeCropActivity.class).setup().get();
    }

    /** The newest FreeCropView in the crop area, traced as a rectangle from 30% to 70%, started mid-top. */
    static View trace(FreeCropActivity a) {
        // The last child is taken, so the trace goes to the view added most recently.
        ViewGroup crop = a.findViewById(R.id.crop_it);
        View v = crop.getChildAt(crop.getChildCount() - 1);
        float w = v.getWidth(), h = v.getHeight();
        // Six points: DOWN at the top middle, then MOVE through the corners clockwise from top
        // right to top left, then UP just left of the start. FreeCropView then repeats the first
        // point to close the shape.
        drag(v, .5f * w, .3f * h, .7f * w, .3f * h, .7f * w, .7f * h, .3f * w, .7f * h, .3f * w, .3f * h, .45f * w, .3f * h);
        return v;
    }

    @Test
    public void startOpensHomeAndMyWorkOpensMyWork() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        a.findViewById(R.id.btn_start).performClick();
        // isFromHome is a static flag that each button sets: true for start, false for my work.
        assertTrue(StartActivity.isFromHome);
        assertEquals(HomeActivity.class.getName(), next(a));
        a.findViewById(R.id.btn_my_work).performClick();
        assertFalse(StartActivity.isFromHome);
        assertEquals(MyWorkActivity.class.getName(), next(a));
    }

    @Test
    public void cutPicksPhotoAndOpensCrop() throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The flag is set to true first so the test can see the cut button clear it.
        HomeActivity.isPasteActivity = true;
        a.findViewById(R.id.btn_cut).performClick();
        assertFalse(HomeActivity.isPasteActivity);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        File f = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The result is delivered as if the gallery had returned a file URI to the PNG just
        // written.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The file at selected_path has the picked file's length, and the decoded bitmap has the
        // photo's width and colour.
        assertEquals(f.length(), new File(AppHelper.selected_path).length());
        assertEquals(100, AppHelper.selected_bitmap.getWidth());
        assertEquals(C, AppHelper.selected_bitmap.getPixel(50, 37));
        assertEquals(FreeCropActivity.class.getName(), next(a));
    }

    @Test
    public void doneCutsTracedShapeAndOpensErase() {
        FreeCropActivity a = crop();
        // Without a trace, Done only shows a toast and starts nothing.
        a.findViewById(R.id.done).performClick();
        assertEquals("Please Crop it", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        View v = trace(a);
        int w = v.getWidth(), h = v.getHeight();
        a.findViewById(R.id.done).performClick();
        // The cut is read from the static field that the erase screen takes as its input.
        Bitmap b = AppHelper.free_cropped_bitmap;
        // the 100x75 photo is grown in 10% steps within the screen's 320 px width less 21, the view sized to it
        assertEquals(281, w);
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        // inside: the photo's colour, nearly opaque (the 40 px blur feathers the edge)
        int in = b.getPixel(w / 2, h / 2);
        assertEquals(C & 0xFFFFFF, in & 0xFFFFFF);
        assertTrue(Color.alpha(in) > 200);
        // Both corners lie outside the traced rectangle, so they are fully transparent.
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(0, Color.alpha(b.getPixel(w - 1, h - 1)));
        // The erase screen is started only once the main looper has run forward.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(EraseActivity.class.getName(), next(a));
    }

    @Test
    public void rotateResetHelpAndBack() {
        FreeCropActivity a = crop();
        ViewGroup crop = a.findViewById(R.id.crop_it);
        // Rotate swaps the crop area's layout width and height.
        int w = crop.getLayoutParams().width, h = crop.getLayoutParams().height;
        a.findViewById(R.id.rotate).performClick();
        assertEquals(h, crop.getLayoutParams().width);
        assertEquals(w, crop.getLayoutParams().height);
        trace(a);
        assertTrue(FreeCropView.isCrop());
        a.findViewById(R.id.reset).performClick();
        // Reset leaves a single crop view and clears the shared point list.
        assertEquals(1, crop.getChildCount());
        assertTrue(FreeCropView.mPoint.isEmpty());
        // closeView is the help overlay: it is visible when the screen opens and a tap hides it.
        View help = a.findViewById(R.id.closeView);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eraseStrokeThenDoneKeepsPngAndOpensPaste() {
        AppHelper.free_cropped_bitmap = photo();
        EraseActivity a = Robolectric.buildActivity(EraseActivity.class).setup().get();
        ImageView iv = a.findViewById(R.id.img_erase);
        float w = iv.getWidth(), y = iv.getHeight() / 2f;
        // Four points with the last two equal: DOWN at the left edge, MOVE to the middle and the
        // right edge, then UP at the right edge, all on the vertical centre line.
        drag(iv, 0, y, w / 2, y, w, y, w, y);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The stroke clears the centre row, so pixel (50, 37) is transparent, while (50, 5) near
        // the top keeps the photo colour.
        assertEquals(0, Color.alpha(shown.getPixel(50, 37)));
        assertEquals(C, shown.getPixel(50, 5));
        a.findViewById(R.id.btn_done).performClick();
        // Done writes exactly one PNG into the create_work subfolder of the app's folder in
        // external storage, and the PNG keeps the erased alpha.
        File dir = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/" + a.getString(R.string.create_work));
        File[] pngs = dir.listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, pngs.length);
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(pngs[0].getPath()).getPixel(50, 37)));
        // The paste screen gets the same bitmap object that was shown.
        assertSame(shown, AppHelper.free_cropped_bitmap);
        assertEquals(FunctionActivity.class.getName(), next(a));
    }
}
