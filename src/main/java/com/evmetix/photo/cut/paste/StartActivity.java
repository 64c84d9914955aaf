package com.evmetix.photo.cut.paste;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    /**
     * True when the saved-image screen was reached through Start, false through My Work.
     */
    public static boolean isFromHome;

    Button btn_start, btn_my_work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        FastSave.init(getApplicationContext());
        // The ad flags every screen reads: the device's country decides the consent question,
        // and only installs from the Play Store show banners.
        FastSave.getInstance().saveBoolean("EEA_USER",
                Arrays.asList(eu_consent_Helper.eea_countries).contains(Locale.getDefault().getCountry()));
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));

        btn_start = findViewById(R.id.btn_start);
        btn_my_work = findViewById(R.id.btn_my_work);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromHome = true;
                startActivity(new Intent(StartActivity.this, HomeActivity.class));
            }
        });

        btn_my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFromHome = false;
                startActivity(new Intent(StartActivity.this, MyWorkActivity.class));
            }
        });
    }
}
