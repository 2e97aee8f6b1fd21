/*
 * Launcher flow: MyApp's general setup and ad setup run first, then the splash ad is shown, and
 * its finish callback opens MainActivityHW and closes this screen.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.HW.MainActivityHW;

/**
 * Launcher: sets the app up, shows the splash ad, then opens the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        // The flag is ignored, so the main screen opens whether the ad succeeded or failed;
        // finish() keeps Back from returning here.
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean flag) {
                startActivity(new Intent(SplashActivity.this, MainActivityHW.class));
                finish();
            }
        });
    }
}
