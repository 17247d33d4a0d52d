package com.home.lib.item;

/**
 * Stand-in for the maker's ad-settings record: the interstitial (fu) and banner (bn) ad unit ids.
 */
public class ItemAdm {
    public String fu;
    public String bn;
}
