/*
 * Home screen with two flows. Cut picks a photo from the gallery, copies and decodes it, then
 * opens FreeCropActivity. Paste opens FunctionActivity directly. isPasteActivity records which
 * button started the flow, so later screens can read it.
 */
package com.evmetix.photo.cut.paste;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HomeActivity extends AppCompatActivity {

    /**
     * True when the paste screen is opened to paste saved cut-outs, false after a new cut.
     */
    public static boolean isPasteActivity;

    public static final int REQUEST_PICK_IMAGE = 1;

    Button btn_cut, btn_paste;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        btn_cut = findViewById(R.id.btn_cut);
        btn_paste = findViewById(R.id.btn_paste);

        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the pick so it is already false when the cut flow starts.
                isPasteActivity = false;
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
            }
        });

        btn_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPasteActivity = true;
                startActivity(new Intent(HomeActivity.this, FunctionActivity.class));
            }
        });
    }

    /**
     * The picked photo is copied to a file, so the paste screen can show it again by its path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a missing result.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // One fixed cache file is overwritten by each pick, so only the latest photo is kept.
        File file = new File(getCacheDir(), "selected_image");
        try {
            InputStream input = getContentResolver().openInputStream(data.getData());
            OutputStream output = new FileOutputStream(file);
            FreeCropActivity.copyStream(input, output);
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy, AppHelper's fields stay as they were and no screen opens.
            return;
        }
        AppHelper.selected_path = file.getAbsolutePath();
        // decodeFile returns null when the file is not a readable image; the crop screen is then
        // not opened.
        AppHelper.selected_bitmap = BitmapFactory.decodeFile(AppHelper.selected_path);
        if (AppHelper.selected_bitmap != null) {
            startActivity(new Intent(HomeActivity.this, FreeCropActivity.class));
        }
    }
}
