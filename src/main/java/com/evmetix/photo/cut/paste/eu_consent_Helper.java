package com.evmetix.photo.cut.paste;

/**
 * Settings of the ad consent flow.
 */
public class eu_consent_Helper {

    /**
     * Google's published test banner unit, so no real ad account is used.
     */
    public static String admob_banner_ad_unit = "ca-app-pub-3940256099942544/6300978111";

    /**
     * The countries of the European Economic Area, whose users are asked before personalised ads.
     */
    public static String[] eea_countries = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IS",
            "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE"};
}
