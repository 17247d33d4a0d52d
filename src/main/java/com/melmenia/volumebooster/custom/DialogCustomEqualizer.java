/*
 * Lets the user pick one of the equalizer's built-in presets from a list. Preset names are read
 * from the shared MusicController.mEqualizer, so that equalizer must exist before the dialog is
 * shown. Choosing a row applies the preset, notifies the caller through EqualizerResult and closes
 * the dialog.
 */
package com.melmenia.volumebooster.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.adapter.AdapterListEqualizer;
import com.melmenia.volumebooster.until.MusicController;

import java.util.ArrayList;

public class DialogCustomEqualizer extends Dialog {
    private EqualizerResult equalizerResult;

    public DialogCustomEqualizer(Context context, int themeResId, EqualizerResult equalizerResult) {
        super(context, themeResId);
        this.equalizerResult = equalizerResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equalizer);
        initView();
    }

    private void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_equalizer);
        ArrayList<String> arr = new ArrayList<>();
        // Names are added in preset order, so a row's list position equals its preset number,
        // which the click handler relies on.
        for (short i = 0; i < MusicController.mEqualizer.getNumberOfPresets(); i++) {
            arr.add(MusicController.mEqualizer.getPresetName(i));
        }
        lv.setAdapter(new AdapterListEqualizer(getContext(), R.layout.item_equalizer, arr));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicController.mEqualizer.usePreset((short) position);
                // The preset is applied before the callback, so the caller reads the new band
                // levels when it refreshes.
                equalizerResult.updateUI();
                cancel();
            }
        });
    }

    public interface EqualizerResult {
        void updateUI();
    }
}
