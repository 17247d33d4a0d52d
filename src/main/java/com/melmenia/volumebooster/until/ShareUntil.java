/*
 * Saves and restores five equalizer band levels in private SharedPreferences under the keys
 * "0equalizer" to "4equalizer". Each level is stored as its offset above the equalizer's minimum,
 * so it is never negative and can serve as seek-bar progress.
 */
package com.melmenia.volumebooster.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmenia.volumebooster.custom.VerticalSeekBar;

public class ShareUntil {
    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void saveEqualizer(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            // With a range of [-1500, 1500], a band at 300 is stored as 300 - (-1500) = 1800.
            preferences.edit().putInt(i + "equalizer", equalizer.getBandLevel((short) i) - equalizer.getBandLevelRange()[0]).apply();
        }
    }

    public void saveEqualizer(SeekBar sb[]) {
        for (int i = 0; i < 5; i++) {
            preferences.edit().putInt(i + "equalizer", sb[i].getProgress()).apply();
        }
    }

    public void setEqualizer(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            // Adds the minimum back; an unsaved band defaults to the offset of level 0, so it is flat.
            equalizer.setBandLevel((short) i, (short) (preferences.getInt(i + "equalizer", -equalizer.getBandLevelRange()[0]) + equalizer.getBandLevelRange()[0]));
        }
    }

    public void setProgressSb(VerticalSeekBar sb[], TextView[] tv) {
        for (int i = 0; i < 5; i++) {
            // A band with no saved value starts at the bar's midpoint.
            int progress = preferences.getInt(i + "equalizer", sb[i].getMax() / 2);
            sb[i].setProgressAndThumb(progress);
            int level = progress - sb[i].getMax() / 2;
            // Levels are in millibels, and integer division truncates to whole dB: with max 3000
            // and progress 2350, level 850 shows "8 dB".
            tv[i].setText(level / 100 + " dB");
        }
    }

}
