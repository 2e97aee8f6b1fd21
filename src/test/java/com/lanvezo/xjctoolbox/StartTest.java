/*
 * Drives the launch chain under Robolectric. The splash screen must start the ad screen. After six
 * seconds of main-looper time, both screens must be finishing and the main screen must have been
 * started. That main screen's scan button, grid and front-camera switch must all be found once it
 * is set up.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;

import com.lanvezo.xjctoolbox.AD.TouTiaoSplashActivity;
import com.lanvezo.xjctoolbox.Activity.SplashActivity;
import com.lanvezo.xjctoolbox.HW.MainActivityHW;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToTheScanMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started activities instead of launching them, so each hop is read
        // from the application's queue and built by hand from the recorded intent.
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TouTiaoSplashActivity.class.getName(), ad.getComponent().getClassName());

        TouTiaoSplashActivity adScreen = Robolectric.buildActivity(TouTiaoSplashActivity.class, ad).setup().get();
        // Advances the main looper's clock by six seconds and runs every post scheduled within
        // that window, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(adScreen.isFinishing());
        assertTrue(splash.get().isFinishing());

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityHW.class.getName(), main.getComponent().getClassName());
        MainActivityHW hw = Robolectric.buildActivity(MainActivityHW.class, main).setup().get();
        assertNotNull(hw.findViewById(R.id.bt_scan));
        assertNotNull((GridView) hw.findViewById(R.id.id_gridview));
        assertNotNull((SwitchCompat) hw.findViewById(R.id.id_front_switch));
    }
}
