/*
 * Shows the picked photo inside a sticker view, with a filter strip and a text panel sharing one
 * container, and saves what the sticker view draws. onCreate resets the static sticker fields and
 * adds both panels with only the filter panel visible; the two tab buttons then swap which panel
 * shows. A chosen filter runs on a copy of AppHelper.selected_bitmap and the result is shown. Save
 * locks the sticker view, renders it to a bitmap, passes it to the FunctionActivity instance held
 * in FunctionActivity.activity through SaveImage and SavedImageScreen, and closes this screen.
 */
package com.evmetix.photo.cut.paste;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evmetix.photo.cut.paste.effects.AddTextFragment;
import com.evmetix.photo.cut.paste.effects.FiltersListFragment;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Filters and text over the pasted image. The sticker view wraps the image, so saving renders
 * both. The text panel works through the static sticker fields.
 */
public class EffectActivity extends AppCompatActivity implements FiltersListFragment.FiltersListFragmentListener {

    /**
     * Static so the text panel can reach the view and its stickers; onCreate replaces the view and
     * clears both stickers each time the screen opens.
     */
    public static StickerView stickerview;
    public static TextSticker txtSticker_sticker, txtSticker_edit;

    ImageView img_effect;
    Button btn_filters, btn_text, btn_save;
    FiltersListFragment filtersListFragment;
    AddTextFragment addTextFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        // Set before any fragment is added, because the text panel sets up the sticker view.
        stickerview = findViewById(R.id.stickerview);
        // Cleared so stickers from an earlier visit are not carried into the new sticker view.
        txtSticker_sticker = null;
        txtSticker_edit = null;

        img_effect = findViewById(R.id.img_effect);
        img_effect.setImageBitmap(AppHelper.selected_bitmap);

        btn_filters = findViewById(R.id.btn_filters);
        btn_text = findViewById(R.id.btn_text);
        btn_save = findViewById(R.id.btn_save);

        filtersListFragment = new FiltersListFragment();
        filtersListFragment.setListener(this);
        addTextFragment = new AddTextFragment();
        // Hiding the text panel in the same commit makes the filter panel show first. Later tab
        // switches only toggle visibility, so neither panel is rebuilt or loses its state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, filtersListFragment)
                .add(R.id.fragment_container, addTextFragment)
                .hide(addTextFragment)
                .commit();

        btn_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(filtersListFragment, addTextFragment);
            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(addTextFragment, filtersListFragment);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locked, the sticker view draws no handles, so they stay out of the saved image.
                stickerview.setLocked(true);
                Bitmap bitmap = FunctionActivity.loadBitmapFromView(stickerview);
                FunctionActivity functionActivity = (FunctionActivity) FunctionActivity.activity;
                // The name is Image_ followed by the current time in milliseconds.
                functionActivity.SaveImage(bitmap, "Image_" + System.currentTimeMillis() + ".png");
                functionActivity.SavedImageScreen();
                // Closed after saving, so this editor leaves the back stack.
                finish();
            }
        });
    }

    /**
     * Shows one panel and hides the other in a single transaction; both stay added.
     */
    private void showTab(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Each filter runs on a fresh mutable ARGB_8888 copy of the picked photo. Choosing a
        // second filter therefore replaces the first rather than stacking on it, and
        // AppHelper.selected_bitmap stays as picked.
        img_effect.setImageBitmap(filter.processFilter(AppHelper.selected_bitmap.copy(Bitmap.Config.ARGB_8888, true)));
    }
}
