/*
 * Shows the app-wide song list from MyApp with a player bar, and controls playback only by sending
 * action strings to ServiceMusic through startService. The list is shown straight away, or after
 * LoadAllSong finishes if the shared list is still empty. While the fragment is resumed, a
 * receiver handles the "dru_song", "action_update" and "close" broadcasts and redraws the bar. The
 * fragment and the service share myApp.arrPlay, myApp.pos and myApp.isPlay, so the fragment reads
 * song position and play state from these fields rather than keeping its own copy.
 */
package com.melmenia.volumebooster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmenia.volumebooster.MyApp;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.adapter.AdapterSong;
import com.melmenia.volumebooster.asysntask.LoadAllSong;
import com.melmenia.volumebooster.item.ItemSong;
import com.melmenia.volumebooster.service.ServiceMusic;
import com.melmenia.volumebooster.until.OtherUntil;

import java.util.ArrayList;

public class FragmentSong extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    
    private MyApp myApp;

    private ListView lvSong;
    private ImageView imPlay;
    private TextView tvProgress;
    private TextView tvDru;
    private SeekBar sbPlay;
    private TextView tvName;
    private TextView tvAlbum;

    private AdapterSong adapterSong;

    private boolean fromUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so myApp is set before the view code and the loader
        // callback use it.
        myApp = (MyApp) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        lvSong = (ListView) view.findViewById(R.id.lv_song);
        lvSong.setOnItemClickListener(this);
        
        view.findViewById(R.id.im_pre).setOnClickListener(this);
        view.findViewById(R.id.im_next).setOnClickListener(this);
        imPlay = (ImageView) view.findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        tvDru = (TextView) view.findViewById(R.id.tv_dru);
        sbPlay = (SeekBar) view.findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        

        // arrPlay lives on the application, so a recreated view reuses the list loaded earlier
        // instead of querying songs again.
        if (myApp.arrPlay.size() == 0) {
            // load the song list in the background on first use
            new LoadAllSong(getContext()) {
                @Override
                protected void onPostExecute(ArrayList<ItemSong> itemSongs) {
                    super.onPostExecute(itemSongs);
                    // Songs go into the shared list, the same one handed to the adapter together
                    // with myApp.
                    myApp.arrPlay.addAll(itemSongs);
                    adapterSong = new AdapterSong(FragmentSong.this.getContext(), R.layout.item_song, myApp.arrPlay, myApp);
                    lvSong.setAdapter(adapterSong);

                    // updateUi calls notifyDataSetChanged on adapterSong, so it may only run once
                    // the adapter has been created here.
                    updateUi();
                }
            }.execute();
        } else {
            adapterSong = new AdapterSong(getContext(), R.layout.item_song, myApp.arrPlay, myApp);
            lvSong.setAdapter(adapterSong);

            updateUi();
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_pre:
                playPreNextSong("pre");
                break;

            case R.id.im_next:
                playPreNextSong("next");
                break;

            // The icon is chosen from myApp.isPlay before the service acts, and the service's
            // "play" case checks the same flag to choose pause or start, so the icon shows the
            // state after the toggle.
            case R.id.im_play:
                if (!myApp.isPlay) {
                    imPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    imPlay.setImageResource(R.drawable.ic_play_media);
                }

                playPreNextSong("play");
                break;

        }
    }

    /**
     * key becomes the Intent action, and ServiceMusic.onStartCommand switches on it ("pre", "next"
     * or "play").
     */
    private void playPreNextSong(String key) {
        Intent intent = new Intent(getContext(), ServiceMusic.class);
        intent.setAction(key);
        getContext().startService(intent);
    }

    /**
     * The size check skips an empty list, but myApp.pos must still be a valid index into arrPlay.
     * The seek bar max is set to dru, so the "dru_song" progress values use the same units.
     */
    private void updateUi() {
        if (myApp.arrPlay.size() > 0) {
            ItemSong itemSong = myApp.arrPlay.get(myApp.pos);
            tvName.setText(itemSong.getName());
            tvAlbum.setText(itemSong.getAlbum());
            sbPlay.setMax(itemSong.getDru());
            tvDru.setText(OtherUntil.longToString(itemSong.getDru()));
            if (myApp.isPlay) {
                imPlay.setImageResource(R.drawable.ic_pause);
            } else {
                imPlay.setImageResource(R.drawable.ic_play_media);
            }
            // The adapter was built with myApp, so redrawing its rows lets them pick up the new
            // shared state.
            adapterSong.notifyDataSetChanged();
        }
    }

    /**
     * Receives the service's broadcasts and turns them into UI updates on the views found in
     * onViewCreated.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "dru_song":
                    // A missing extra gives 0, which resets the bar and the progress text to the
                    // start.
                    int current = intent.getIntExtra("data", 0);
                    sbPlay.setProgress(current);
                    tvProgress.setText(OtherUntil.longToString(current));
                    break;

                case "action_update":
                    updateUi();
                    break;

                // ServiceMusic sends "close" before it stops the media, and the UI is then redrawn
                // from the shared state.
                case "close":
                    updateUi();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update");
        intentFilter.addAction("dru_song");
        intentFilter.addAction("close");

        // The receiver is registered only while the fragment is resumed, so progress updates that
        // arrive while it is paused are missed.
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pos is set before the service starts, because the service's "start" action calls
        // MusicController.loadMedia, and that controller holds the same myApp.
        myApp.pos = position;
        Intent intent = new Intent(getContext(), ServiceMusic.class);
        intent.setAction("start");
        getContext().startService(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by "dru_song" comes in with fromUser false, so this flag records whether
        // the most recent change came from a drag.
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only after a user drag. For example, releasing at 30000 sends "seek_to" with
        // 30000, and the service then calls setCurrent(30000).
        if (fromUser) {
            Intent intent = new Intent(getContext(), ServiceMusic.class);
            intent.setAction("seek_to");
            intent.putExtra("seek_to", seekBar.getProgress());
            getContext().startService(intent);
        }
    }

}
