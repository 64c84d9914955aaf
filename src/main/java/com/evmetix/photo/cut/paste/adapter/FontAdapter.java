/*
 * Adapter for a list of font samples. Each row's text view gets a typeface loaded from the asset
 * path at that position in array_font.
 */
package com.evmetix.photo.cut.paste.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.photo.cut.paste.R;

/**
 * One sample text per font, drawn in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    Context context;
    /**
     * Paths relative to the app's assets; the row count is its length.
     */
    String[] array_font;

    public FontAdapter(Context context, String[] array_font) {
        this.context = context;
        this.array_font = array_font;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind loads the Typeface from the asset again, recycled rows included. Only the
        // typeface is set here, so the sample text comes from the item_font layout.
        holder.txt_font.setTypeface(Typeface.createFromAsset(context.getAssets(), array_font[position]));
    }

    @Override
    public int getItemCount() {
        return array_font.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font;

        ViewHolder(View itemView) {
            super(itemView);
            txt_font = itemView.findViewById(R.id.txt_font);
        }
    }
}
