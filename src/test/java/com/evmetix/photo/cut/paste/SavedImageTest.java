/*
 * Exercises the saved-image screens under Robolectric: the work list, the single-image viewer, and
 * the viewer's share, delete, home, back and WhatsApp actions. Before each test, setUp writes two
 * solid 40x30 PNGs, red and blue, into a folder named after the app on external storage. It also
 * points AppHelper.file_saved_image_path at the red file, and the share and delete tests show the
 * viewer then acts on that file. Images are told apart by the pixel at (1,1) of an ImageView's
 * bitmap.
 */
package com.evmetix.photo.cut.paste;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SavedImageTest {

    Application app = RuntimeEnvironment.getApplication();
    File red;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, because getInstance returns whatever init last stored
        // and null before the first call.
        FastSave.init(app);
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // The empty sub folder sits next to the two images, and listAndOpen still expects exactly
        // two list items.
        new File(dir, "sub").mkdirs();
        red = png(dir, "red.png", 0xFFFF0000);
        png(dir, "blue.png", 0xFF0000FF);
        AppHelper.file_saved_image_path = red.getPath();
    }

    /**
     * PNG is lossless, so decoding gives back exactly the fill color that color() later reads.
     */
    static File png(File dir, String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Throws a ClassCastException unless the view is an ImageView holding a BitmapDrawable, so
     * list items and img_saved must both be such views.
     */
    static int color(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * Uses a default intent with no extras; the tests then expect the viewer to work on the red
     * file set in setUp.
     */
    static Activity open() {
        return Robolectric.buildActivity(FolderImageViewActivity.class).setup().get();
    }

    @Test
    public void listAndOpen() throws Exception {
        Activity myWork = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = myWork.findViewById(R.id.rv_my_work);
        // Only the two PNGs count as items; the set comparison accepts either order, and tapped
        // records which color sits in the second item.
        assertEquals(2, rv.getChildCount());
        View item = rv.getChildAt(1);
        int tapped = color(item);
        assertEquals(Set.of(0xFFFF0000, 0xFF0000FF), Set.of(tapped, color(rv.getChildAt(0))));

        // Taps the center of the second item in RecyclerView coordinates, with the down and up
        // events 50 ms apart.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(myWork).getNextStartedActivity();
        assertEquals(FolderImageViewActivity.class.getName(), next.getComponent().getClassName());

        // Reuses the started intent, so the viewer opens on the file that was tapped rather than
        // on the default path.
        Activity view = Robolectric.buildActivity(FolderImageViewActivity.class, next).setup().get();
        ImageView img = view.findViewById(R.id.img_saved);
        // Gives the image up to 250 rounds of a 20 ms sleep plus a main-looper idle, about 5 s, to
        // change to the tapped color before the final assert.
        for (int i = 0; i < 250 && color(img) != tapped; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(tapped, color(img));
    }

    @Test
    public void share() {
        Activity a = open();
        a.findViewById(R.id.rltv_more_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share button must wrap an ACTION_SEND in a chooser, with the red file's file URI as
        // EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(red), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteNoKeepsYesDeletes() {
        // The list screen is kept as a controller, so after the delete it can be paused and
        // resumed to reload its items.
        var myWork = Robolectric.buildActivity(MyWorkActivity.class).setup();
        Activity a = open();
        a.findViewById(R.id.rltv_delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing no closes the dialog and leaves both the file and the viewer untouched.
        d.findViewById(R.id.rltv_btn_no).performClick();
        assertFalse(d.isShowing());
        assertTrue(red.exists());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.rltv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rltv_btn_yes).performClick();
        assertFalse(red.exists());
        assertTrue(a.isFinishing());
        // After the red file is deleted, resuming the list must leave one item, blue.png.
        myWork.pause().resume();
        RecyclerView rv = myWork.get().findViewById(R.id.rv_my_work);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void homeAndBack() {
        // With isFromHome false, home must finish both the viewer and the list screen that is
        // already open.
        StartActivity.isFromHome = false;
        Activity myWork = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        Activity a = open();
        a.findViewById(R.id.rltv_home).performClick();
        assertTrue(a.isFinishing());
        assertTrue(myWork.isFinishing());

        StartActivity.isFromHome = true;
        // With isFromHome true and no list screen recorded, home only has to finish the viewer.
        MyWorkActivity.myWorkActivity = null;
        a = open();
        a.findViewById(R.id.rltv_home).performClick();
        assertTrue(a.isFinishing());

        a = open();
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void whatsApp() throws Exception {
        FolderImageViewActivity a = (FolderImageViewActivity) open();
        a.shareImageWhatsApp();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals((byte) 0xD8, Files.readAllBytes(red.toPath())[1]);

        // Registers a com.whatsapp package with the shadow package manager; the next share must
        // start a chooser whose inner intent targets that package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(info);
        a.shareImageWhatsApp();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
    }
}
