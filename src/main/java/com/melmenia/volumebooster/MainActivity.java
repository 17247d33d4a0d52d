/*
 * Hosts the app's four-page tabbed screen and starts ServiceLove each time the activity is
 * created. AdapterViewPager supplies the pages and tab icons, and the tab strip is bound to that
 * pager. Pressing back goes through DialogRate, so the activity closes only after the rate prompt
 * is dismissed or once the user has already chosen to rate.
 */
package com.melmenia.volumebooster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.astuetz.PagerSlidingTabStrip;
import com.home.lib.service.ServiceLove;
import com.melmenia.volumebooster.adapter.AdapterViewPager;
import com.melmenia.volumebooster.dialog.DialogRate;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

        startService(new Intent(this, ServiceLove.class));
    }

    private void initView() {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Zero height hides the strip's sliding indicator; the selected tab is marked instead by
        // the icon swap in AdapterViewPager.
        tabs.setIndicatorHeight(0);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AdapterViewPager(this, getSupportFragmentManager()));
        tabs.setViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        if (dialogRate.checkRated()) {
            finish();
        } else {
            dialogRate.show();
        }
    }
}
