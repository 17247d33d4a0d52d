package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads, which no registry serves here. No ad is ever loaded or
 * shown.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
