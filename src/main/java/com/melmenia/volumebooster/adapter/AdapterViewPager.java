/*
 * Supplies the four main pages and their icon-only tabs. The pager asks getItem for each fragment,
 * and the tab strip asks getCustomTabView for each tab, which is tagged with its index.
 * tabSelected and tabUnselected read that tag to swap between the normal and pressed icon arrays,
 * so both arrays must stay in page order.
 */
package com.melmenia.volumebooster.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.fragment.FragmentBooster;
import com.melmenia.volumebooster.fragment.FragmentEqualizer;
import com.melmenia.volumebooster.fragment.FragmentSong;
import com.melmenia.volumebooster.fragment.FragmentVolume;

public class AdapterViewPager extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * Normal icons indexed by page position: booster, equalizer, volume and songs.
     */
    private final int[] ICONS = new int[]{
            R.drawable.ic_booster,
            R.drawable.ic_equalizer,
            R.drawable.ic_volume,
            R.drawable.ic_play_music
    };
    private final int[] ICONS_PRESS = new int[]{
            R.drawable.ic_booster_press,
            R.drawable.ic_equalizer_press,
            R.drawable.ic_volume_press,
            R.drawable.ic_play_music_press
    };
    private Context context;

    public AdapterViewPager(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives booster, 2 gives volume and 3 gives songs; every other index, including
        // 1, falls through to the equalizer page.
        return position == 2 ? new FragmentVolume() : position == 3 ? new FragmentSong() : position == 0 ? new FragmentBooster() : new FragmentEqualizer();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, parent, false);
        tab.setTag(position);
        ImageView imTab = (ImageView) tab.findViewById(R.id.image);
        // Each icon is one sixth of the screen width, so a 1080-pixel-wide screen gives 180-pixel
        // icons.
        int w = context.getResources().getDisplayMetrics().widthPixels / 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        imTab.setLayoutParams(params);
        imTab.setImageResource(ICONS[position]);
        return tab;
    }

    @Override
    public void tabSelected(View tab) {
        int pos = (int) tab.getTag();
        ((ImageView) tab.findViewById(R.id.image)).setImageResource(ICONS_PRESS[pos]);
    }

    @Override
    public void tabUnselected(View tab) {
        int pos = (int) tab.getTag();
        ((ImageView) tab.findViewById(R.id.image)).setImageResource(ICONS[pos]);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone and rebuild it
        // whenever notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
