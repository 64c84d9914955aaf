/*
 * Robolectric tests for when the ad banner is shown. Most cases write four stored flags, build a
 * screen through its full start-up, and check whether the ad container holds one AdView or
 * nothing. Other cases answer the consent dialog and check which flags each answer stores, or
 * start the first screen under a given locale and installer and check the flags it records.
 * FastSave is set up before each test, and the flags written for one screen stay in place for the
 * next.
 */
package com.evmetix.photo.cut.paste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FastSave.init(app);
        AppHelper.file_saved_image_path = SavedImageTest.png(app.getCacheDir(), "s.png", 0xFF00FF00).getPath();
    }

    /**
     * The flags are written before the activity is built, because setup() runs create, start and
     * resume with them. Every call resets all four flags, including the consent flag.
     */
    ActivityController<FolderImageViewActivity> screen(boolean removeAds, boolean eea, boolean consent, boolean play) {
        FastSave f = FastSave.getInstance();
        f.saveBoolean("REMOVE_ADS", removeAds);
        f.saveBoolean("EEA_USER", eea);
        f.saveBoolean("ADS_CONSENT_SET", consent);
        f.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", play);
        return Robolectric.buildActivity(FolderImageViewActivity.class).setup();
    }

    static boolean flag(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }

    static ViewGroup ads(ActivityController<?> c) {
        return c.get().findViewById(R.id.ad_layout);
    }

    /**
     * Hidden means the container is GONE and has no children.
     */
    static void assertHidden(ActivityController<?> c) {
        assertEquals(View.GONE, ads(c).getVisibility());
        assertEquals(0, ads(c).getChildCount());
    }

    /**
     * A banner means the container is visible with exactly one child, an AdView carrying the
     * helper's ad unit ID.
     */
    static void assertBanner(ActivityController<?> c) {
        assertEquals(View.VISIBLE, ads(c).getVisibility());
        assertEquals(1, ads(c).getChildCount());
        assertEquals(eu_consent_Helper.admob_banner_ad_unit, ((AdView) ads(c).getChildAt(0)).getAdUnitId());
    }

    @Test
    public void decision() {
        // The pause and resume pass checks that the banner is still a single view after the screen
        // comes back.
        assertBanner(screen(false, false, false, true).pause().resume());
        // The crop screen needs a bitmap to show before it is built.
        AppHelper.selected_bitmap = CutFlowTest.photo();
        assertBanner(Robolectric.buildActivity(FreeCropActivity.class).setup().pause().resume());
        assertBanner(Robolectric.buildActivity(FunctionActivity.class).setup().pause().resume());
        // An EEA user who has already answered gets the banner without being asked again.
        assertBanner(screen(false, true, true, true));
        assertHidden(screen(false, false, false, false));
        assertHidden(screen(true, false, false, true));
        // With no active network, the screen hides the ads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertHidden(screen(false, false, false, true));
        // None of the cases above opened the consent dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentAnswers() {
        // An EEA user with no stored answer is shown the dialog and gets no banner yet.
        var c = screen(false, true, false, true);
        assertEquals(0, ads(c).getChildCount());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.rltv_btn_no).performClick();
        assertFalse(d.isShowing());
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));
        // The banner appears only after the screen resumes again.
        c.pause().resume();
        assertBanner(c);

        // Calling screen again clears the consent flag, so a new dialog opens for the Yes answer.
        screen(false, true, false, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.rltv_btn_yes).performClick();
        assertTrue(flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void startStoresFlags() {
        // The default locale is process-wide, so it is restored in finally for the tests that
        // follow.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("de", "DE"));
            // com.android.vending is the Play Store's installer package name.
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
            Robolectric.buildActivity(StartActivity.class).setup();
            assertTrue(flag("EEA_USER"));
            assertTrue(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));

            Locale.setDefault(Locale.US);
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
            Robolectric.buildActivity(StartActivity.class).setup();
            assertFalse(flag("EEA_USER"));
            assertFalse(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
