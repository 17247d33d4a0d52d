/*
 * Keeps app-wide playback and equalizer state in the Application object, which fragments and
 * adapters read and write directly.
 */
package com.melmenia.volumebooster;

import android.app.Application;

import com.melmenia.volumebooster.item.ItemSong;

import java.util.ArrayList;

public class MyApp extends Application {
    public boolean enableEqualizer;
    public boolean isPlay;
    public int pos;
    public ArrayList<ItemSong> arrPlay;

    @Override
    public void onCreate() {
        super.onCreate();
        arrPlay = new ArrayList<>();
    }

    /**
     * Copies the new songs into the existing list instead of replacing it, so code holding arrPlay
     * sees the change; the playback position restarts at 0.
     */
    public void resetArr(ArrayList<ItemSong> arr) {
        arrPlay.clear();
        arrPlay.addAll(arr);
        pos = 0;
    }

    public void setPos(int value) {
        pos = value;
    }
}
