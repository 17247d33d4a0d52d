/*
 * Checks the equalizer tab against the Device fakes and the PresetEqualizer shadow. Most checks
 * first play the one song from the songs tab, because the shared MusicController.mEqualizer exists
 * only after playback. The tests then drag bands, toggle the switch and pick presets. They also
 * skip songs from the notification, to see that the saved settings carry over to the next player's
 * equalizer.
 */
package com.melmenia.volumebooster;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.volumebooster.custom.VerticalSeekBar;
import com.melmenia.volumebooster.service.ServiceMusic;
import com.melmenia.volumebooster.until.MusicController;
import com.melmenia.volumebooster.until.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Equalizer in these tests uses the shadow with a -1500..1500 mB range and two presets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PresetEqualizer.class)
public class EqualizerTest {
    /**
     * A field initializer, so each test gets a new Device, and it is built before any activity
     * starts.
     */
    private final Device device = new Device(new Object[]{"Song one", "Album1", 65000, 1});
    private MainActivity activity;
    private ServiceMusic service;

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void showTab(int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the song from the songs tab, then comes back to the equalizer tab. */
    private void playSong() {
        // Tab 3 is the songs list, and tab 1 is the equalizer.
        showTab(3);
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Plays the tapped song in ServiceMusic and keeps the service for later notification taps.
        service = device.deliver();
        showTab(1);
    }

    /**
     * Rebuilds the notification's views and taps next; the new song gets a new equalizer that must
     * reload the saved settings.
     */
    private void nextSongFromNotification() {
        shadowOf(service).getLastForegroundNotification().contentView.apply(activity.getApplication(), null)
                .findViewById(R.id.im_noti_next).performClick();
        device.deliver();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void draggingABandShowsItsLevelSetsItLiveAndKeepsIt() {
        open();
        playSong();
        VerticalSeekBar band = (VerticalSeekBar) activity.findViewById(R.id.sb_1);
        // 3000 is the span of the fake level range, -1500 to 1500.
        assertEquals(3000, band.getMax());
        // Nothing is saved on a first launch, so the bands start flat.
        assertEquals(1500, band.getProgress());
        assertEquals("0 dB", label(R.id.tv_change_1));
        assertEquals(0, MusicController.mEqualizer.getBandLevel((short) 0));

        // The press at half height gives 1500, and the move to a quarter height gives 3000 - 750 =
        // 2250; the bounds allow for rounding.
        Device.drag(band, 1, band.getHeight() / 2f, 1, band.getHeight() / 4f);
        int progress = band.getProgress();
        assertTrue(progress > 2000 && progress < 2500);
        // Level is progress minus 1500, and labels use integer division: 2250 gives 750 mB and "7
        // dB".
        assertEquals(((progress - 1500) / 100) + " dB", label(R.id.tv_change_1));
        assertEquals(progress - 1500, MusicController.mEqualizer.getBandLevel((short) 0));

        // A new activity must read the band back from saved settings, not from the old views.
        open();
        showTab(1);
        assertEquals(progress, ((VerticalSeekBar) activity.findViewById(R.id.sb_1)).getProgress());
        assertEquals(((progress - 1500) / 100) + " dB", label(R.id.tv_change_1));
        nextSongFromNotification();
        assertEquals(progress - 1500, MusicController.mEqualizer.getBandLevel((short) 0));
    }

    @Test
    public void switchShowsItsStateAndHoldsForTheNextSong() {
        open();
        playSong();
        ImageView toggle = (ImageView) activity.findViewById(R.id.im_enable_equalizer);
        // The switch starts off, and each tap flips both the icon and the live equalizer's enabled
        // state.
        assertEquals(R.drawable.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertEquals(R.drawable.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(MusicController.mEqualizer.getEnabled());
        nextSongFromNotification();
        assertTrue(MusicController.mEqualizer.getEnabled());

        toggle.performClick();
        assertEquals(R.drawable.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertFalse(MusicController.mEqualizer.getEnabled());
    }

    @Test
    public void presetsNeedASongThenApplySaveAndRedraw() {
        // A new process has no equalizer until a song plays; earlier tests ran in this one.
        MusicController.mEqualizer = null;
        open();
        showTab(1);
        activity.findViewById(R.id.tv_more_equalizer).performClick();
        // With no equalizer yet, the presets button shows only a toast and opens no dialog.
        assertEquals("Please play music", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        playSong();
        // The device's preset moves the third band, as a real preset would.
        MusicController.mEqualizer.setBandLevel((short) 2, (short) 600);
        activity.findViewById(R.id.tv_more_equalizer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView presets = (ListView) dialog.findViewById(R.id.lv_equalizer);
        // Both presets named by the shadow are listed, in index order.
        assertEquals(2, presets.getCount());
        assertEquals("Preset 1", presets.getItemAtPosition(1));

        // Choosing a preset applies it, closes the dialog, and redraws and saves all bands.
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        assertEquals(1, MusicController.mEqualizer.getCurrentPreset());
        assertFalse(dialog.isShowing());
        // Band 2 at 600 mB shows as 600 + 1500 = 2100, the label 600 / 100 = "6 dB", and the save
        // under key "2equalizer" holds the same offset.
        assertEquals(2100, ((VerticalSeekBar) activity.findViewById(R.id.sb_3)).getProgress());
        assertEquals("6 dB", label(R.id.tv_change_3));
        assertEquals(2100, activity.getSharedPreferences("preferences", 0).getInt("2equalizer", -1));
    }

    @Test
    public void bandsAreSavedAsOffsetsFromTheLowestLevelAndLabelledInWholeDb() {
        open();
        ShareUntil shareUntil = new ShareUntil(activity);
        // Priority 0 and audio session 1; the second equalizer uses session 2, so the levels pass
        // only through the saved preferences.
        Equalizer played = new Equalizer(0, 1);
        for (short i = 0; i < 5; i++) {
            // Bands 0 to 4 get -1500, -800, -100, 600 and 1300 mB.
            played.setBandLevel(i, (short) (i * 700 - 1500));
        }
        shareUntil.saveEqualizer(played);
        Equalizer next = new Equalizer(0, 2);
        shareUntil.setEqualizer(next);
        VerticalSeekBar[] bars = new VerticalSeekBar[5];
        TextView[] labels = new TextView[5];
        for (short i = 0; i < 5; i++) {
            assertEquals(i * 700 - 1500, next.getBandLevel(i));
            bars[i] = new VerticalSeekBar(activity, null);
            bars[i].setMax(3000);
            labels[i] = new TextView(activity);
        }

        shareUntil.setProgressSb(bars, labels);
        // Band 1: -800 + 1500 = 700 progress.
        assertEquals(700, bars[1].getProgress());
        assertEquals("-8 dB", labels[1].getText().toString());
        // -100 / 100 rounds toward zero, so the label reads "-1 dB"; 1300 reads "13 dB".
        assertEquals("-1 dB", labels[2].getText().toString());
        assertEquals("13 dB", labels[4].getText().toString());
    }
}
