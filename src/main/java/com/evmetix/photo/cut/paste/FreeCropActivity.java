/*
 * Lets the user trace a free-form outline over the picture in AppHelper.selected_bitmap and cut
 * out either the inside or the outside of that outline before moving on to EraseActivity. onCreate
 * scales the bitmap in 10% steps to fit the screen, then resetLayout sizes a container to the
 * bitmap and puts a FreeCropView in it. Because the container matches the bitmap exactly, the
 * touch points held in the static FreeCropView.mPoint list can be used as bitmap pixel coordinates
 * by ImageCrop. The result is handed on through AppHelper.free_cropped_bitmap. Banner ads follow
 * the same consent checks on every resume.
 */
package com.evmetix.photo.cut.paste;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmetix.photo.cut.paste.freecrop.FreeCropView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;

	/**
	 * The working bitmap: scaled in onCreate, replaced by each rotation, and used as the source
	 * for cropping and for each new FreeCropView.
	 */
	private Bitmap mBitmap;
	public static String savedPath;

	/**
	 * Always set to 90 before use, so each rotate tap turns the current bitmap a further quarter
	 * turn.
	 */
	int angle = 0;
	private ImageView main_image, iv_reset, iv_done, iv_rotate, CloseView;
	private LinearLayout reset, done, rotate;

	private TextView tv_reset, tv_done, tv_rotate;

	private RelativeLayout rootRelative, crop_it, closeView;
	private ProgressDialog mProgressview;
	public static Activity activity;

	private FreeCropView freeCropView;

	boolean isPresent = false;
	File destination, mystickerdestination;
	private int display_width, display_height, bit_width, bit_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_free_cropr);
		mBitmap = AppHelper.selected_bitmap;
		setview();

		bit_width = mBitmap.getWidth();
		bit_height = mBitmap.getHeight();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		display_width = dm.widthPixels;
		display_height = dm.heightPixels;

		// The available area is the screen minus 1 dp of width and 60 dp of height; for example,
		// 1080x1920 at density 3 gives 1077x1740.
		float scale = getResources().getDisplayMetrics().density;
		int availableWidth = display_width - (int) (1 * scale);
		int availableHeight = display_height - (int) (60 * scale);

		// The image grows only when both sides are already smaller than the available area; if
		// either side is larger, it goes to the shrinking branch.
		if (bit_width < availableWidth && bit_height < availableHeight) {
			// grow the image by 10% steps until it nearly fills the available area
			while ((int) (bit_width * 1.1) < availableWidth - 20 && (int) (bit_height * 1.1) < availableHeight) {
				bit_width = (int) (bit_width * 1.1);
				bit_height = (int) (bit_height * 1.1);

				System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
			}

			mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width, bit_height, true);
			System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
		} else {

			// shrink the image by 10% steps until it fits the available area
			while (bit_width > availableWidth || bit_height > availableHeight) {
				bit_width = (int) (bit_width * 0.9);
				bit_height = (int) (bit_height * 0.9);

				System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
			}

			mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width, bit_height, true);
			System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);

		}

		resetLayout();
		// With external storage mounted, an app folder and a subfolder for created work are made
		// under it if they do not exist; otherwise both fields point to the same private app
		// directory.
		isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isPresent) {
			destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
			if (!destination.exists())
				destination.mkdirs();
			mystickerdestination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + getString(R.string.create_work));
			if (!mystickerdestination.exists())
				mystickerdestination.mkdirs();
		} else {
			destination = getDir(getString(R.string.app_name), Activity.MODE_PRIVATE);
			mystickerdestination = getDir(getString(R.string.app_name), Activity.MODE_PRIVATE);
		}
	}

	/**
	 * Binds the views and registers this activity as click listener for close, reset, rotate and
	 * done, then clears the button highlight.
	 */
	private void setview() {
		crop_it = findViewById(R.id.crop_it);

		reset = findViewById(R.id.reset);
		reset.setOnClickListener(this);

		done = findViewById(R.id.done);
		done.setOnClickListener(this);

		closeView = findViewById(R.id.closeView);
		closeView.setOnClickListener(this);

		CloseView = findViewById(R.id.CloseView);

		main_image = findViewById(R.id.main_image);

		rotate = findViewById(R.id.rotate);
		rotate.setOnClickListener(this);

		rootRelative = findViewById(R.id.rootRelative);
		rootRelative.setVisibility(View.VISIBLE);

		tv_reset = findViewById(R.id.tv_reset);
		iv_reset = findViewById(R.id.iv_reset);

		tv_done = findViewById(R.id.tv_done);
		iv_done = findViewById(R.id.iv_done);

		tv_rotate = findViewById(R.id.tv_rotate);
		iv_rotate = findViewById(R.id.iv_rotate);

		reset();

	}

	public void onBack(View vgc) {
		onBackPressed();
	}

	/**
	 * Returns the three button labels to white, so that only the button just tapped is
	 * highlighted.
	 */
	private void reset() {
		tv_reset.setTextColor(getResources().getColor(R.color.white));
		tv_rotate.setTextColor(getResources().getColor(R.color.white));
		tv_done.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.closeView:
			closeView.setVisibility(View.GONE);
			break;

		case R.id.reset:
			reset();
			iv_reset.setColorFilter(getResources().getColor(R.color.txt_color));
			tv_reset.setTextColor(getResources().getColor(R.color.txt_color));
			// Clearing the image and rebuilding the crop view starts a new trace over the current
			// bitmap.
			main_image.setImageBitmap(null);
			resetLayout();
			break;

		case R.id.rotate:
			reset();
			iv_rotate.setColorFilter(getResources().getColor(R.color.txt_color));
			tv_rotate.setTextColor(getResources().getColor(R.color.txt_color));
			angle = 90;
			// A 90-degree turn swaps width and height; resetLayout then resizes the container to
			// the new shape.
			mBitmap = bitMatrix(mBitmap, angle);
			main_image.setImageBitmap(null);
			resetLayout();
			break;

		case R.id.done:

			reset();

			tv_done.setTextColor(getResources().getColor(R.color.txt_color));

			rootRelative.setVisibility(View.VISIBLE);
			// Cropping needs at least one traced point, since ImageCrop starts its path at the
			// first entry.
			if (FreeCropView.mPoint.size() == 0) {
				Toast.makeText(this, "Please Crop it", Toast.LENGTH_SHORT).show();

			} else {
				boolean insideCrop = FreeCropView.isCrop();
				System.out.println("boolean_value" + insideCrop);
				ImageCrop(insideCrop);

				SaveImage();
			}
			break;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller keeps ownership of both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * The progress dialog is shown first and the work is posted 100 ms later, so the dialog has a
	 * chance to draw; after that this screen is replaced by EraseActivity.
	 */
	private void SaveImage() {

		mProgressview = ProgressDialog.show(this, "Please Wait", "Image is saving");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				main_image.setImageBitmap(null);
				resetLayout();
				mProgressview.dismiss();
				EraseScreen();
				finish();
			}
		}, 100);
	}

	private void EraseScreen() {
		startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
		finish();
	}

	/**
	 * Draws the view into an ARGB_8888 bitmap of its current size, so the view must already be
	 * laid out; a zero width or height makes createBitmap throw.
	 */
	private Bitmap ResizedBitmap(View v1) {
		Bitmap b = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		v1.draw(c);
		return b;
	}

	public void ImageCrop(boolean insideCrop) {
		System.out.println("ImageCrop=-=-=-=-=-");
		// The mask bitmap has the same size and config as mBitmap, so path coordinates and pixels
		// line up one to one.
		Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// A blur radius of 40 softens the edge of the mask, so the cut-out fades at its border
		// instead of ending hard.
		paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
		paint.setAntiAlias(true);
		// With the default fill style, drawing this open polyline fills the area it encloses,
		// which becomes the mask.
		Path path = new Path();
		path.moveTo(FreeCropView.mPoint.get(0).x, FreeCropView.mPoint.get(0).y);
		for (int i = 0; i < FreeCropView.mPoint.size(); i++) {
			path.lineTo(FreeCropView.mPoint.get(i).x, FreeCropView.mPoint.get(i).y);
		}
		System.out.println("points" + FreeCropView.mPoint.size());
		canvas.drawPath(path, paint);
		// keep the inside of the traced path, or everything outside it
		if (insideCrop) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		main_image.setImageBitmap(bitmap);
		// Stored for the next screen to read once this activity has finished.
		AppHelper.free_cropped_bitmap = bitmap;
	}

	/**
	 * Rotates around the origin with filtering; createBitmap moves the result so its bounds start
	 * at zero, producing a height-by-width bitmap for a 90-degree turn.
	 */
	public static Bitmap bitMatrix(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Sizes the container to the bitmap and replaces any previous crop view with a new one over
	 * the current mBitmap, so touch coordinates match bitmap pixels.
	 */
	private void resetLayout() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
		param.height = mBitmap.getHeight();
		param.width = mBitmap.getWidth();
		crop_it.setLayoutParams(param);
		freeCropView = new FreeCropView(this, mBitmap);
		crop_it.removeAllViews();
		crop_it.addView(freeCropView);
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Set before AdMobConsent because the consent process receives this static field.
			activity = this;
			AdMobConsent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same decision tree as the saved-image screen: hide when ads are removed or the
	 * device is offline, ask EEA users for consent, and otherwise defer to AdsProcess.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
						AdsProcess();
					else {
						eu_consent_Class.DoConsentProcess(this, activity);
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
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
			LoadAd();
		} else {
			HideViews();
		}
	}

	private void HideViews() {
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	/**
	 * Builds a smart banner, non-personalized when that flag is set, and replaces whatever the ad
	 * layout held before.
	 */
	private void LoadAd() {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
			}

			AdView bannerAV = new AdView(this);
			bannerAV.setAdSize(AdSize.SMART_BANNER);
			bannerAV.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			bannerAV.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.removeAllViews();
			rel_ad_layout.addView(bannerAV, adParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
