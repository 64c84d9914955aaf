package com.evmetix.photo.cut.paste;

import android.graphics.Bitmap;

/**
 * Hands the picked photo, the cut-out and the saved file from one screen to the next.
 */
public class AppHelper {

    public static Bitmap selected_bitmap;
    public static String selected_path;
    public static Bitmap free_cropped_bitmap;
    public static String file_saved_image_path;
}
