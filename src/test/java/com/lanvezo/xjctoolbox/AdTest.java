/*
 * Tests the ad screens that ADSDK.showAD starts: the splash screen's countdown, skip, load error
 * and leave-and-return, the reward video's completion, close and slot rotation, and the EventBus
 * event that opens MainActivityHW. Each ad screen is built from the intent showAD starts, and a
 * listener counts reports so every test can check that an ad reports exactly once. The looper runs
 * on a paused clock advanced by idleFor, while one guard in the video screen reads wall time and
 * needs a real sleep.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.yyscreencutlibrary.ShowMainActivity;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.GDT.GdtRewardVideoActivity;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.AD.TouTiaoSplashActivity;
import com.lanvezo.xjctoolbox.Float.BoxActionActivity;
import com.lanvezo.xjctoolbox.HW.MainActivityHW;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private Application app;
    /**
     * Incremented by the showAD listener; reset only by rotation runs, since the other tests each
     * start at zero.
     */
    private int reports;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init runs before initAD on every test.
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
    }

    /**
     * These preferences hold the slot ids and the reward counter GDT_REWARD_NUM; blanking a slot
     * id here forces a load error.
     */
    private SharedPreferences adPrefs() {
        return app.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the paused looper clock, so second-long countdowns pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Starts the ad screen the way the app does, through ADSDK.showAD, counting the reports.
    private <T extends Activity> ActivityController<T> showAD(Activity host, boolean isSplash, Class<T> screen) {
        ADSDK.getInstance().showAD(host, isSplash, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean flag) {
                // A false flag fails the test from inside the callback.
                assertTrue(flag);
                reports++;
            }
        });
        // showAD only starts an intent; the test checks its target class and builds the screen
        // from it, so the screen gets the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private ActivityController<TouTiaoSplashActivity> splash() {
        // A plain Activity is enough as the host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return showAD(host, true, TouTiaoSplashActivity.class);
    }

    @Test
    public void splashShowsTheAdUntilItsCountdownEnds() {
        TouTiaoSplashActivity screen = splash().get();
        idle();
        ViewGroup container = screen.findViewById(R.id.splash_container);
        // After idle the ad view is in the container and the skip label counts from 3.
        assertEquals(1, container.getChildCount());
        assertEquals("跳过 3", ((TextView) screen.findViewById(R.id.ad_skip)).getText().toString());
        // At 2 s the screen is still open with nothing reported; at 4 s, past the 3-s count, it
        // has finished, reported once and removed the ad view.
        idleFor(2);
        assertFalse(screen.isFinishing());
        assertEquals(0, reports);
        idleFor(2);
        assertTrue(screen.isFinishing());
        assertEquals(1, reports);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashSkipReportsOnceAndCloses() {
        TouTiaoSplashActivity screen = splash().get();
        idle();
        screen.findViewById(R.id.ad_skip).performClick();
        assertTrue(screen.isFinishing());
        // neither the countdown nor the load timeout reports a second time
        idleFor(6);
        assertEquals(1, reports);
    }

    @Test
    public void splashLoadErrorForTheSlotADSDKGivesReportsAndCloses() {
        // commit is synchronous, so the blank splash id is stored before the screen reads it; the
        // failed load still reports once and closes.
        adPrefs().edit().putString("T_SPLASH_ID", "").commit();
        TouTiaoSplashActivity screen = splash().get();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, reports);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void splashLeftAndComeBackToCloses() {
        ActivityController<TouTiaoSplashActivity> controller = splash();
        idle();
        // Coming back after a stop closes the screen instead of showing the ad again, with a
        // single report.
        controller.pause().stop();
        assertFalse(controller.get().isFinishing());
        controller.restart().start().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(1, reports);
    }

    @Test
    public void boxActionExitShowsARewardVideoThatReportsOnCompletion() {
        // the exit shows the ad one time in four: exit again until it does
        Intent intent = null;
        BoxActionActivity box = null;
        // Each try either starts an activity or finishes the box at once; at one in four, all 200
        // missing has odds of about 0.75^200 ≈ 1e-25.
        for (int i = 0; i < 200 && intent == null; i++) {
            box = Robolectric.buildActivity(BoxActionActivity.class).setup().get();
            box.findViewById(R.id.yy_title_menu).performClick();
            intent = shadowOf(app).getNextStartedActivity();
            assertTrue(intent != null || box.isFinishing());
        }
        assertEquals(GdtRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The box stays open while the video plays and finishes only after it completes.
        assertFalse(box.isFinishing());

        GdtRewardVideoActivity screen = Robolectric.buildActivity(GdtRewardVideoActivity.class, intent).setup().get();
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(video);
        assertTrue(video.isShowing());
        // the 3 s video starts on the first frame after the dialog shows
        idleFor(4);
        // Completion finishes the video screen, closes its dialog and finishes the box screen as
        // well.
        assertTrue(screen.isFinishing());
        assertFalse(video.isShowing());
        assertTrue(box.isFinishing());
    }

    @Test
    public void rewardVideoCloseReportsOnceEvenWithTheCompletionRightAfter() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GdtRewardVideoActivity screen = showAD(host, false, GdtRewardVideoActivity.class).get();
        idle();
        // The close button on the video dialog reports at once and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, reports);
        // the service may report completion with the close: the 1-second guard drops it
        // (the guard reads System.currentTimeMillis, real wall time here: app classes are not instrumented)
        screen.onVideoComplete();
        assertEquals(1, reports);
    }

    @Test
    public void rewardVideoClosedLongAfterItsCompletionReportsOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GdtRewardVideoActivity screen = showAD(host, false, GdtRewardVideoActivity.class).get();
        idle();
        // idleFor(4) lets the 3-s video complete and report; the later close, after the guard has
        // passed, must not report a second time.
        idleFor(4);
        assertEquals(1, reports);
        Thread.sleep(1100); // past the 1-second guard, in wall time
        screen.onADClose();
        assertEquals(1, reports);
    }

    @Test
    public void rewardVideoStoresTheSlotAfterTheOneItLoads() {
        // One slot at a time has no id, so loading it is seen as an error; every slot's turn must come.
        boolean[] seen = new boolean[6];
        int seenCount = 0;
        for (int run = 0; run < 1000 && seenCount < 5; run++) {
            // empty cycles 1, 2, 3, 4, 5; seen is indexed by slot, so its index 0 stays unused.
            int empty = run % 5 + 1;
            SharedPreferences.Editor editor = adPrefs().edit().clear();
            // clear and the blank id are applied in one commit, so only this run's empty slot
            // lacks an id.
            editor.putString("G_REWARD_VIDEO_ID" + empty, "").commit();
            reports = 0;
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            GdtRewardVideoActivity screen = showAD(host, false, GdtRewardVideoActivity.class).get();
            // 100 ms of looper time lets the load end either way before the counter is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int stored = adPrefs().getInt("GDT_REWARD_NUM", 0);
            boolean loadedEmpty = screen.isFinishing();
            // The stored counter is the slot after the one loaded, wrapping from 5 to 1: slot 3
            // loaded gives 4, slot 5 gives 1. Loading the empty slot is the only case where the
            // screen finishes early, so the two must agree.
            assertEquals("slot " + empty + " loaded, stored " + stored, loadedEmpty, stored == empty % 5 + 1);
            assertTrue(stored >= 1 && stored <= 5);
            if (loadedEmpty) {
                // The error shows a toast with the service's code and message, and the screen
                // reports once.
                assertEquals("onError, error code: 5004, error msg: 广告位ID为空", ShadowToast.getTextOfLatestToast());
                assertEquals(1, reports);
                if (!seen[empty]) {
                    seen[empty] = true;
                    seenCount++;
                }
            } else {
                assertEquals(0, reports);
                // Otherwise nothing has reported yet, and the video is closed so the next run
                // starts from a clean screen.
                ShadowDialog.getLatestDialog().findViewById(R.id.ad_close).performClick();
            }
        }
        // Within 1000 runs, all five slots must have been the one loaded while empty.
        assertEquals(5, seenCount);
    }

    @Test
    public void showMainEventOpensTheMainScreen() {
        EventBus.getDefault().post(new ShowMainActivity());
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The event starts MainActivityHW, and the intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(MainActivityHW.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
