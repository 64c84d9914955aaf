/*
 * Adapter that shows each image file in a path list as a thumbnail. onBindViewHolder decodes in
 * two passes, first the size only and then a subsampled bitmap, so large photos are not loaded at
 * full size.
 */
package com.evmetix.photo.cut.paste.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.photo.cut.paste.R;

import java.util.ArrayList;

/**
 * One small image per file path.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, so a caller that changes the list must also notify or replace the
     * adapter.
     */
    ArrayList<String> array_path;

    public StickerAdapter(Context context, ArrayList<String> array_path) {
        this.context = context;
        this.array_path = array_path;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decoded at a fraction of its size, about 200 pixels on the longer side.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the width and height into options and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(array_path.get(position), options);
        // Example: a 1200 x 800 file gives 1200 / 200 = 6, and the decoder may round that down to
        // a power of two, 4, giving 300 x 200. Images under 400 pixels give 1, which is full size.
        // An unreadable file leaves outWidth and outHeight at -1, so the factor is also 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        // If decoding fails the result is null, which clears the row's image.
        holder.img_sticker.setImageBitmap(BitmapFactory.decodeFile(array_path.get(position), options));
    }

    @Override
    public int getItemCount() {
        return array_path.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;

        ViewHolder(View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.img_sticker);
        }
    }
}
