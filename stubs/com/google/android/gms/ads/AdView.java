package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Play services ads, which no registry serves here. No ad is ever loaded or
 * shown.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Unlike the library, never fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
