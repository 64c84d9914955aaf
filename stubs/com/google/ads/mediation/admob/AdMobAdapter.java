// Stand-in for the ad service: shows no ad, makes no network call.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
