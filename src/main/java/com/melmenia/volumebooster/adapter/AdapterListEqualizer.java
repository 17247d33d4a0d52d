/*
 * Gives the equalizer preset list its rows by passing the context, row layout and list of names
 * unchanged to ArrayAdapter.
 */
package com.melmenia.volumebooster.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Equalizer preset names, one row each; the row layout is a single TextView.
 */
public class AdapterListEqualizer extends ArrayAdapter<String> {

    public AdapterListEqualizer(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
    }
}
