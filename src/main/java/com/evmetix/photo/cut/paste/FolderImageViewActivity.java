/*
 * Shows a previously saved image as a screen-wide square and lets the user share it, delete it
 * after a confirmation dialog, or leave, while a banner ad area is filled or hidden on each
 * resume. onCreate binds the views, replaces the VM policy, and then calls setImageOnScreen, which
 * must come after findID because it uses the bound views. Display, sharing and deletion all take
 * their path from AppHelper.file_saved_image_path, so they all act on the same file. onResume
 * stores this instance in the static activity field before the consent checks that pass it on.
 */
package com.evmetix.photo.cut.paste;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FolderImageViewActivity extends AppCompatActivity {
	
	ImageView img_back;
	TextView txt_title;

	ImageView img_saved;

	RelativeLayout rltv_more_share, rltv_home, rltv_delete;
	/**
	 * Built once in setImageOnScreen; the delete dialog removes this File object's path rather
	 * than reading the shared path again.
	 */
	File savedFile;
	
	int screen_width;
	/**
	 * Holds the most recently resumed instance and is handed to the consent process in
	 * AdMobConsent.
	 */
	public static Activity activity;
	ImageLoader imageLoader;
	DisplayImageOptions image_loader_options;

	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_image);
		findID();
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		setImageOnScreen();
	}


	private void findID() {
		img_back = findViewById(R.id.img_back);
		txt_title = findViewById(R.id.txt_title);
		txt_title.setText("Your Image");

		img_saved = findViewById(R.id.img_saved);

		rltv_more_share = findViewById(R.id.rltv_more_share);
		rltv_home = findViewById(R.id.rltv_home);
		rltv_delete = findViewById(R.id.rltv_delete);
	}

	private void setImageOnScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screen_width = size.x;

		// Sets both sides to the screen width, so the view becomes a square before the image
		// loads; for example, a 1080-pixel-wide screen gives a 1080x1080 view.
		ViewGroup.LayoutParams params = img_saved.getLayoutParams();
		params.width = screen_width;
		params.height = screen_width;

		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
				
		// The same loader drawable is shown while loading, for an empty URI and on failure;
		// RGB_565 stores 2 bytes per pixel instead of 4, and EXIF orientation is applied when
		// decoding.
		image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loader).showImageForEmptyUri(R.drawable.loader) 
                .showImageOnFail(R.drawable.loader)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
		
		imageLoader.init(config);
		
		savedFile = new File(AppHelper.file_saved_image_path);
		imageLoader.displayImage("file:///" + savedFile, img_saved, image_loader_options);

		rltv_more_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareImage();
			}
		});

		rltv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the flow started from home, a normal back is enough; otherwise the static
				// MyWorkActivity instance is finished along with this one, so that screen is
				// removed too.
				if (StartActivity.isFromHome) {
					onBackPressed();
				} else {
					MyWorkActivity.myWorkActivity.finish();
					finish();
				}
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rltv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteImage();
			}
		});
	}
	
	private void ShareImage() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpg");
		File imageFileToShare = new File(AppHelper.file_saved_image_path);
		Uri uri = Uri.fromFile(imageFileToShare);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "My Photo"));
	}
	
	/**
	 * Decodes the saved file, re-encodes it as JPEG at quality 100 and writes it back over the
	 * same path, then sends the plain path as the stream extra. The target package is checked
	 * first; if it is absent, only a toast is shown.
	 */
	public void shareImageWhatsApp() {
		Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.file_saved_image_path);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(AppHelper.file_saved_image_path);
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		Uri imgUri = Uri.parse(AppHelper.file_saved_image_path);
		share.putExtra(Intent.EXTRA_STREAM, imgUri);

		if (isPackageInstalled("com.whatsapp", FolderImageViewActivity.this)) {
			share.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(share, "Share Image"));
		} else {
			Toast.makeText(getApplicationContext(), "Please Install Whatsapp", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * turned into false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a confirmation dialog from the shared dialog layout and replaces its text with the
	 * delete message; the No button only closes it.
	 */
	private void DeleteImage() {
		final Dialog dialog = new Dialog(FolderImageViewActivity.this, R.style.TransparentBackground);
		dialog.setContentView(R.layout.dilog_save);

		TextView txt_dilog = dialog.findViewById(R.id.txt_dilog);
		RelativeLayout rltv_btn_yes = dialog.findViewById(R.id.rltv_btn_yes);
		RelativeLayout rltv_btn_no = dialog.findViewById(R.id.rltv_btn_no);

		txt_dilog.setText(getResources().getString(R.string.delete_dilog_content));
		
		rltv_btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result of delete is ignored. The dialog is dismissed before leaving so its
				// window does not stay attached to the activity as it goes.
				savedFile.delete();
				dialog.dismiss();
				onBackPressed();
			}
		});

		rltv_btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onResume() {
		// The try covers super.onResume as well, so a failure anywhere in the ad setup is only
		// printed.
		try{
			super.onResume();
			activity = this;
			AdMobConsent();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Ads are hidden when the stored REMOVE_ADS flag is set or the device is offline. For EEA
	 * users the banner loads only once consent has been recorded; otherwise the consent flow
	 * starts. Non-EEA users go straight to AdsProcess.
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
		// Even after consent, the banner loads only when the stored Play Store flag is true; in
		// every other case the ad area is collapsed.
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
			LoadAd();
		} else {
			HideViews();
		}
	}
	private void HideViews(){
		// The ad layout is looked up here because this can run before LoadAd has ever set the
		// field.
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}
	private void LoadAd(){	
		try{
			Bundle bundle = new Bundle();
			// The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
			// SHOW_NON_PERSONALIZE_ADS is set.
			bundle.putString("npa", "1");
			
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
			}else{
				banner_adRequest = new AdRequest.Builder().build();	
			}
			
			AdView bannerAV = new AdView(this);
			bannerAV.setAdSize(AdSize.SMART_BANNER);
			bannerAV.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			bannerAV.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = findViewById(R.id.ad_layout);
			// Old banners are cleared first, so repeated resumes do not stack banners in the
			// layout.
			rel_ad_layout.removeAllViews();
			rel_ad_layout.addView(bannerAV, adParams);
		}		
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
