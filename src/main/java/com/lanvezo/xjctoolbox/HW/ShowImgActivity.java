/*
 * Pages through every scan record full screen in a ViewPager, starting at the "position" extra and
 * showing "n / total" in the bottom bar. The list is read once in onCreate, newest first as
 * HistoryBeanSqlUtil returns it, so the position passed in must index that same order. ImgFragment
 * receives this activity, which gives it access to the public showBottom.
 */
package com.lanvezo.xjctoolbox.HW;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.Bean.HistoryBean;
import com.lanvezo.xjctoolbox.Bean.HistoryBeanSqlUtil;
import com.lanvezo.xjctoolbox.R;

import java.util.List;

//扫描记录大图，左右滑动；点击图片显示/隐藏底栏
public class ShowImgActivity extends BaseActivity {

    private View mBottom;
    private TextView mIndex;
    private List<HistoryBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_show_img);
        mBottom = findViewById(R.id.u_bottom);
        mIndex = findViewById(R.id.u_index);
        ViewPager viewPager = findViewById(R.id.u_viewpager);
        mList = HistoryBeanSqlUtil.getInstance().searchAll();
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentStatePagerAdapter builds pages on demand and discards off-screen ones,
                // keeping memory low for long histories.
                return new ImgFragment(ShowImgActivity.this, mList.get(position));
            }

            @Override
            public int getCount() {
                return mList.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // false skips the slide animation. The label is then set directly instead of waiting on
        // the page listener.
        viewPager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // position is 0-based, so position 0 of 5 records reads "1 / 5".
        mIndex.setText((position + 1) + " / " + mList.size());
    }

    public void showBottom() {
        // Switches between VISIBLE and GONE; GONE also frees the bar's layout space.
        mBottom.setVisibility(mBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
