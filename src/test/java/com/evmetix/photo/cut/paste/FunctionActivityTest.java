/*
 * Robolectric tests for the paste screen, where cut-outs are laid as stickers over a background
 * photo. Before each test, a 200 by 100 green PNG becomes the background and a 60 by 60 yellow
 * bitmap becomes the cut-out; the screen is built and the test waits until the cut-out appears on
 * the sticker layer. Tests then drag, resize and delete stickers, paste saved cuts, and replace
 * the background from the gallery or camera through a crop screen. They also check the bitmap that
 * Done hands to the effects screen. Pixels are read by drawing a view into a bitmap of its own
 * size.
 */
package com.evmetix.photo.cut.paste;

import static android.app.Activity.*;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Color.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.yalantis.ucrop.*;
import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {
    ActivityController<FunctionActivity> ctl;
    FunctionActivity a;
    ViewGroup stickers;
    ImageView photo;

    /**
     * Creates the parent folders, writes a solid w by h PNG and returns the same file.
     */
    static File png(File f, int w, int h, int color) throws IOException {
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) {
            bmp(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    static Bitmap bmp(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), running the main looper each time,
     * and fails if the condition still does not hold.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** Down at the first point, moves, up at the last. */
    static void touch(View v, float... p) {
        // n points give n + 1 events: DOWN at the first point, MOVE at each later point, then UP
        // repeating the last one. One point is a tap, with DOWN and UP at the same spot. Two
        // points (160, 80) and (200, 100) send DOWN at the first, then MOVE and UP at the second.
        int n = p.length / 2;
        for (int i = 0; i <= n; i++) {
            int k = Math.min(i, n - 1), act = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, p[2 * k], p[2 * k + 1], 0));
        }
        idle();
    }

    static int px(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FastSave.init(app);
        // FileProvider caches the first test's folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Static state carries over between tests, so the flag and both images are set here.
        HomeActivity.isPasteActivity = false;
        AppHelper.selected_path = png(new File(app.getFilesDir(), "photo.png"), 200, 100, GREEN).getPath();
        AppHelper.free_cropped_bitmap = bmp(60, 60, YELLOW);
        ctl = Robolectric.buildActivity(FunctionActivity.class).setup();
        a = ctl.get();
        stickers = a.findViewById(R.id.sticker_layout);
        photo = a.findViewById(R.id.selected_image);
        // The cut-out reaches the sticker layer after setup returns, so the test waits for it.
        until(() -> stickers.getChildCount() > 0);
    }

    @Test
    public void cutOutIsPastedOnceOnThePhotoInEditMode() throws Exception {
        // The 200 by 100 photo is shown 320 wide and so 160 high, and the 60 px cut-out sits at
        // its centre, (160, 80).
        assertEquals(160, photo.getHeight());
        View s = stickers.getChildAt(0); // the cut-out at (130,50)-(190,110), the delete icon round (130,50)
        assertEquals(YELLOW, px(s, 160, 80));
        // The delete icon's pixel (24, 24) is the colour expected at (120, 40).
        int del = BitmapFactory.decodeResource(a.getResources(), R.drawable.icon_delete).getPixel(24, 24);
        assertEquals(del, px(s, 120, 40));
        // Pause and resume reload the background, yet only one sticker is kept.
        ctl.pause().resume();
        until(() -> photo.getDrawable().getIntrinsicWidth() == 200);
        idle();
        assertEquals(1, stickers.getChildCount());
    }

    @Test
    public void stickerDragsResizesDeletesAndHandsOverEditing() throws Exception {
        View first = stickers.getChildAt(0);
        // The drag moves the sticker by (40, 20).
        touch(stickers, 160, 80, 200, 100); // now at (170,70)-(230,130)
        assertEquals(YELLOW, px(first, 205, 105));
        // 0 is fully transparent: the old spot is now empty.
        assertEquals(0, px(first, 140, 100));
        // Dragging the bottom-right corner 15 px outward grows each half side from 30 to 45 around
        // the fixed centre, (200, 100).
        touch(stickers, 230, 130, 245, 145); // 1.5 times: (155,55)-(245,145)
        assertEquals(YELLOW, px(first, 160, 140));
        assertEquals(YELLOW, px(first, 240, 60));
        var list = cutList();
        // The tap pastes the list's first cut, centred like the first cut-out on (160, 80).
        touch(list, 50, 50); // a 40 px cut at (140,60)-(180,100)
        assertEquals(2, stickers.getChildCount());
        // A touch on the new cut's top-left corner, where its delete icon sits, removes it.
        touch(stickers, 140, 60);
        assertEquals(1, stickers.getChildCount());
        touch(list, 50, 50);
        View last = stickers.getChildAt(1);
        // This touch makes the first sticker the edited one again.
        touch(stickers, 215, 115); // on the first only
        touch(stickers, 155, 55); // both delete icons: the edited one's counts
        assertEquals(1, stickers.getChildCount());
        assertSame(last, stickers.getChildAt(0));
    }

    RecyclerView cutList() throws IOException {
        // The folder the cut list is filled from, holding two 40 px PNGs and a subfolder that the
        // list must skip.
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo Cut Paste/My Cuts");
        png(new File(dir, "a.png"), 40, 40, MAGENTA);
        png(new File(dir, "b.png"), 40, 40, CYAN);
        new File(dir, "folder").mkdirs();
        a.findViewById(R.id.btn_cut_list).performClick();
        idle();
        return a.findViewById(R.id.rv_my_stickers);
    }

    @Test
    public void cutListShowsTheCutsAndATapPastesOne() throws Exception {
        var list = cutList();
        assertEquals(2, list.getChildCount());
        View item = list.getChildAt(1);
        // Compared as sets, so the order of the two files does not matter.
        assertEquals(Set.of(MAGENTA, CYAN), Set.of(shown(list.getChildAt(0)), shown(item)));
        touch(list, item.getLeft() + 10, item.getTop() + 10);
        assertEquals(2, stickers.getChildCount());
        // (150, 95) lies inside the pasted 40 px cut at (140, 60)-(180, 100).
        assertEquals(shown(item), px(stickers.getChildAt(1), 150, 95));
    }

    static int shown(View item) {
        return ((BitmapDrawable) ((ImageView) item).getDrawable()).getBitmap().getPixel(0, 0);
    }

    Intent background(int button) {
        a.findViewById(R.id.btn_background).performClick();
        // Opens the background dialog, presses the gallery or camera button, and returns the
        // intent started for a result.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    Uri pick(File f) {
        // The authority must match a FileProvider declared by the app, or getUriForFile cannot
        // build the content URI.
        Uri uri = FileProvider.getUriForFile(a, "com.evmetix.photo.cut.paste.provider", f);
        shadowOf(a).receiveResult(background(R.id.img_gallery), RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    /** Runs the crop and hands its result back. */
    void crop() {
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, r.requestCode);
        // Only create() runs; the test reads whatever result code and intent UCropActivity has set
        // by then.
        Activity c = Robolectric.buildActivity(UCropActivity.class, r.intent).create().get();
        shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    void showsBackground(Uri source, int w, int h) throws Exception {
        until(() -> photo.getDrawable().getIntrinsicWidth() == w);
        assertEquals(h, photo.getDrawable().getIntrinsicHeight());
        // selected_path then names a cache file with the URI's last path segment.
        assertEquals(new File(a.getCacheDir(), source.getLastPathSegment()).getPath(), AppHelper.selected_path);
        assertEquals(320, photo.getWidth());
        // Integer division: for 90 by 60, 320 * 60 / 90 gives 213.
        assertEquals(320 * h / w, photo.getHeight());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void galleryPickAfterACancelBecomesTheBackground() throws Exception {
        // A cancelled pick sets RESULT_CANCELED with a non-null result intent and starts no crop.
        shadowOf(a).receiveResult(background(R.id.img_gallery), RESULT_CANCELED, null);
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        Uri uri = pick(png(new File(a.getCacheDir(), "in/pick.png"), 100, 150, BLUE));
        crop();
        showsBackground(uri, 100, 150);
    }

    @Test
    public void cameraShotIsCroppedAndBecomesTheBackground() throws Exception {
        var cam = new ComponentName("cam", "cam.Shoot");
        var pm = shadowOf(a.getPackageManager());
        // Registers a stub camera activity with an IMAGE_CAPTURE filter in the DEFAULT category,
        // so the camera intent resolves.
        pm.addActivityIfNotPresent(cam);
        var filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(cam, filter);
        Intent shot = background(R.id.img_camera);
        // The photo is written to the output URI the screen passed to the camera, and the result
        // comes back with no data intent.
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            bmp(90, 60, BLUE).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(shot, RESULT_OK, null);
        crop();
        showsBackground(out, 90, 60);
        View edit = a.findViewById(R.id.rltv_edit_img);
        // The edit frame and the sticker layer take the new background's shown size, 320 by 213.
        assertEquals(List.of(320, 213, 213), List.of(edit.getWidth(), edit.getHeight(), stickers.getHeight()));
        a.findViewById(R.id.btn_done).performClick();
        Bitmap done = AppHelper.selected_bitmap;
        assertEquals(List.of(320, 213), List.of(done.getWidth(), done.getHeight()));
        assertEquals(YELLOW, done.getPixel(160, 80)); // the sticker stays on the image
    }

    @Test
    public void failedCropKeepsTheBackground() throws Exception {
        String before = AppHelper.selected_path;
        // The file is never written, so the crop fails.
        pick(new File(a.getCacheDir(), "gone.png")); // no such file: the crop fails
        crop();
        assertEquals(before, AppHelper.selected_path);
        // A failed crop leaves RESULT_CANCELED with a non-null result intent.
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back opens a quit dialog instead of finishing.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.quit_dilog), ((TextView) d.findViewById(R.id.txt_dilog)).getText().toString());
        d.findViewById(R.id.rltv_btn_no).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rltv_btn_yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneRendersPhotoAndStickersForTheEffects() {
        a.findViewById(R.id.btn_done).performClick();
        Bitmap out = AppHelper.selected_bitmap;
        assertEquals(320, out.getWidth());
        assertEquals(160, out.getHeight());
        assertEquals(GREEN, out.getPixel(5, 5));
        // (130, 80) is the cut-out's left edge and (120, 40) is where the delete icon was drawn on
        // screen, so the rendered bitmap holds the photo and the cut-out only.
        assertEquals(YELLOW, out.getPixel(130, 80)); // no frame
        assertEquals(GREEN, out.getPixel(120, 40)); // no delete icon
        assertEquals(new ComponentName(a, EffectActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        // Called directly, it opens the saved-image screen and finishes this one.
        a.SavedImageScreen();
        assertEquals(new ComponentName(a, FolderImageViewActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        assertTrue(a.isFinishing());
    }
}
