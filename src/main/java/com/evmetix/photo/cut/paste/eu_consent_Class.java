/*
 * Static helpers for the ad flow. isOnline reports whether an active network is connected.
 * DoConsentProcess shows a dialog and saves the answer with FastSave under ADS_CONSENT_SET and
 * SHOW_NON_PERSONALIZE_ADS. FastSave must be initialised, as StartActivity does, before either
 * button is pressed.
 */
package com.evmetix.photo.cut.paste;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The network check and the consent question behind every screen's banner.
 */
public class eu_consent_Class {

    static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised and stores the answer. The banner follows on the
     * screen's next resume.
     */
    static void DoConsentProcess(Context context, Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dilog_save);
        // Not cancelable, so Back or a touch outside cannot dismiss it; only the two buttons close
        // it, and each stores an answer.
        dialog.setCancelable(false);

        TextView txt_dilog = dialog.findViewById(R.id.txt_dilog);
        RelativeLayout rltv_btn_yes = dialog.findViewById(R.id.rltv_btn_yes);
        RelativeLayout rltv_btn_no = dialog.findViewById(R.id.rltv_btn_no);

        txt_dilog.setText(context.getString(R.string.consent_dilog));

        rltv_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes allows personalised ads, so non-personalised is stored as false.
                storeConsent(false);
                dialog.dismiss();
            }
        });

        rltv_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No stores non-personalised ads as true.
                storeConsent(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void storeConsent(boolean nonPersonalised) {
        // ADS_CONSENT_SET records that the question was answered, whichever way.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }
}
