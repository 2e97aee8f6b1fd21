/*
 * Robolectric tests for the two launcher screens in SCREENS, with static helpers that
 * MainActivityHWTest also uses for exiting. The screens list actions read from the FloatBean
 * table, which is seeded on the first run. A tap on an action may show a reward ad before the
 * gallery opens, and a long press offers test, rename and delete. The add button leads to the bind
 * screen or, once enough actions exist, to the VIP payment screen. Other checks cover the overlay
 * tip bar, the float switch, the drawer and exit, and each test begins by emptying the action
 * table.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.*;

import com.lanvezo.xjctoolbox.AD.*;
import com.lanvezo.xjctoolbox.AD.GDT.GdtRewardVideoActivity;
import com.lanvezo.xjctoolbox.Activity.*;
import com.lanvezo.xjctoolbox.Bean.*;
import com.lanvezo.xjctoolbox.Float.*;
import com.lanvezo.xjctoolbox.Util.DataUtil;
import com.lanvezo.xjctoolbox.wxapi.PayVIPActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final Class<?>[] SCREENS = {MainActivity.class, MainActivityNew.class};
    /**
     * The category that the FastPhoto action's gallery intent carries, which tapShowsAd and the
     * long-press test check for.
     */
    static final String GALLERY = "android.intent.category.APP_GALLERY";

    static void idle() {
        // Runs every task already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives up after 20 seconds of wall time; each round sleeps 10 ms and then drains the main
     * looper.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); idle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // The start's init, then the screen
    static <T extends Activity> ActivityController<T> start(Class<?> screen) {
        // Both the app's init and its ad init run before the screen is built, and the idle
        // afterwards lets the screen's posted start-up work finish.
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        // The cast to Class<T> is unchecked; the caller's T decides the controller's type.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) screen).setup();
        idle();
        return c;
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent started(Class<?> screen) {
        Intent i = next();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click helper idles afterwards, so work the click posts has run before the next
        // assert.
        idle();
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static void alertClick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void menuItem(int i) {
        // The long-press menu dialog lists its entries in u_menu_list; the tests use 0 to test, 1
        // to rename and 2 to delete.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.u_menu_list)).performItemClick(i);
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.id_listview);
    }

    static void addAction(String type) {
        // The given type fills three of the bean's fields and the rest are null or empty.
        FloatBeanSqlUtil.getInstance().add(new FloatBean(null, type, "", type, type, "", ""));
    }

    static int exitStatus;

    // MyApp.exit ends in System.exit(0): refused here (an exception that exit catches) so the JVM lives on
    static void withoutSystemExit(Runnable r) {
        // Reset to -1 so the final assert proves that exit(0) was actually requested during r.
        exitStatus = -1;
        // Every permission check is allowed; only checkExit refuses, recording the status first.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
        } finally {
            // Cleared in finally so later code runs without this manager even if r throws.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus);
    }

    // Statics outlive a test here: start each as a fresh install
    @Before
    public void freshInstall() {
        MyApp.getInstance().init();
        // Deleting every row lets the next screen seed its default actions again.
        for (FloatBean b : FloatBeanSqlUtil.getInstance().searchAll()) {
            FloatBeanSqlUtil.getInstance().delByID(b.getFloatID());
        }
    }

    // Tapping the FastPhoto row opens the gallery; true when an ad came first
    static boolean tapShowsAd(Activity a) {
        // Taps the third row. An intent with a component is the ad activity, while the gallery
        // intent has none.
        list(a).getChildAt(2).performClick();
        idle();
        Intent i = next();
        boolean ad = i.getComponent() != null;
        if (ad) {
            Robolectric.buildActivity(GdtRewardVideoActivity.class, i).setup();
            // Six seconds of looper time lets the ad's delayed steps run before the gallery intent
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            i = next();
        }
        assertTrue(i.hasCategory(GALLERY));
        return ad;
    }

    @Test
    public void actionListIsSeededAndATapRunsTheAction() {
        for (Class<?> screen : SCREENS) {
            Activity a = start(screen).get();
            // The seeded list has four rows.
            assertEquals(4, list(a).getChildCount());
            boolean ad = false;
            // Up to 80 taps are tried, since an ad appears only on some taps; the test fails if
            // none of them shows one.
            for (int n = 0; n < 80 && !ad; n++) {
                ad = tapShowsAd(a);
            }
            assertTrue(ad);
        }
    }

    @Test
    public void longPressTestsRenamesAndDeletes() {
        ActivityController<Activity> c = start(MainActivityNew.class);
        ListView list = list(c.get());
        list.getChildAt(2).performLongClick();
        menuItem(0);
        // Menu entry 0 runs the action, so the gallery intent is started directly.
        assertTrue(next().hasCategory(GALLERY));

        View row = list.getChildAt(1);
        row.performLongClick();
        menuItem(1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.u_edit_text)).setText("扫一扫");
        dialogClick(R.id.u_edit_ok);
        // The rename shows in the row and is stored under the action's id.
        assertEquals("扫一扫", ((TextView) row.findViewById(R.id.id_name)).getText());
        assertEquals("扫一扫", FloatBeanSqlUtil.getInstance().searchByID("WxZxing").getFloatName());

        list.getChildAt(0).performLongClick();
        menuItem(2);
        assertEquals(3, list.getAdapter().getCount());
        // Deleting row 0 removes the cutFull action and leaves three.
        assertNull(FloatBeanSqlUtil.getInstance().searchByID("cutFull"));

        // Seeded on the first run only; the list is read again on resume
        start(MainActivity.class);
        addAction("OCR");
        c.pause().resume();
        // The second screen's start did not seed again, so the one added action makes 3 + 1 = 4
        // rows.
        assertEquals(4, list(c.get()).getAdapter().getCount());
    }

    @Test
    public void addOpensTheBindScreen() {
        Activity a = start(MainActivityNew.class).get();
        click(a, R.id.bt_add);
        // On MainActivityNew, add first asks for confirmation; the negative button starts nothing.
        alertClick(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next());
        click(a, R.id.bt_add);
        alertClick(AlertDialog.BUTTON_POSITIVE);
        started(BoxActionActivity.class);

        a = start(MainActivity.class).get();
        click(a, R.id.bt_add);
        started(BoxActionActivity.class);
        // With two more actions added, add shows a dialog whose positive button opens
        // PayVIPActivity instead of the bind screen.
        addAction("OCR");
        addAction("OCR");
        click(a, R.id.bt_add);
        alertClick(AlertDialog.BUTTON_POSITIVE);
        started(PayVIPActivity.class);
    }

    @Test
    public void tipBarSwitchTitleBarDrawerAndExit() {
        for (Class<?> screen : SCREENS) {
            ShadowSettings.setCanDrawOverlays(false);
            ActivityController<Activity> c = start(screen);
            Activity a = c.get();
            // Without the overlay permission, the tip bar is visible, and confirming its dialog
            // opens the settings page for this package.
            assertEquals(View.VISIBLE, a.findViewById(R.id.id_tip_layout).getVisibility());
            click(a, R.id.id_tip_layout);
            dialogClick(R.id.u_sure);
            assertEquals("package:" + a.getPackageName(), next().getDataString());

            boolean on = DataUtil.getShowBall(a);
            click(a, R.id.id_front_switch);
            assertEquals("请先打开悬浮权限！'", ShadowToast.getTextOfLatestToast());
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
            // A refused switch click leaves the stored setting as it was.
            assertEquals(on, DataUtil.getShowBall(a));
            ShadowSettings.setCanDrawOverlays(true);
            c.pause().resume();
            // After the permission is granted, resume hides the tip bar and the switch flips the
            // setting.
            assertEquals(View.GONE, a.findViewById(R.id.id_tip_layout).getVisibility());
            click(a, R.id.id_front_switch);
            assertEquals(!on, DataUtil.getShowBall(a));

            click(a, R.id.yy_title_back);
            DrawerLayout drawer = a.findViewById(R.id.id_drawlayout);
            // 50 frames of 16 ms, 800 ms in all, let the drawer's open animation finish.
            for (int n = 0; n < 50; n++) {
                drawer.computeScroll(); // the frames Robolectric does not draw
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            click(a, R.id.yy_title_menu);
            started(FloatStyleSettingActivity.class);
            click(a, R.id.id_server);
            assertEquals(ADSDK.HOST + "/server.html", next().getStringExtra("url"));
            click(a, R.id.id_private);
            assertEquals(ADSDK.HOST + "/private.html", next().getStringExtra("url"));
        }
        // MainActivityNew's mail, update and exit dialogs (MainActivity's rows: AccountTest)
        Activity a = start(MainActivityNew.class).get();
        click(a, R.id.id_bt_quetion);
        // The feedback row asks for confirmation before it starts the mail intent.
        dialogClick(R.id.u_sure);
        assertEquals("mailto:feedback@mail.example", next().getDataString());
        click(a, R.id.id_bt_update);
        assertEquals("market://details?id=" + a.getPackageName(), next().getDataString());
        click(a, R.id.id_bt_exit);
        dialogClick(R.id.u_cancel);
        assertFalse(a.isFinishing());
        click(a, R.id.id_bt_exit);
        withoutSystemExit(() -> dialogClick(R.id.u_sure));
        assertTrue(a.isFinishing());
        Activity main = start(MainActivity.class).get();
        // On MainActivity the exit row exits at once, with no confirm dialog.
        withoutSystemExit(() -> click(main, R.id.id_bt_exit));
        assertTrue(main.isFinishing());
    }
}
