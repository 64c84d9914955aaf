// Stand-in for PhotoFilters: makes filtered thumbnails.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.*;

/**
 * Keeps one static queue of entries, which processThumbs leaves in place until clearThumbs. For
 * each entry it returns a new entry whose image is scaled to at most 100 dp on its longer side and
 * then filtered.
 */
public class ThumbnailsManager {
    private static final List<ThumbnailItem> queue = new ArrayList<>();

    public static void clearThumbs() {
        queue.clear();
    }

    public static void addThumb(ThumbnailItem item) {
        queue.add(item);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        float max = 100 * context.getResources().getDisplayMetrics().density;
        List<ThumbnailItem> result = new ArrayList<>();
        for (ThumbnailItem t : queue) {
            Bitmap src = t.image;
            float s = Math.min(1f, max / Math.max(src.getWidth(), src.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * s)),
                    Math.max(1, Math.round(src.getHeight() * s)), true);
            if (thumb == src || !thumb.isMutable()) thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
            ThumbnailItem done = new ThumbnailItem();
            done.filterName = t.filterName;
            done.filter = t.filter;
            done.image = t.filter.processFilter(thumb);
            result.add(done);
        }
        return result;
    }
}
