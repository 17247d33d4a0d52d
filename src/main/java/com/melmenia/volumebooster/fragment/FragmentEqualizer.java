/*
 * Drives a five-band equalizer screen. Vertical seek bars map to bands of the shared
 * MusicController.mEqualizer, and the local ShareUntil saves and restores their positions. The
 * switch toggles MyApp.enableEqualizer together with the equalizer's enabled state, and the preset
 * dialog reports back through updateUI. Calls on the equalizer are skipped while mEqualizer is
 * null, but the bars can still be moved and saved.
 */
package com.melmenia.volumebooster.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;
import com.melmenia.volumebooster.MyApp;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.custom.DialogCustomEqualizer;
import com.melmenia.volumebooster.custom.VerticalSeekBar;
import com.melmenia.volumebooster.until.MusicController;
import com.melmenia.volumebooster.until.ShareUntil;

public class FragmentEqualizer extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogCustomEqualizer.EqualizerResult {
    /**
     * Text ids and seek bar ids are index-aligned: entry i of each belongs to band i.
     */
    private int[] idTv = new int[]{R.id.tv_change_1, R.id.tv_change_2, R.id.tv_change_3, R.id.tv_change_4, R.id.tv_change_5};
    private int[] idSb = new int[]{R.id.sb_1, R.id.sb_2, R.id.sb_3, R.id.sb_4, R.id.sb_5};
    private MyApp myApp;
    private VerticalSeekBar[] sbEqualizer;
    private TextView[] tvEqualizer;
    private ImageView imSwitch;
    private ShareUntil shareUntil;
    private InterstitialAd iAd;
    /**
     * Remembers whether the latest progress change came from the user, so onStopTrackingTouch
     * saves only after a real drag.
     */
    private boolean fromUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest to declare MyApp as the application class.
        myApp = (MyApp) getActivity().getApplication();
        com.home.lib.until.ShareUntil libShareUntil = new com.home.lib.until.ShareUntil(getContext());
        ItemAdm itemAdm = libShareUntil.getItem();
        if (itemAdm != null) {
            iAd = new InterstitialAd(getContext());
            iAd.setAdUnitId(itemAdm.fu.replace("hu", "/"));
            iAd.loadAd(new AdRequest.Builder().build());
            iAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    iAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_more_equalizer).setOnClickListener(this);
        imSwitch = (ImageView) view.findViewById(R.id.im_enable_equalizer);
        imSwitch.setOnClickListener(this);
        // Sets the switch image from the shared flag, which outlives this fragment.
        checkEnable();
        tvEqualizer = new TextView[5];
        sbEqualizer = new VerticalSeekBar[5];
        for (int i = 0; i < 5; i++) {
            tvEqualizer[i] = (TextView) view.findViewById(idTv[i]);
            tvEqualizer[i].setText("0 dB");

            sbEqualizer[i] = (VerticalSeekBar) view.findViewById(idSb[i]);
            // The bar range spans the full band level range; for example, -1500 to 1500 millibels
            // gives a max of 3000, so progress 1500 is the flat middle.
            if (MusicController.mEqualizer != null) {
                short low = MusicController.mEqualizer.getBandLevelRange()[0];
                short up = MusicController.mEqualizer.getBandLevelRange()[1];
                sbEqualizer[i].setMax(up - low);
            } else {
                // Without an equalizer, a fixed maximum of 3000 is used so the bars can still be
                // set and restored.
                sbEqualizer[i].setMax(3000);
            }

            sbEqualizer[i].setOnSeekBarChangeListener(this);
        }
        shareUntil = new ShareUntil(getContext());
        // Saved positions are restored only after max is set, because SeekBar clamps progress to
        // its current max.
        shareUntil.setProgressSb(sbEqualizer, tvEqualizer);
    }

    private void checkEnable() {
        if (myApp.enableEqualizer) {
            imSwitch.setImageResource(R.drawable.switch_on);
        } else {
            imSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_enable_equalizer:
                // The flag flips first so the image, the equalizer and the ad check all see the
                // new state; an ad is shown only when the equalizer is turned on.
                myApp.enableEqualizer = !myApp.enableEqualizer;
                checkEnable();
                if (MusicController.mEqualizer != null)
                    MusicController.mEqualizer.setEnabled(myApp.enableEqualizer);
                if (myApp.enableEqualizer && iAd != null && iAd.isLoaded())
                    iAd.show();
                break;
            case R.id.tv_more_equalizer:
                // Presets come from the live equalizer, so the dialog is offered only once it
                // exists.
                if (MusicController.mEqualizer != null)
                    new DialogCustomEqualizer(getContext(), R.style.Theme_Dialog, this).show();
                else
                    Toast.makeText(getContext(), "Please play music", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fromUser = fromUser;
        if (fromUser) {
            for (short i = 0; i < idSb.length; i++) {
                if (seekBar.getId() == idSb[i]) {
                    if (progress < 0)
                        progress = 0;
                    else if (progress > seekBar.getMax())
                        progress = seekBar.getMax();

                    // Seek bar progress is centred on zero to get the band level
                    int value = progress - seekBar.getMax() / 2;
                    // Band levels are in millibels, so dividing by 100 gives whole dB: progress
                    // 2000 on max 3000 gives 500, shown as 5 dB. Integer division truncates toward
                    // zero, so -50 shows as 0 dB.
                    tvEqualizer[i].setText(value / 100 + " dB");
                    // The loop index i doubles as the band number, so bar i sets band i.
                    if (MusicController.mEqualizer != null)
                        MusicController.mEqualizer.setBandLevel(i, (short) value);

                    // Returns once the matching bar is handled, skipping the remaining ids.
                    return;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fromUser) {
            fromUser = false;
            // Saves all bars together once the drag ends, rather than on every progress step.
            shareUntil.saveEqualizer(sbEqualizer);
        }
    }

    @Override
    public void updateUI() {
        // Stores the preset's levels read from the equalizer, then reapplies them to the bars and
        // labels, so the screen and the saved state both match the chosen preset.
        shareUntil.saveEqualizer(MusicController.mEqualizer);
        shareUntil.setProgressSb(sbEqualizer, tvEqualizer);
        if (iAd != null && iAd.isLoaded()) {
            iAd.show();
        }
    }
}
