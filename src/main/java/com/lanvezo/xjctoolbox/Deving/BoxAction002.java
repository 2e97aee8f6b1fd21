/*
 * Shows a tabbed screen with one page per FloatActionGroup constant, in declaration order.
 * onCreate inflates the layout, binds the title bar, tab strip and pager, then builds the inner
 * adapter, which reads the shared mFloatActionGroups array for page count, tab titles and
 * fragments. The APP constant gets its own fragment type; every other constant gets the default
 * one.
 */
package com.lanvezo.xjctoolbox.Deving;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.Float.BoxBindActionFragment_APP;
import com.lanvezo.xjctoolbox.Float.BoxBindActionFragment_Defaul;
import com.lanvezo.xjctoolbox.Float.FloatActionGroup;
import com.lanvezo.xjctoolbox.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

public class BoxAction002 extends BaseActivity {

    /**
     * Set in onCreate before the adapter exists; the adapter indexes it by page position.
     */
    private FloatActionGroup[] mFloatActionGroups;
    private MyPagerAdapter adapter;
    TitleBarView mIdTitleBar;
    TabLayout mTabLayout;
    ViewPager mIdViewpager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView: findViewById only sees views of the inflated layout, and null
        // fields would make the listener call below throw.
        setContentView(R.layout.aa_bind_float_action);
        initView();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // Back and menu clicks both close the activity.
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        mFloatActionGroups = FloatActionGroup.values();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Keeps every other page alive, so swiping never destroys a group's fragment; with four
        // groups the limit is four, above the three other pages.
        mIdViewpager.setOffscreenPageLimit(mFloatActionGroups.length);
        // Set before linking the tabs, which are built from the adapter's count and page titles.
        mIdViewpager.setAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mIdViewpager);//将TabLayout和ViewPager关联起来。
        mTabLayout.setTabTextColors(getResources().getColor(R.color.detail_color), getResources().getColor(R.color.colorAccent));//设置tab的文字颜色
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
            // Reached only when the fragment manager holds no fragment for this position, which
            // lies in 0 to getCount() - 1.
            FloatActionGroup floatActionGroup = mFloatActionGroups[position];
            switch (floatActionGroup) {
                case APP:
                    return new BoxBindActionFragment_APP(BoxAction002.this, floatActionGroup);
                default:
                    return new BoxBindActionFragment_Defaul(BoxAction002.this, floatActionGroup);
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
