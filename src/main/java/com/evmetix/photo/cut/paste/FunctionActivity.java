/*
 * Lets the user pick a background photo from the camera or gallery, crop it with UCrop, lay
 * cut-out images over it as movable stickers, and pass a snapshot of the result to EffectActivity.
 * findID wires the buttons. The background button leads through openCamGalDialog,
 * onActivityResult, cropImage and handleUCropResult, which stores the cropped file's path in
 * AppHelper.selected_path. onResume shows that path again on every resume, sizes the edit
 * container and sticker layer to the shown image, and pastes any pending
 * AppHelper.free_cropped_bitmap once. Stickers come from files in the app's create_work folder and
 * are held in sticker_layout and mViews, with stickerView_rb_main marking the one being edited.
 * onResume also runs the ad-consent chain that shows or hides the banner.
 */
package com.evmetix.photo.cut.paste;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmetix.photo.cut.paste.adapter.StickerAdapter;
import com.evmetix.photo.cut.paste.classes.ProportionalImageView;
import com.evmetix.photo.cut.paste.classes.RecyclerItemClickListener;
import com.evmetix.photo.cut.paste.classes.StickerView_RB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FunctionActivity extends AppCompatActivity {

    /**
     * Paths of the sticker files shown in rv_my_stickers. It is static, so every instance of this
     * activity shares it; the cut-list button clears and refills it before building a new adapter
     * over it.
     */
    static ArrayList<String> array_my_sticker = new ArrayList<>();
    RelativeLayout btn_cut_list, btn_background, btn_done;
    ProportionalImageView selected_image;
    RelativeLayout sticker_layout;
    StickerView_RB stickerView_rb_main;
    RecyclerView rv_my_stickers;
    RelativeLayout rltv_my_sticker_list, rltv_edit_img;
    StickerAdapter stickerAdapter;
    File destination;
    private int height;
    Display display;
    Resources resources;
    public static int width;
    /**
     * Last listing of the create_work folder, filled by getFromSdcard.
     */
    static File[] listFile;
    /**
     * Hidden crop folder (its name starts with a dot) under the app folder on external storage,
     * set in findID only when storage is mounted.
     */
    public static File destination_crop;


    /**
     * Request codes for the camera and gallery results; all three codes, with UCrop.REQUEST_CROP,
     * are told apart in one switch in onActivityResult, so they must differ.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;
    public static File mFileTemp;
    /**
     * Name of the pending camera file, set in openCamera and read back in onActivityResult to
     * rebuild the same FileProvider Uri the camera wrote to.
     */
    public static String fileName;
    public static String temp_image_name = "Pick_camera_image";

    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;

    /**
     * With both flags false, cropImage applies neither the 16:9 aspect lock nor the 1000x1000 size
     * cap, so UCrop keeps its own defaults for these.
     */
    private boolean lockAspectRatio = false;
    private boolean setBitmapMaxWidthHeight = false;
    private int ASPECT_RATIO_X = 16, ASPECT_RATIO_Y = 9;
    private int bitmapMaxWidth = 1000, bitmapMaxHeight = 1000;
    /**
     * JPEG quality, from 0 to 100, handed to UCrop for the cropped output.
     */
    private int IMAGE_COMPRESSION = 80;

    private static final String TAG = EraseActivity.class.getSimpleName();

    public static Activity activity = null;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FunctionActivity.this).build();

        image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
                .showImageForEmptyUri(R.drawable.loader).showImageOnFail(R.drawable.loader)
                .resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisc(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The options above show the loader drawable while loading, for an empty Uri and on
        // failure, and cache nothing, so each display reads the file again from disk.
        imageLoader.init(config);

        findID();

    }

    private void findID() {
        resources = getResources();
        selected_image = findViewById(R.id.selected_image);
        rltv_edit_img = findViewById(R.id.rltv_edit_img);
        sticker_layout = findViewById(R.id.sticker_layout);
        btn_cut_list = findViewById(R.id.btn_cut_list);
        btn_background = findViewById(R.id.btn_background);
        btn_done = findViewById(R.id.btn_done);
        rltv_my_sticker_list = findViewById(R.id.rltv_my_sticker_list);
        rv_my_stickers = findViewById(R.id.rv_my_stickers);
        // hasFixedSize only reads the flag; it does not set it.
        rv_my_stickers.hasFixedSize();
        rv_my_stickers.setLayoutManager(new LinearLayoutManager(FunctionActivity.this, LinearLayoutManager.HORIZONTAL, false));
        btn_cut_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rltv_my_sticker_list.setVisibility(View.VISIBLE);
                // Clearing first keeps stickers from being listed twice when the button is pressed
                // again, since getFromSdcard only appends.
                array_my_sticker.clear();
                getFromSdcard();
                stickerAdapter = new StickerAdapter(FunctionActivity.this, array_my_sticker);
                rv_my_stickers.setAdapter(stickerAdapter);

            }
        });

        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamGalDialog();
            }
        });

        rv_my_stickers.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_my_stickers, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped position indexes array_my_sticker, the same list the current adapter
                // was built from, so the decoded file is the one shown in that cell.
                Bitmap bitmap = BitmapFactory.decodeFile(array_my_sticker.get(position));
                addStickerView(bitmap);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is turned off on the current sticker before the capture, so the
                // snapshot holds it in its non-edit state.
                if (stickerView_rb_main != null) {
                    stickerView_rb_main.setInEdit(false);
                }

                // The snapshot goes to the shared AppHelper.selected_bitmap before EffectActivity
                // starts, because that field is how the image gets to the next screen.
                AppHelper.selected_bitmap = loadBitmapFromView(rltv_edit_img);

                Intent intent = new Intent(FunctionActivity.this, EffectActivity.class);
                startActivity(intent);

            }
        });

        // Screen size in pixels; width is public and static, so other code can read it without a
        // reference to this activity.
        display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        isPresent = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        // Media mounted: work folders go under the external storage root. Otherwise only
        // destination is set, to a private app directory, and destination_crop and mFileTemp keep
        // their previous values.
        if (isPresent) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

            if (!destination.exists()) {
                destination.mkdirs(); // don't forget to make directory
            }

            // mkdir, not mkdirs, is enough here because the parent app folder was created just
            // above.
            destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/." + getString(R.string.crop_folder));
            if (!destination_crop.exists()) {
                destination_crop.mkdir();
            }
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(destination_crop, temp_image_name);

            }
            mFileTemp = new File(destination_crop, temp_image_name);
        } else {
            destination = this.getDir(getResources().getString(R.string.app_name), MODE_PRIVATE);
        }

    }

    private void openCamGalDialog() {

        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dialog_cam_gallery);

        final ImageView img_camera = dialog.findViewById(R.id.img_camera);
        final ImageView img_gallery = dialog.findViewById(R.id.img_gallery);

        // One listener serves both icons; the clicked view is compared by identity to choose
        // camera or gallery, and the dialog is dismissed after either.
        PushDownAnim.setPushDownAnimTo(img_camera, img_gallery)
                .setScale(1, 10f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view == img_camera) {
                            openCamera();
                            dialog.dismiss();
                        } else if (view == img_gallery) {
                            openGallery();
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();

    }

    protected void openCamera() {
        // A millisecond time stamp gives each capture a new name, for example "<millis>.jpg", so
        // an earlier photo in the camera cache folder is not overwritten.
        fileName = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath(fileName));
        // If no app can handle the capture intent, nothing starts and no result comes back.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Android delivers this before onResume, so after a crop the new path is already in
        // AppHelper.selected_path when onResume loads it again.
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the Uri built from fileName, so the same call gives the
                    // same Uri to crop.
                    cropImage(getCacheImagePath(fileName));

                } else {
                    setResultCancelled();
                }
                break;
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = result.getData();
                    cropImage(imageUri);
                } else {
                    setResultCancelled();
                }
                break;

            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleUCropResult(result);
                } else {
                    // A crop error comes back as a result code on this request.
                    if (resultCode == UCrop.RESULT_ERROR) Log.e(TAG, "Crop error: " + UCrop.getError(result));
                    setResultCancelled();
                }
                break;

            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(result);
                Log.e(TAG, "Crop error: " + cropError);
                setResultCancelled();
                break;
            default:
                // Any other request code sets a cancelled result for this activity.
                setResultCancelled();
        }
    }


    private void cropImage(Uri sourceUri) {
        // The crop output goes to the cache directory under the source's display name; getName
        // drops any folder part, so a name such as "a/b.jpg" becomes "b.jpg".
        String displayName = new File(queryName(getContentResolver(), sourceUri)).getName();
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), displayName));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(IMAGE_COMPRESSION);

        // applying UI theme
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));

        if (lockAspectRatio)
            options.withAspectRatio(ASPECT_RATIO_X, ASPECT_RATIO_Y);

        if (setBitmapMaxWidthHeight)
            options.withMaxResultSize(bitmapMaxWidth, bitmapMaxHeight);

        // UCrop starts its own activity; its answer returns to onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .start(FunctionActivity.this);

    }

    private void handleUCropResult(Intent data) {
        // A null Intent carries no output Uri, so it is treated like a cancelled crop.
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);

        // The cropped file's path becomes the shared background path that onResume also loads on
        // later resumes.
        AppHelper.selected_path = resultUri.getPath();
        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FunctionActivity.this).build();

        image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
                .showImageForEmptyUri(R.drawable.loader).showImageOnFail(R.drawable.loader)
                .resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisc(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.init(config);

        // The path is loaded from disk as a file Uri and shown in selected_image; only a completed
        // load goes on to resize the containers.
        imageLoader.displayImage("file:///" + AppHelper.selected_path, selected_image, image_loader_options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

                Log.e("start", "strat");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e("Failed", "Failed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.e("loaded", "loaded");

                final ViewTreeObserver observer = selected_image.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // The listener removes itself on first call, so the resize runs once per
                        // load rather than before every frame. Returning true lets that frame
                        // draw.
                        selected_image.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Measured size of the shown image, for example 1080 by 720, which both
                        // containers then take.
                        int finalHeight = selected_image.getMeasuredHeight();
                        int finalWidth = selected_image.getMeasuredWidth();
                        // The edit container and the sticker layer take the image's measured size,
                        // so stickers and the bitmap captured on Done share the image's bounds.
                        // The params are changed in place, so a new layout is asked for.
                        ViewGroup.LayoutParams params = rltv_edit_img.getLayoutParams();
                        params.height = finalHeight;
                        params.width = finalWidth;

                        ViewGroup.LayoutParams params1=sticker_layout.getLayoutParams();
                        params1.height=finalHeight;
                        params1.width=finalWidth;
                        rltv_edit_img.requestLayout();

                        return true;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

                Log.e("cancel", "cancel");
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {

                Log.e("update", "update");
            }
        });

    }


    /**
     * Stores the cropped Uri under the "path" extra as this activity's result.
     */
    private void setResultOk(Uri imagePath) {
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(Activity.RESULT_OK, intent);

    }

    private void setResultCancelled() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);

    }

    private Uri getCacheImagePath(String fileName) {
        // Photos go to a "camera" folder in the app's external cache, created on first use.
        File path = new File(getExternalCacheDir(), "camera");
        if (!path.exists()) path.mkdirs();
        File image = new File(path, fileName);
        // The authority must match a FileProvider declared in the app manifest for this folder;
        // getUriForFile throws if the file is outside the provider's configured paths.
        return FileProvider.getUriForFile(FunctionActivity.this, getPackageName() + ".provider", image);
    }

    /**
     * Reads the DISPLAY_NAME column of the first row the content provider returns for the Uri and
     * closes the cursor before returning it.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    public void getFromSdcard() {
        // Folder of saved cut-outs: the app-named folder with a create_work subfolder on external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + resources.getString(R.string.app_name) + "/" + resources.getString(R.string.create_work));

        // A missing folder, or a path that is not a directory, leaves the list unchanged, so after
        // the caller's clear it stays empty.
        if (file.isDirectory()) {
            listFile = file.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                // Only regular files are added; subfolders are skipped. File.listFiles gives no
                // set order, so the list order can differ between calls.
                if (listFile[i].isFile()) {
                    array_my_sticker.add(listFile[i].getAbsolutePath());
                }
            }
        }
    }

    private void addStickerView(Bitmap bitmap) {
        // Each paste makes a new sticker view that fills sticker_layout; the listener below keeps
        // mViews and sticker_layout in step when it is deleted.
        final StickerView_RB stickerView_rb = new StickerView_RB(this);
        stickerView_rb.setBitmap(bitmap);
        stickerView_rb.setOperationListener(new StickerView_RB.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView_rb);
                sticker_layout.removeView(stickerView_rb);
            }

            @Override
            public void onEdit(StickerView_RB stickerView) {
                // stickerView_rb_main is already set here, because addStickerView calls
                // setCurrentEdit right after adding the sticker.
                stickerView_rb_main.setInEdit(false);
                stickerView_rb_main = stickerView;
                stickerView_rb_main.setInEdit(true);
            }

            @Override
            public void onTop(StickerView_RB stickerView) {
                // Moves the sticker to the end of mViews. If it is already last, for example index
                // 2 of 3, nothing changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView_RB stickerTextView = (StickerView_RB) mViews.remove(position);
                mViews.add(mViews.size(), stickerTextView);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sticker_layout.addView(stickerView_rb, layoutParams);
        // mViews keeps stickers in the order they were added, except where onTop moves one to the
        // end.
        mViews.add(stickerView_rb);
        setCurrentEdit(stickerView_rb);

    }

    /**
     * The parameter shadows the field, so this. is what reaches the field. The old sticker leaves
     * edit mode before the new one enters it.
     */
    private void setCurrentEdit(StickerView_RB stickerView_rb_main) {
        if (this.stickerView_rb_main != null) {
            this.stickerView_rb_main.setInEdit(false);
        }
        this.stickerView_rb_main = stickerView_rb_main;
        stickerView_rb_main.setInEdit(true);
    }

    public static String savedPath;

    /**
     * Writes the bitmap as PNG (lossless, so the 100 quality does not change the output) into
     * destination. The path is stored in savedPath and AppHelper.file_saved_image_path before the
     * write, and the gallery is told about the file after the try block.
     */
    public void SaveImage(Bitmap finalBitmap, String image_name) {

        if (!destination.exists())
            destination.mkdirs();
        try {
            savedPath = destination.toString() + "/" + image_name;

            AppHelper.file_saved_image_path = savedPath;

            FileOutputStream fos = new FileOutputStream(savedPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }

        RefreshGallery(savedPath);
    }

    public void RefreshGallery(String path) {

        // KitKat and later ask the media scanner to scan only this file. Older versions send a
        // media-mounted broadcast with the file's Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            i.setData(contentUri);
            sendBroadcast(i);
        } else {
            // Below Kitkat
            File file = new File(path);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(file)));
        }

    }


    /**
     * Draws a view into a new ARGB_8888 bitmap, 4 bytes a pixel, so 1080 by 720 takes about 3.1
     * MB. Any exception, such as a zero width or height, is printed and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {

            // A view not yet measured is measured with no limit, so it takes its own wanted size,
            // and is laid out at the origin before drawing.
            if (v.getMeasuredHeight() <= 0) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(unspecified, unspecified);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                // A laid-out view keeps its current size and position; layout is called again with
                // the same bounds.
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when external storage was mounted at findID time; it picks where destination points.
     */
    boolean isPresent;

    /**
     * Opens the saved-images screen and closes this one, so Back from there does not return here.
     */
    public void SavedImageScreen() {
        Intent intent = new Intent(FunctionActivity.this, FolderImageViewActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * super is not called, so Back only opens the quit dialog; the activity closes only through
     * its yes button.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(FunctionActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dilog_save);

        final TextView txt_dilog = dialog.findViewById(R.id.txt_dilog);
        final RelativeLayout rltv_btn_yes = dialog.findViewById(R.id.rltv_btn_yes);
        final RelativeLayout rltv_btn_no = dialog.findViewById(R.id.rltv_btn_no);

        txt_dilog.setText(getResources().getString(R.string.quit_dilog));

        rltv_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is turned off and the reference cleared before finishing, so no
                // sticker is left marked as current.
                if (stickerView_rb_main != null) {
                    stickerView_rb_main.setInEdit(false);
                }
                stickerView_rb_main = null;


                finish();
                dialog.dismiss();
            }
        });

        rltv_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Runs on every resume, including after UCrop returns, so the background and container
            // sizes are set again from AppHelper.selected_path each time.
            imageLoader.displayImage("file:///" + AppHelper.selected_path, selected_image, image_loader_options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                    Log.e("start", "strat");
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.e("Failed", "Failed");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.e("loaded", "loaded");

                    final ViewTreeObserver observer = selected_image.getViewTreeObserver();
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            selected_image.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalHeight = selected_image.getMeasuredHeight();
                            int finalWidth = selected_image.getMeasuredWidth();
                            ViewGroup.LayoutParams params = rltv_edit_img.getLayoutParams();
                            params.height = finalHeight;
                            params.width = finalWidth;

                            ViewGroup.LayoutParams params1=sticker_layout.getLayoutParams();
                            params1.height=finalHeight;
                            params1.width=finalWidth;
                            rltv_edit_img.requestLayout();

                            // The cut-out is taken from AppHelper when it is pasted, so a later
                            // resume outside paste mode does not paste it again.
                            if (!HomeActivity.isPasteActivity && AppHelper.free_cropped_bitmap != null) {
                                addStickerView(AppHelper.free_cropped_bitmap);
                                AppHelper.free_cropped_bitmap = null;
                            }

                            return true;
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                    Log.e("cancel", "cancel");
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {

                    Log.e("update", "update");
                }
            });

            // activity must be set before AdMobConsent, which passes it to the consent flow. Any
            // exception in onResume is printed, and the rest of it is skipped.
            activity = FunctionActivity.this;
            AdMobConsent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AdMobConsent() {

        // Ads stay hidden when ads have been removed or the device is offline. An EEA user with no
        // stored consent goes to the consent flow; every other case goes on to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(FunctionActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        eu_consent_Class.DoConsentProcess(FunctionActivity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }

        } else {
            HideViews();
        }

    }

    private void AdsProcess() {
        // The banner loads only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is true; otherwise the
        // ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        } else {
            HideViews();
        }

    }

    private void HideViews() {
        // Hides the whole ad_layout area, so no empty space is kept for a banner.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // Each call puts a new AdView in ad_layout in place of the last one.
            AdView banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.SMART_BANNER);
            banner_adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            banner_adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(banner_adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sticker views in paste order, kept beside sticker_layout so onTop can find a sticker's
     * position and delete can drop it.
     */
    private ArrayList<View> mViews = new ArrayList<>();

}
