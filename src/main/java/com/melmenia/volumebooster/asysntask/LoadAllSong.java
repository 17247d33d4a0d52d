/*
 * Loads songs off the main thread by running OtherUntil.getAllSong on AsyncTask's background
 * thread and returning the list as the task's result.
 */
package com.melmenia.volumebooster.asysntask;

import android.content.Context;
import android.os.AsyncTask;

import com.melmenia.volumebooster.item.ItemSong;
import com.melmenia.volumebooster.until.OtherUntil;

import java.util.ArrayList;

public class LoadAllSong extends AsyncTask<Void, Void, ArrayList<ItemSong>> {
    private Context context;

    public LoadAllSong(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<ItemSong> doInBackground(Void... params) {
        return OtherUntil.getAllSong(context);
    }
}
