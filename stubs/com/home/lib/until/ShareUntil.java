package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.home.lib.item.ItemAdm;

/**
 * Stand-in for the maker's ad-settings store. Nothing here fetches ids, so getItem gives null unless
 * both ids are stored in the "ads" preferences under "fu" and "bn".
 */
public class ShareUntil {
    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    public ItemAdm getItem() {
        if (!preferences.contains("fu") || !preferences.contains("bn")) {
            return null;
        }
        ItemAdm itemAdm = new ItemAdm();
        itemAdm.fu = preferences.getString("fu", null);
        itemAdm.bn = preferences.getString("bn", null);
        return itemAdm;
    }
}
