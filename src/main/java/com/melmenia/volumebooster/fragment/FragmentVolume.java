/*
 * Shows one seek bar for each of five audio streams and keeps each bar in step with AudioManager.
 * When the user releases a bar, that volume is written to the matching stream. A receiver
 * registered for the whole fragment life reloads every bar when a "VOLUME_CHANGE" broadcast
 * arrives.
 */
package com.melmenia.volumebooster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melmenia.volumebooster.R;

public class FragmentVolume extends Fragment implements SeekBar.OnSeekBarChangeListener {
    
    private AudioManager audioManager;
    
    private SeekBar[] seVolume;
    /**
     * Index i pairs idSb[i] with audioStream[i] (and seVolume[i]), so both arrays must keep the
     * same length and order.
     */
    private int[] idSb = {R.id.sb_alarm, R.id.sb_media, R.id.sb_noti, R.id.sb_ring, R.id.sb_system};
    private int[] audioStream = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          for (int i=0; i< idSb.length;i++){
              seVolume[i].setProgress(audioManager.getStreamVolume(audioStream[i]));
          }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        
        IntentFilter intentFilter= new IntentFilter();
        // The action is the package name joined directly to "VOLUME_CHANGE" with no separator,
        // e.g. "com.melmenia.volumebooster" gives "com.melmenia.volumebooster" followed by
        // "VOLUME_CHANGE".
        intentFilter.addAction(getContext().getPackageName()+"VOLUME_CHANGE");
        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // fragment's whole life, not only while it is visible.
        getContext().registerReceiver(receiver,intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volume, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        seVolume = new SeekBar[idSb.length];

        for (int i=0;i<idSb.length;i++){
            seVolume[i] = (SeekBar) view.findViewById(idSb[i]);
            // The max is the stream's own maximum, so bar progress maps one-to-one onto the
            // stream's volume index.
            seVolume[i].setMax(audioManager.getStreamMaxVolume(audioStream[i]));
            seVolume[i].setProgress(audioManager.getStreamVolume(audioStream[i]));
            seVolume[i].setOnSeekBarChangeListener(this);
            Log.e("DEVLOG", audioManager.getStreamVolume(audioStream[i]) +"::"+audioManager.getStreamMaxVolume(audioStream[i]));
        }
        
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Finds the index of the released bar and sets only that stream; the break stops at the first
     * match, and an unknown id changes nothing. FLAG_PLAY_SOUND plays a sound when the volume
     * changes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (int i = 0; i< idSb.length;i++){
            if (seekBar.getId() == idSb[i]){
                audioManager.setStreamVolume(audioStream[i],seekBar.getProgress(),AudioManager.FLAG_PLAY_SOUND);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }
}
