/*
 * Hosts three tabbed fragment pages for today's, pending-feedback and earlier activities, all
 * built for the activity type read from the launching intent's "ActivityType" extra, which also
 * becomes the toolbar title. onCreate sets up the toolbar and then the pager through setUpUI. Any
 * exception during that setup is printed, and the screen stays as far as it got. Other code can
 * call refreshAdater to rebind the pending tab, which depends on the tab order fixed in
 * setupViewPager.
 */
package org.quadenex.divinedrive.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.adapter.ViewPageAdapter;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;

public class MyActivity extends Base {


    private String TAG = MyActivity.class.getSimpleName();
    ViewPager viewPager;
    /**
     * Created along with the activity object, but it has no pages until setupViewPager adds them
     * during onCreate.
     */
    ViewPageAdapter viewPagerAdapter = new ViewPageAdapter(getSupportFragmentManager());
    String ActivityType;

    public Base objBase = new Base();
    DivineDriveAPIInterface apiService =
            DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        try {

            // Without extras ActivityType stays null, and that null is passed to the title and to
            // every fragment.
            if (getIntent().getExtras() != null) {
                ActivityType = getIntent().getExtras().getString("ActivityType");
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            TextView view = new TextView(this);
            Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/Samarkan_Normal.ttf");
            view.setTypeface(tf);
            view.setText(ActivityType);
            view.setTextColor(getResources().getColor(R.color.white));
            view.setTextSize(24);
            actionBar.setCustomView(view);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            actionBar.setDisplayHomeAsUpEnabled(true);
            setUpUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // The token check runs on every resume, but only when isLogedin returns "1".
        if (isLogedin().equals("1")) {
            checkAccessToken(this);
        }
    }

    public void setUpUI() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * The order of these addFragment calls fixes the tab positions 0, 1 and 2; refreshAdater
     * depends on the pending tab sitting at index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter.addFragment(
                TodayActivitiesFragment.newInstance(ActivityType),
                "TODAY");
        viewPagerAdapter.addFragment(
                PendingActivitiesFragment.newInstance(ActivityType),
                "PENDING FOR FEEDBACK");
        viewPagerAdapter.addFragment(
                EarlierActivitiesFragment.newInstance(ActivityType),
                "EARLIER ACTIVITIES");
        viewPager.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive while switching tabs, so no page
        // is rebuilt when scrolled away.
        viewPager.setOffscreenPageLimit(3);
    }


    /**
     * Casts page 1 to PendingActivitiesFragment and calls its bindData, which relies on setUpUI
     * having added the pages first.
     */
    public void refreshAdater() {
        Log.i(TAG, "--refreshAdater--refreshAdater");
        ((PendingActivitiesFragment) viewPagerAdapter.getItem(1)).bindData();
    }
}
