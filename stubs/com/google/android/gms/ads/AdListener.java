package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads, which no registry serves here. No ad is ever loaded or
 * shown.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
