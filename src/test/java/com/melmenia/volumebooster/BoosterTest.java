/*
 * Checks two parts of the main screen in Robolectric: the booster button and the volume bars. The
 * booster is expected to raise each stream to its maximum in turn, with one tap per stream. It
 * should then start a single media player and hide its label. A released volume bar should write
 * its level to the matching stream.
 */
package com.melmenia.volumebooster;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
    /**
     * Same order as the names expected in the stream label during boosting.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};

    private MainActivity activity;
    private AudioManager audio;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The middle tab keeps the booster and the volume tab alive on either side.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boostRaisesEachStreamInTurnThenPlaysAndRedrawsVolumes() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source is reported as playable and 2000 ms long, so the booster's player can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Records every player the app creates, so the test can check that exactly one was made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (int stream : STREAMS) {
            // Each stream starts at 1, so reaching the maximum shows the booster really raised it.
            audio.setStreamVolume(stream, 1, 0);
        }
        View booster = activity.findViewById(R.id.im_booster);
        TextView label = (TextView) activity.findViewById(R.id.tv_stream);

        booster.performClick();
        String[] names = {"ALARM", "MUSIC", "NOTIFICATION", "RING", "SYSTEM"};
        for (int i = 0; i < STREAMS.length; i++) {
            // Runs posted work so the label and volume for stream i are up to date before they are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[i], label.getText().toString());
            assertEquals(audio.getStreamMaxVolume(STREAMS[i]), audio.getStreamVolume(STREAMS[i]));
            booster.performClick();
            // Lets one second pass, enough for any delayed step of the boost to run before the
            // next stream is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // After the last stream the label is hidden, the button's animation is cleared, and the
        // music volume bar reads full.
        assertEquals(View.GONE, label.getVisibility());
        assertNull(booster.getAnimation());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        SeekBar media = (SeekBar) activity.findViewById(R.id.sb_media);
        assertEquals(media.getMax(), media.getProgress());
    }

    @Test
    public void releasingAVolumeBarSetsItsStream() {
        SeekBar ring = (SeekBar) activity.findViewById(R.id.sb_ring);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_RING), ring.getProgress());

        // Pressed near the right end and released at x = 1, which is the bar's lowest position.
        Device.drag(ring, ring.getWidth() - 1, 1, 1, 1);

        assertEquals(0, ring.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
