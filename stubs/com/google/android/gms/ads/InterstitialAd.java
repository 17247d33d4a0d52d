package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services ads, which no registry serves here. No ad is ever loaded or
 * shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false; the library's turns true after loading.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
