/*
 * Adds text to the shared sticker view held statically by EffectActivity and restyles it: a dialog
 * turns typed text into a TextSticker, and three panels change the colour, font and shadow of the
 * current sticker. The current sticker is EffectActivity.txtSticker_edit, set when a sticker is
 * added here or clicked on the view. Each colour, font and shadow handler checks it for null,
 * changes it and invalidates the view so it redraws. onCreateView finds the views, then wires the
 * buttons, sticker icons and the font list loaded from assets. Opening a panel with its button
 * hides the other two.
 */
package com.evmetix.photo.cut.paste.effects;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.photo.cut.paste.EffectActivity;
import com.evmetix.photo.cut.paste.R;
import com.evmetix.photo.cut.paste.adapter.FontAdapter;
import com.evmetix.photo.cut.paste.classes.RecyclerItemClickListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AddTextFragment extends Fragment {

    /**
     * Buttons that open the add-text dialog and toggle the colour, font and shadow panels, plus
     * each panel and its close button.
     */
    RelativeLayout btn_add_text, btn_text_color, btn_text_style, btn_text_shadow;
    RelativeLayout rltv_txtcolor, rltv_txtcolor_close;
    RelativeLayout rltv_txttype, rltv_txttype_close;
    RelativeLayout rltv_txtshadow, rltv_txtshadow_close;

    RecyclerView rv_font_list;
    FontAdapter fontAdapter;

    SeekBar seekbar_txtshadow_radius, seekbar_txtshadow_x, seekbar_txtshadow_y;
    ColorSeekBar seekbar_txtcolor, colorSeekbar_txtshadow;

    /**
     * Font file names as listed in the fonts asset folder, and the same names with the folder
     * prefix added so they can be opened as asset paths; both share indices with the font list
     * positions.
     */
    String stringarray_fontlist[], stringarray_typeface[];

    /**
     * Shadow radius and offsets as seek bar progress values, passed unchanged to
     * setTextShadowLayer; these defaults stay in use until the matching bar is moved.
     */
    int text_shadow_radius_progress = 6;
    int text_shadow_x_progress = 5;
    int text_shadow_y_progress = 4;
    /**
     * The four shadow fields are shared by all shadow listeners. Every change reapplies the whole
     * shadow layer using the latest stored values of the other three. The colour starts as the
     * accent colour, read once the fragment has a context.
     */
    int text_shadow_color;

    public AddTextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in a field initialiser, because requireContext() throws before the
        // fragment is attached and onCreate runs after attach.
        text_shadow_color = ContextCompat.getColor(requireContext(), R.color.colorAccent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);

        btn_add_text = view.findViewById(R.id.btn_add_text);
        btn_text_color = view.findViewById(R.id.btn_text_color);
        btn_text_style = view.findViewById(R.id.btn_text_style);
        btn_text_shadow = view.findViewById(R.id.btn_text_shadow);

        rltv_txtcolor = view.findViewById(R.id.rltv_txtcolor);
        seekbar_txtcolor = view.findViewById(R.id.seekbar_txtcolor);
        rltv_txtcolor_close = view.findViewById(R.id.rltv_txtcolor_close);

        rltv_txttype = view.findViewById(R.id.rltv_txttype);
        rv_font_list = view.findViewById(R.id.rv_font_list);
        rv_font_list.hasFixedSize();
        // Fonts scroll sideways in a single row.
        LinearLayoutManager HorizontalLayout
                = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        rv_font_list.setLayoutManager(HorizontalLayout);

        rltv_txttype_close = view.findViewById(R.id.rltv_txttype_close);

        rltv_txtshadow = view.findViewById(R.id.rltv_txtshadow);
        seekbar_txtshadow_radius = view.findViewById(R.id.seekbar_txtshadow_radius);
        seekbar_txtshadow_x = view.findViewById(R.id.seekbar_txtshadow_x);
        seekbar_txtshadow_y = view.findViewById(R.id.seekbar_txtshadow_y);
        colorSeekbar_txtshadow = view.findViewById(R.id.colorSeekbar_txtshadow);
        colorSeekbar_txtshadow.setShowAlphaBar(false);
        rltv_txtshadow_close = view.findViewById(R.id.rltv_txtshadow_close);

        // Runs only after every view above is found, since it attaches listeners to them; it also
        // configures EffectActivity.stickerview, which must already exist at this point.
        performViewClick();

        return view;
    }


    /**
     * Sets the sticker view icons first, then wires every button, then lists the fonts from assets
     * and fills the font list, where a tap applies that font to the current sticker.
     */
    private void performViewClick() {
        setStickerIcons();

        btn_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddTextdilog();
            }
        });

        btn_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTextColorLayout();
            }
        });

        btn_text_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTextStyleLayout();
            }
        });

        btn_text_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTextShadowLayout();
            }
        });

        rltv_txtcolor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close buttons only hide their panel; a tap while it is already hidden does
                // nothing.
                if (rltv_txtcolor.getVisibility() == View.VISIBLE) {
                    rltv_txtcolor.setVisibility(View.GONE);
                }
            }
        });

        rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_txttype.getVisibility() == View.VISIBLE) {
                    rltv_txttype.setVisibility(View.GONE);
                }
            }
        });

        rltv_txtshadow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_txtshadow.getVisibility() == View.VISIBLE) {
                    rltv_txtshadow.setVisibility(View.GONE);
                }
            }
        });


        /*============================ ARRAY OF FONTS ============================= */
        stringarray_fontlist = new String[155];

        AssetManager assetManager = getContext().getAssets();
        try {
            // Replaces the preset array with the names found in assets; if listing throws, the
            // preset array is kept and the error is only printed.
            stringarray_fontlist = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*============================ Generate ARRAY Of String Of FONTS FOR TYPEFACE ============================= */
        stringarray_typeface = new String[stringarray_fontlist.length];
        // Example: a listed name "a.ttf" becomes "fonts/a.ttf", the asset path form that
        // Typeface.createFromAsset takes.
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            String strfont = "fonts/" + stringarray_fontlist[i];
            stringarray_typeface[i] = strfont;
        }

        fontAdapter = new FontAdapter(getContext(), stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);

        rv_font_list.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the same array the adapter was given, so the tapped
                        // item and the loaded font match. The typeface is loaded again on every
                        // tap, and the result is dropped when no sticker is current.
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), stringarray_typeface[position]);

                        if(EffectActivity.txtSticker_edit != null){
                            EffectActivity.txtSticker_edit.setTypeface(typeface);
                            // Changing the sticker does not redraw it; invalidating the view makes
                            // it draw again with the new style. The same step follows every edit
                            // below.
                            EffectActivity.stickerview.invalidate();
                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

    }


    /**
     * Shows a dialog without a title and with a transparent window background, so only the
     * layout's own shapes are visible.
     */
    private void openAddTextdilog() {
        // custom dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilog_add_text);

        final EditText edit_add_text = dialog.findViewById(R.id.edit_add_text);

        RelativeLayout btnYes = dialog.findViewById(R.id.rltv_btn_yes);
        RelativeLayout btnNo = dialog.findViewById(R.id.rltv_btn_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String st = edit_add_text.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces still becomes
                // a sticker. In both cases the dialog closes, so after the toast the user has to
                // reopen it.
                if (st.equals("")) {
                    Toast.makeText(getContext(), "Please enter some value..", Toast.LENGTH_LONG).show();
                } else {
                    AddSticker(st);
                }
                dialog.dismiss();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Hides the font and shadow panels, then toggles the colour panel. Example: with the shadow
     * panel showing, one tap leaves only the colour panel visible; a second tap hides it too.
     */
    private void openTextColorLayout() {
        if (rltv_txttype.getVisibility() == View.VISIBLE) {
            rltv_txttype.setVisibility(View.GONE);
        }
        if (rltv_txtshadow.getVisibility() == View.VISIBLE) {
            rltv_txtshadow.setVisibility(View.GONE);
        }

        if (rltv_txtcolor.getVisibility() == View.GONE) {
            rltv_txtcolor.setVisibility(View.VISIBLE);
        } else {
            rltv_txtcolor.setVisibility(View.GONE);
        }

        // The colour listener is attached here, not during setup, so moving the colour bar changes
        // no sticker until this panel has been opened once.
        seekbar_txtcolor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alpha, int color) {

                // The colour reported by the bar becomes the text colour of the current sticker.
                if(EffectActivity.txtSticker_edit != null){
                    EffectActivity.txtSticker_edit.setTextColor(color);
                    EffectActivity.stickerview.invalidate();
                }
            }
        });
    }


    /**
     * Toggles the font panel the same way; font taps are handled by the list listener attached in
     * performViewClick.
     */
    private void openTextStyleLayout() {
        if (rltv_txtcolor.getVisibility() == View.VISIBLE) {
            rltv_txtcolor.setVisibility(View.GONE);
        }
        if (rltv_txtshadow.getVisibility() == View.VISIBLE) {
            rltv_txtshadow.setVisibility(View.GONE);
        }

        if (rltv_txttype.getVisibility() == View.GONE) {
            rltv_txttype.setVisibility(View.VISIBLE);
        } else {
            rltv_txttype.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the shadow panel the same way and then attaches the four shadow listeners.
     */
    private void openTextShadowLayout() {
        if (rltv_txtcolor.getVisibility() == View.VISIBLE) {
            rltv_txtcolor.setVisibility(View.GONE);
        }
        if (rltv_txttype.getVisibility() == View.VISIBLE) {
            rltv_txttype.setVisibility(View.GONE);
        }

        if (rltv_txtshadow.getVisibility() == View.GONE) {
            rltv_txtshadow.setVisibility(View.VISIBLE);
        } else {
            rltv_txtshadow.setVisibility(View.GONE);
        }


        // Each of the four shadow listeners stores its own value, then reapplies the full layer
        // with the stored other three. Example: with defaults 6, 5 and 4, moving the x bar to 10
        // calls setTextShadowLayer(6, 10, 4, colour). These listeners are attached only once the
        // panel has been opened, and setting a SeekBar listener replaces the previous one.
        seekbar_txtshadow_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                text_shadow_radius_progress = seekbar_txtshadow_radius.getProgress();
                if(EffectActivity.txtSticker_edit != null){
                    EffectActivity.txtSticker_edit.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color);
                    EffectActivity.stickerview.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                text_shadow_x_progress = seekbar_txtshadow_x.getProgress();
                if(EffectActivity.txtSticker_edit != null){
                    EffectActivity.txtSticker_edit.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color);
                    EffectActivity.stickerview.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        seekbar_txtshadow_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                text_shadow_y_progress = seekbar_txtshadow_y.getProgress();

                if(EffectActivity.txtSticker_edit != null){
                    EffectActivity.txtSticker_edit.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color);
                    EffectActivity.stickerview.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        colorSeekbar_txtshadow.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int i, int i1, int i2) {
                // The colour is read back from the bar itself instead of from the callback
                // arguments.
                text_shadow_color = colorSeekbar_txtshadow.getColor();
                if(EffectActivity.txtSticker_edit != null){
                    EffectActivity.txtSticker_edit.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color);
                    EffectActivity.stickerview.invalidate();
                }
            }
        });


    }


    /**
     * Creates a black, centre-aligned text sticker sized to its text and stores it in
     * EffectActivity.txtSticker_sticker. It becomes the edit target before it is added to the
     * view, so the next colour, font or shadow change applies to this new sticker.
     */
    public void AddSticker(String st) {
        EffectActivity.txtSticker_sticker = new TextSticker(getContext());
        EffectActivity.txtSticker_sticker.setText(st);
        EffectActivity.txtSticker_sticker.setTextColor(Color.BLACK);
        EffectActivity.txtSticker_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        EffectActivity.txtSticker_sticker.resizeText();
        EffectActivity.txtSticker_edit = EffectActivity.txtSticker_sticker;
        EffectActivity.stickerview.addSticker(EffectActivity.txtSticker_edit);
    }


    /**
     * Puts a delete handle at the top left, a resize handle at the bottom right and a horizontal
     * flip handle at the top right of stickers on the shared view, with a transparent background
     * and stickers left unlocked so they can be moved.
     */
    public void setStickerIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_delete), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_resize), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_flip), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        List<BitmapStickerIcon> listIcons = Arrays.asList(deleteIcon, zoomIcon, flipIcon);
        EffectActivity.stickerview.setIcons(listIcons);
        EffectActivity.stickerview.setBackgroundColor(Color.TRANSPARENT);
        EffectActivity.stickerview.setLocked(false);
        EffectActivity.stickerview.setConstrained(true);

        // Clicking a sticker makes it the edit target; the other callbacks only log. The cast
        // requires every sticker on this view to be a TextSticker, because any other kind would
        // throw here.
        EffectActivity.stickerview.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerClicked");
                EffectActivity.txtSticker_edit = (TextSticker) sticker;
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d("sticker", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d("sticker", "onDoubleTapped: double tap will be with two click");
            }
        });

    }

}
