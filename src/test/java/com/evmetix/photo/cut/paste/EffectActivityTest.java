/*
 * Robolectric tests for the effects screen: the filter strip, text stickers with their colour,
 * font and shadow controls, and saving the result. Before each test, a 300 by 200 bitmap with a
 * LEFT half and a RIGHT half is set as the selected image, so filters and saves can be checked on
 * both halves. Output is read by drawing the sticker view to a bitmap and counting pixels near a
 * colour; the average x and y of those pixels locate the text and its shadow. After each click the
 * main looper runs 100 ms forward so that posted work finishes.
 */
package com.evmetix.photo.cut.paste;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    /**
     * Two opaque colours far apart in every channel, so a filter or overlay on either half shows
     * up in a single pixel read.
     */
    static final int LEFT = 0xFF2060A0, RIGHT = 0xFFA0A020;
    EffectActivity a;

    @Before
    public void setUp() {
        FastSave.init(RuntimeEnvironment.getApplication());
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(LEFT);
        // Columns 150 to 299 become RIGHT, so pixel x 2 is LEFT and x 297 is RIGHT.
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, RIGHT);
        AppHelper.selected_bitmap = b;
    }

    void open() {
        a = Robolectric.buildActivity(EffectActivity.class).setup().get();
        // The text tool is opened straight away, because most tests add text.
        a.findViewById(R.id.btn_text).performClick();
        lay();
    }

    void lay() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void click(int id) {
        a.findViewById(id).performClick();
        lay();
    }

    void addText(String s) {
        click(R.id.btn_add_text);
        // The add-text dialog is the newest dialog; its text is set and Yes is pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_add_text)).setText(s);
        d.findViewById(R.id.rltv_btn_yes).performClick();
        lay();
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static Bitmap shot() {
        // Captures the whole sticker view, photo and stickers together, as one bitmap.
        return FunctionActivity.loadBitmapFromView(EffectActivity.stickerview);
    }

    static Bitmap bmp(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    // pixels within tol of color in every channel; sx, sy: sums of their x, y
    static float sx, sy;

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha; a pixel counts when its
     * largest channel difference is at most tol. The sums are left in sx and sy, so a caller must
     * divide them by the result before the next call overwrites them.
     */
    static int count(Bitmap b, int color, int tol) {
        int n = 0;
        sx = sy = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y), d = 0;
                for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs((p >> s & 255) - (color >> s & 255)));
                if (d <= tol) {
                    n++;
                    sx += x;
                    sy += y;
                }
            }
        }
        return n;
    }

    @Test
    public void filterStripListsFiltersAndTapFiltersTheImage() throws Exception {
        open();
        click(R.id.btn_filters);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The adapter fills later, so the test polls up to 250 times, 20 ms apart (about five
        // seconds), running the looper between polls.
        for (int i = 0; i < 250 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            lay();
        }
        // A height spec of 0 is UNSPECIFIED, and a width of 2000 px fits all six items, so every
        // item becomes a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        String[] names = {"Normal", "Bright", "Contrast", "Mono", "Warm", "Cool"};
        assertEquals(names.length, rv.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View item = rv.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.filter_name)).getText().toString());
            assertNotNull(bmp(item.findViewById(R.id.thumbnail)));
        }
        // Normal leaves the thumbnail pixel unchanged; Mono gives equal red and blue and a
        // different colour.
        assertEquals(LEFT, bmp(rv.getChildAt(0).findViewById(R.id.thumbnail)).getPixel(2, 2));
        int mono = bmp(rv.getChildAt(3).findViewById(R.id.thumbnail)).getPixel(2, 2);
        assertTrue(Color.red(mono) == Color.blue(mono) && mono != LEFT);

        View img = a.findViewById(R.id.img_effect);
        // Tapping Mono filters the main image the same way as its thumbnail, and Normal restores
        // both halves.
        rv.getChildAt(3).performClick();
        assertEquals(mono, bmp(img).getPixel(2, 2));
        rv.getChildAt(0).performClick();
        assertEquals(LEFT, bmp(img).getPixel(2, 2));
        assertEquals(RIGHT, bmp(img).getPixel(297, 2));
    }

    @Test
    public void addTextAddsCentredBlackStickerAndEmptyTextAddsNone() {
        open();
        addText("HH");
        TextSticker first = EffectActivity.txtSticker_edit;
        assertNotNull(first);
        Bitmap b = shot();
        // Black within 8 per channel stands for the default text colour, and its centroid must lie
        // within 3 px of the image centre.
        int n = count(b, Color.BLACK, 8);
        assertTrue(n > 20);
        assertEquals(b.getWidth() / 2f, sx / n, 3);
        assertEquals(b.getHeight() / 2f, sy / n, 3);

        // Empty text shows a toast, closes the dialog, keeps the current sticker and leaves the
        // picture identical pixel for pixel.
        addText("");
        assertEquals("Please enter some value..", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(first, EffectActivity.txtSticker_edit);
        assertTrue(shot().sameAs(b));
    }

    @Test
    public void styleControlsReachTheCurrentStickerAndATapRetargetsThem() {
        open();
        addText("Hi");
        TextSticker first = EffectActivity.txtSticker_edit;
        click(R.id.btn_text_color);
        ColorSeekBar bar = a.findViewById(R.id.seekbar_txtcolor);
        // A DOWN one third of the way along the colour bar picks a colour, and the bar's getColor
        // gives the expected value.
        touch(bar, ACTION_DOWN, bar.getWidth() / 3f, 10);
        Bitmap b = shot();
        assertTrue(count(b, bar.getColor(), 8) > 20);
        // No black remains, so the new colour replaced the text colour rather than being added
        // beside it.
        assertEquals(0, count(b, Color.BLACK, 8));

        click(R.id.btn_text_style);
        b = shot();
        RecyclerView fonts = a.findViewById(R.id.rv_font_list);
        assertEquals(3, fonts.getChildCount());
        View item = fonts.getChildAt(2);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        // DOWN and UP at the third item's centre act as a tap on that font.
        touch(fonts, ACTION_DOWN, x, y);
        touch(fonts, ACTION_UP, x, y);
        assertFalse(shot().sameAs(b));

        // Shadow radius 1 and x offset 15 give a sharp shadow shifted 15 px right of the text.
        click(R.id.btn_text_shadow);
        ColorSeekBar shadow = a.findViewById(R.id.colorSeekbar_txtshadow);
        ((SeekBar) a.findViewById(R.id.seekbar_txtshadow_radius)).setProgress(1);
        ((SeekBar) a.findViewById(R.id.seekbar_txtshadow_x)).setProgress(15);
        b = shot();
        // The text centroid is taken from sx before the next count overwrites it.
        float tx = count(b, bar.getColor(), 8);
        tx = sx / tx;
        float n = count(b, 0xFFFF4081, 40); // the accent colour until the shadow bar is touched
        assertTrue(n > 10);
        // Shadow centroid x = text centroid x + 15, within 3 px.
        assertEquals(tx + 15, sx / n, 3);
        // Touching the shadow bar at its left end is expected to make the shadow red.
        touch(shadow, ACTION_DOWN, 0, 10);
        assertTrue(count(shot(), Color.RED, 40) > 10);

        // A second sticker becomes current. It is dragged 70 px down from the centre, and a tap at
        // the centre then makes the first sticker current again.
        addText("Yo");
        assertNotSame(first, EffectActivity.txtSticker_edit);
        StickerView sv = EffectActivity.stickerview;
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        touch(sv, ACTION_DOWN, cx, cy);
        touch(sv, ACTION_MOVE, cx, cy + 70);
        touch(sv, ACTION_UP, cx, cy + 70);
        touch(sv, ACTION_DOWN, cx, cy);
        touch(sv, ACTION_UP, cx, cy);
        assertSame(first, EffectActivity.txtSticker_edit);
    }

    @Test
    public void saveWritesImageWithTextAndOpensSavedImage() throws Exception {
        // The paste screen is built first, and the test expects it, not the effects screen, to
        // start the saved-image screen.
        HomeActivity.isPasteActivity = true;
        // External storage is marked as mounted so the save can write there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            AppHelper.selected_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppHelper.selected_path = in.getPath();
        FunctionActivity paste = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        open();
        addText("Hi");
        click(R.id.btn_save);

        // The saved file sits directly in the app-named folder of external storage.
        File saved = new File(AppHelper.file_saved_image_path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)),
                saved.getParentFile());
        Bitmap s = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(LEFT, s.getPixel(2, 2));
        assertEquals(RIGHT, s.getPixel(s.getWidth() - 3, 2));
        assertTrue(count(s, Color.BLACK, 8) > 20);
        // No pixel lies within 80 of white in any channel, so the save adds no near-white pixels.
        assertEquals(0, count(s, Color.WHITE, 80));
        assertEquals(FolderImageViewActivity.class.getName(),
                shadowOf(paste).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
