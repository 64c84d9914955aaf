/*
 * Grid of the files in the app's folder under external storage, three per row. onResume rebuilds
 * the list of paths and sets a new StickerAdapter over it. A tap stores the tapped path in
 * AppHelper.file_saved_image_path and opens FolderImageViewActivity. The activity also keeps
 * itself in a static field for the saved-image screen.
 */
package com.evmetix.photo.cut.paste;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.photo.cut.paste.adapter.StickerAdapter;
import com.evmetix.photo.cut.paste.classes.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved images of the app's folder. A tap opens one on the saved-image screen.
 */
public class MyWorkActivity extends AppCompatActivity {

    /**
     * The saved-image screen's Home closes this screen through it.
     */
    public static Activity myWorkActivity;

    RecyclerView rv_my_work;
    /**
     * Absolute paths, in the order listFiles returned them; grid positions index into this list.
     */
    ArrayList<String> array_my_work = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        myWorkActivity = this;

        rv_my_work = findViewById(R.id.rv_my_work);
        rv_my_work.setLayoutManager(new GridLayoutManager(this, 3));
        rv_my_work.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_my_work, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position matches this list because the adapter is built from the same list.
                AppHelper.file_saved_image_path = array_my_work.get(position);
                startActivity(new Intent(MyWorkActivity.this, FolderImageViewActivity.class));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Lists the folder again on each return, so a deleted image is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        array_my_work.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files are listed; subfolders, such as the one EraseActivity saves cut-outs
                // into, are skipped.
                if (file.isFile()) {
                    array_my_work.add(file.getAbsolutePath());
                }
            }
        }
        // A new adapter is set on each resume, so the grid redraws from the rebuilt list.
        rv_my_work.setAdapter(new StickerAdapter(this, array_my_work));
    }
}
