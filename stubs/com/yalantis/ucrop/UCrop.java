// Stand-in for uCrop: starts the crop, reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    /**
     * uCrop itself uses 69 for REQUEST_CROP and 96 for RESULT_ERROR; this stub uses 2 and 3.
     */
    public static final int REQUEST_CROP = 2;
    public static final int RESULT_ERROR = 3;
    private final Intent intent = new Intent();

    private UCrop() {
    }

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra("source", source).putExtra("output", destination);
        return crop;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra("options", options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(intent).setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("output");
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("error");
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionQuality(int quality) {
            bundle.putInt("quality", quality);
        }

        public void setToolbarColor(int color) {
            bundle.putInt("toolbar", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt("statusBar", color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt("widget", color);
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat("ratioX", x);
            bundle.putFloat("ratioY", y);
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt("maxWidth", width);
            bundle.putInt("maxHeight", height);
        }
    }
}
