// Stand-in for PhotoFilters: the ready-made filters.
package com.zomato.photofilters;

import android.content.Context;
import com.zomato.photofilters.imageprocessors.Filter;
import java.util.*;

/**
 * Five fixed colour filters here, not the library's own pack.
 */
public class FilterPack {
    public static List<Filter> getFilterPack(Context context) {
        return new ArrayList<>(Arrays.asList(
                new Filter("Bright", 35, 1, 1, 0),
                new Filter("Contrast", 0, 1.4f, 1.15f, 0),
                new Filter("Mono", 0, 1.1f, 0, 0),
                new Filter("Warm", 10, 1, 1.1f, 0x33FF8C00),
                new Filter("Cool", 0, 1, 0.9f, 0x331E64FF)));
    }
}
