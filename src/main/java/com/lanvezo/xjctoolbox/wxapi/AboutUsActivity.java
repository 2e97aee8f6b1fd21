/*
 * Screen that shows the version label from resources followed by PhoneUtil.getAPPVersion, under a
 * title bar whose back button closes it.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_about_us);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        ((TextView) findViewById(R.id.wx_version)).setText(getString(R.string.now_version) + PhoneUtil.getAPPVersion());

        // Only back does anything here; the title and menu handlers are empty.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });
    }
}
