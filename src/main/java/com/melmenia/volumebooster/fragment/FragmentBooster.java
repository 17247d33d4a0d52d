/*
 * Runs a one-tap volume boost. A tap on the booster image sets the alarm, music, notification,
 * ring and system streams to their maximum, one per second, then plays a sound, sends an app
 * broadcast and may show an interstitial ad. A Runnable re-posted on the fragment's Handler drives
 * the work, with count as the step index and flagBooster blocking a second run. When stored ad
 * settings exist, a banner and a reloading interstitial are built from them.
 */
package com.melmenia.volumebooster.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.until.OtherUntil;
import com.skyfishjy.library.RippleBackground;

public class FragmentBooster extends Fragment implements View.OnClickListener {
    private RippleBackground rippleBackground;
    private ImageView imBooster;
    private boolean flagBooster;
    /**
     * Labels shown for each step; they must stay index-aligned with audioStream.
     */
    private String[] stream = new String[]{"ALARM", "MUSIC", "NOTIFICATION", "RING", "SYSTEM"};
    private int[] audioStream = new int[]{AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};
    private Handler handler;
    private AudioManager audioManager;
    private int count;
    private TextView tvStream;
    private InterstitialAd iAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        ShareUntil shareUntil = new ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        // With no stored ad settings, iAd stays null, and the later show checks skip it.
        if (itemAdm != null) {
            iAd = new InterstitialAd(getContext());
            iAd.setAdUnitId(itemAdm.fu.replace("hu", "/"));
            iAd.loadAd(new AdRequest.Builder().build());
            iAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloading on close keeps a fresh ad ready for the next finished boost.
                    iAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booster, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rippleBackground = (RippleBackground) view.findViewById(R.id.content);
        imBooster = (ImageView) view.findViewById(R.id.im_booster);
        imBooster.setOnClickListener(this);
        tvStream = (TextView) view.findViewById(R.id.tv_stream);
        ShareUntil shareUntil = new ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            AdView mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            mAdView.loadAd(new AdRequest.Builder().build());
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The banner is pinned to the bottom centre of the layout's RelativeLayout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            rl.addView(mAdView, params);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ripple animation runs only while the fragment is resumed and is stopped in onPause.
        rippleBackground.startRippleAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        rippleBackground.stopRippleAnimation();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a boost is in progress; the runnable's final step clears the
        // flag.
        if (!flagBooster) {
            flagBooster = true;
            imBooster.startAnimation(OtherUntil.animRotate(500));
            // Resetting count restarts the sequence at the first stream.
            count = 0;
            tvStream.setVisibility(View.VISIBLE);
            handler.post(runnable);
        }
    }

    // Raises one stream to its maximum volume per second, then plays a sound when done
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (count < stream.length) {
                tvStream.setText(stream[count]);
                int max = audioManager.getStreamMaxVolume(audioStream[count]);
                // Flag 0 changes the level without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(audioStream[count], max, 0);
                // Steps for count 0 to 4 are posted 1000 ms apart, so the run with count 5
                // finishes about five seconds after the tap.
                handler.postDelayed(this, 1000);
            } else {
                flagBooster = false;
                MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.congrats);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing on completion frees the player, since no reference to it is
                        // kept.
                        mp.release();
                    }
                });
                mediaPlayer.start();
                imBooster.clearAnimation();
                tvStream.setVisibility(View.GONE);
                if (iAd != null && iAd.isLoaded()) {
                    iAd.show();
                }
                // The action is the package name with VOLUME_CHANGE appended directly, with no
                // separator, so receivers must match that exact string.
                getContext().sendBroadcast(new Intent(getContext().getPackageName() + "VOLUME_CHANGE"));
            }
            // Runs after either branch, so count ends past the array length after finishing, and
            // the next tap resets it.
            count++;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending step so the runnable cannot touch views or the context after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
    }
}
