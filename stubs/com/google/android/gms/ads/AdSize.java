package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads, which no registry serves here. No ad is ever loaded or
 * shown.
 */
public class AdSize {
    /**
     * Unlike the library's 320x50 banner, holds no size.
     */
    public static final AdSize BANNER = new AdSize();
}
