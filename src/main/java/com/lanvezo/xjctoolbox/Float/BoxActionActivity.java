/*
 * Shows one tab per FloatActionGroup value, each page a fragment listing the actions of that group
 * that can be bound; the APP group gets the installed-app fragment and every other group gets the
 * generic action fragment. The group array is filled before the adapter is attached because the
 * adapter reads it for the count, the titles and the pages. The title bar's back button closes the
 * screen. Its menu button also closes it, but for some non-VIP users only after an ad has
 * finished.
 */
package com.lanvezo.xjctoolbox.Float;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.RandomUtil;
import com.lanvezo.xjctoolbox.wxapi.YYPaySDK;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class BoxActionActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    TabLayout mTabLayout;
    ViewPager mIdViewpager;
    private MyPagerAdapter adapter;
    /**
     * Snapshot of the enum values; a pager position is an index into it, so tab order follows enum
     * declaration order.
     */
    private FloatActionGroup[] mFloatActionGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_bind_float_action);
        initView();

        // 标题栏
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                if (ADSDK.mIsGDT || YYPaySDK.getVip(MyApp.getContext())) {
                    //mIsGDT为真或VIP用户，直接退出，不展示广告
                    finish();
                } else {
                    // Only a draw of 2 shows an ad; any other value finishes at once.
                    int nextInt = RandomUtil.getRandomNum(1, 4);
                    if (nextInt == 2) {
                        //概率性提示
                        ADSDK.getInstance().showAD(BoxActionActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean result) {
                                // Finishing inside the callback closes the activity whether the ad
                                // result is true or false.
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }

                }
            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        // 所有分组
        mFloatActionGroups = FloatActionGroup.values();

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit equal to the group count keeps every page attached while the user swipes between
        // tabs, so no page's view is torn down and rebuilt.
        mIdViewpager.setOffscreenPageLimit(mFloatActionGroups.length);
        mIdViewpager.setAdapter(adapter);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are created from the adapter's getPageTitle values, so the tab labels are the group
        // names.
        mTabLayout.setupWithViewPager(mIdViewpager);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.detail_color),
                getResources().getColor(R.color.colorAccent));

        mIdViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Must run after setContentView, because the views are looked up in the inflated layout.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mIdViewpager = findViewById(R.id.id_viewpager);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Called only when the pager has no fragment yet for this position; the activity is
            // passed in as the fragment's context.
            FloatActionGroup group = mFloatActionGroups[position];
            switch (group) {
                case APP:
                    return new BoxBindActionFragment_APP(BoxActionActivity.this, group);
                default:
                    return new BoxBindActionFragment_Defaul(BoxActionActivity.this, group);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFloatActionGroups[position].getName();
        }

        @Override
        public int getCount() {
            return mFloatActionGroups.length;
        }
    }
}
