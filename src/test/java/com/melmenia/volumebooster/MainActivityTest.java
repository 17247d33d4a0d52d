/*
 * Checks the main activity's shell: the four pager pages and their tab icons, and the service
 * started at launch. It also checks what the back button does. Back first asks for a rating each
 * time, and it finishes at once after the user has chosen to rate. The rating choice lasts past
 * the activity that made it, because the third activity in the same test no longer asks.
 */
package com.melmenia.volumebooster;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.home.lib.service.ServiceLove;
import com.melmenia.volumebooster.adapter.AdapterViewPager;
import com.melmenia.volumebooster.fragment.FragmentBooster;
import com.melmenia.volumebooster.fragment.FragmentEqualizer;
import com.melmenia.volumebooster.fragment.FragmentSong;
import com.melmenia.volumebooster.fragment.FragmentVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnFourTabsAndMarksTheSelectedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Page order the pager must keep; the tab icons below follow the same order.
        Class<?>[] pages = {FragmentBooster.class, FragmentEqualizer.class, FragmentVolume.class, FragmentSong.class};
        assertEquals(4, pager.getAdapter().getCount());

        // Only the selected tab, index 2, should show its pressed icon; the others keep their
        // plain icons.
        pager.setCurrentItem(2);
        // The tab strip's first child holds one view per tab, each with an ImageView R.id.image.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        int[] icons = {R.drawable.ic_booster, R.drawable.ic_equalizer, R.drawable.ic_volume_press, R.drawable.ic_play_music};
        for (int i = 0; i < 4; i++) {
            // getItem is called on the adapter directly, so each index must give a new instance of
            // the expected fragment class.
            assertTrue(pages[i].isInstance(((AdapterViewPager) pager.getAdapter()).getItem(i)));
            ImageView icon = (ImageView) tabs.getChildAt(i).findViewById(R.id.image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // The first service started at launch must be ServiceLove.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceLove.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backAsksForARatingUntilTheUserRates() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Later" closes the dialog and still finishes the activity, without rating.
        dialog.findViewById(R.id.tv_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Sure" opens the app's store page with ACTION_VIEW and finishes.
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melmenia.volumebooster", store.getDataString());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No new dialog was made: the latest is still the one from the second activity.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
