/*
 * Robolectric tests of the main screen's account panel: logging in through LoginActivity, the
 * shown id, name and expiry label, paid and expired states, logout, account deletion, the drawer
 * rows, and the icon editor reached through MenuAdapter.edit. Account state lives in a JSON file
 * under /tmp that the tests read and rewrite. The activity picks up a change only when it resumes,
 * so resumeUntil cycles pause and resume until a label matches. open builds a fresh MainActivity
 * after freshInstall before each test.
 */
package com.lanvezo.xjctoolbox;

import static com.lanvezo.xjctoolbox.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brabevel.yychosesdk.SDK.ChoseActivity;
import com.brabevel.yycutsdklibrary.SDK.CutActivity;
import com.lanvezo.xjctoolbox.Activity.MainActivity;
import com.lanvezo.xjctoolbox.Base.MenuAdapter;
import com.lanvezo.xjctoolbox.Float.BoxActionActivity;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.wxapi.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * c drives the pause and resume cycles, and a is the activity whose labels are read; both are
     * rebuilt before every test.
     */
    ActivityController<MainActivity> c;
    MainActivity a;
    /**
     * Holds the last result of the edit callback in editIcon: the new icon string when ok,
     * "refused" otherwise, or "none" if no callback came.
     */
    String icon;

    @Before
    public void open() {
        // freshInstall runs before the activity is built, so the new MainActivity's first resume
        // sees the state it leaves.
        new MainActivityTest().freshInstall();
        c = start(MainActivity.class);
        a = c.get();
    }

    <T extends Activity> T screen(Class<T> type) {
        // The intent that started(type) returns is replayed into a new activity of that type, and
        // setup runs it to resumed so its views can be clicked.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    // Resumes (each resume asks the service again) until the panel shows the text
    void resumeUntil(int id, String shown) throws Exception {
        // At most 40 resume cycles, each waiting up to 500 ms of wall time and idling the looper
        // every 10 ms, so the worst case is about 40 × 0.5 s = 20 s before the assert fails.
        for (int tries = 0; !text(a, id).equals(shown); tries++) {
            assertTrue(tries < 40);
            c.pause().resume();
            for (long end = System.currentTimeMillis() + 500; !text(a, id).equals(shown) && System.currentTimeMillis() < end; idle()) {
                Thread.sleep(10);
            }
        }
    }

    void login() throws Exception {
        // Logs in the way a user does, then waits for the expiry row to show the unpaid label;
        // that label is what marks the logged-in state throughout these tests.
        click(a, R.id.id_login_layout);
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.wx_login_bt);
        waitFor(login::isFinishing);
        resumeUntil(R.id.id_offtime, "普通用户");
    }

    static String accounts() throws Exception {
        // The file is read whole on each call, so the result includes anything the app wrote since
        // the last read.
        return new String(Files.readAllBytes(Paths.get("/tmp/xjctoolbox_account.json")), "UTF-8");
    }

    // Only a test sets a user paid or a session expired, in the service's state file
    static void editAccount(String table, String key, String field, Object value) throws Exception {
        // table is a top-level object and key a record inside it; getJSONObject throws if either
        // is absent, which fails the test.
        JSONObject db = new JSONObject(accounts());
        db.getJSONObject(table).getJSONObject(key).put(field, value);
        // The whole document goes to a sibling file first and is then moved over the original with
        // ATOMIC_MOVE, so the app never reads a half-written file.
        Path tmp = Files.write(Paths.get("/tmp/xjctoolbox_account.json.test"), db.toString().getBytes("UTF-8"));
        Files.move(tmp, Paths.get("/tmp/xjctoolbox_account.json"), StandardCopyOption.ATOMIC_MOVE);
    }

    @Test
    public void panelShowsTheAccount() throws Exception {
        assertEquals("登录账号", text(a, R.id.id_user_name));
        login();
        // Before a nickname is set, the id row shows the IMEI from PhoneUtil and the name row
        // shows brand and model joined by a carriage return.
        String id = PhoneUtil.getIMEI(a);
        assertEquals(id, text(a, R.id.id_user_id));
        assertEquals(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel(), text(a, R.id.id_user_name));
        click(a, R.id.id_user_id_copy);
        assertEquals(id, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // A loginByWx flag and a nickname in the yy_pay preferences replace the shown name after
        // the next resume.
        a.getSharedPreferences("yy_pay", 0).edit().putBoolean("loginByWx", true).putString("wxNickName", "小林").apply();
        resumeUntil(R.id.id_user_name, "小林");
    }

    @Test
    public void aPaidUserSeesTheExpiryAndNoAds() throws Exception {
        login();
        String id = PhoneUtil.getIMEI(a);
        // With vip set, an offTime in 2030 is shown as a date, while the 2199 one is shown as a
        // fixed label instead.
        editAccount("users", id, "vip", true);
        editAccount("users", id, "offTime", "2030-01-01 00:00:00");
        resumeUntil(R.id.id_offtime, "到期时间：2030-01-01 00:00:00");
        editAccount("users", id, "offTime", "2199-01-01 00:00:00");
        resumeUntil(R.id.id_offtime, "到期时间：永久会员");
        // None of 30 taps may show an ad to the paid user.
        for (int n = 0; n < 30; n++) {
            assertFalse(tapShowsAd(a));
        }
        // After two bound actions, the add button still reaches BoxActionActivity for this user.
        addAction("OCR");
        addAction("OCR");
        click(a, R.id.bt_add);
        started(BoxActionActivity.class);
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() throws Exception {
        // The scenario runs once per dialog button; each pass logs in again because the previous
        // pass ended the session.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            login();
            // Changing the current session's expires field makes the next resume drop the login
            // and show the logged-out name, with a dialog to log in again.
            editAccount("sessions", YYPaySDK.getSessionID(a), "expires", 1);
            resumeUntil(R.id.id_user_name, "登录账号");
            if (button == AlertDialog.BUTTON_POSITIVE) {
                alertClick(button);
                started(LoginActivity.class);
            } else {
                withoutSystemExit(() -> alertClick(button));
                assertTrue(a.isFinishing());
            }
        }
    }

    @Test
    public void payingIsAnsweredUnpaid() throws Exception {
        // Before login, the VIP row leads to LoginActivity rather than the pay screen.
        click(a, R.id.id_vip_layout);
        started(LoginActivity.class);
        login();
        click(a, R.id.id_vip_layout);
        PayVIPActivity pay = screen(PayVIPActivity.class);
        // The payment comes back as not completed: a toast says so and the state label keeps the
        // unpaid text.
        click(pay, R.id.wx_pay_bt);
        waitFor(() -> "支付未完成，会员未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("普通用户", text(pay, R.id.wx_vip_state));
    }

    @Test
    public void drawerRowsLogoutAndDeleteAccount() throws Exception {
        click(a, R.id.id_about_us);
        // The about screen's version text is the now_version string followed by PhoneUtil's app
        // version.
        assertEquals(a.getString(R.string.now_version) + PhoneUtil.getAPPVersion(), text(screen(AboutUsActivity.class), R.id.wx_version));
        click(a, R.id.id_bt_update);
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.id_bt_share);
        // Sharing starts a chooser; the real share intent sits in its EXTRA_INTENT, and its text
        // ends with the package name as apkName.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=" + a.getPackageName()));
        click(a, R.id.id_bt_quetion);
        assertEquals("mailto:feedback@mail.example", next().getDataString());
        click(a, R.id.bt_share_list);
        assertTrue(next().getStringExtra("url").endsWith("/share_list.html"));
        click(a, R.id.bt_share_sdk);
        assertTrue(next().getStringExtra("url").endsWith("/sdk_list.html"));

        // Logout is confirmed in a dialog and restores the logged-out name; deletion is confirmed
        // in an alert and removes the id from the raw JSON text.
        login();
        click(a, R.id.id_login_out);
        dialogClick(R.id.u_sure);
        assertEquals("登录账号", text(a, R.id.id_user_name));
        login();
        String id = PhoneUtil.getIMEI(a);
        click(a, R.id.id_del_user);
        DelUserActivity del = screen(DelUserActivity.class);
        click(del, R.id.wx_del_bt);
        alertClick(AlertDialog.BUTTON_POSITIVE);
        waitFor(del::isFinishing);
        assertFalse(accounts().contains(id));
        resumeUntil(R.id.id_user_name, "登录账号");
    }

    // MenuAdapter.edit with an album picture (item 1), an app's icon (2) or the current one cropped (3): the new icon's width
    int editIcon(int width, int item, boolean crop) throws Exception {
        // Reset first, so a callback from an earlier call cannot stand in for this one's result.
        icon = "none";
        // The current icon is a blank 200×100 bitmap encoded by ImgUtil.
        String current = ImgUtil.bitmapToString(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        new MenuAdapter(a, new ArrayList<>()).edit(a, current, width, (ok, s) -> icon = ok ? s : "refused");
        menuItem(item);
        if (item == 1) { // the album: the host's picker answers with a picture
            ChoseActivity chose = screen(ChoseActivity.class);
            // ChoseActivity asks a picker for a result; the test answers with a 120×90 PNG written
            // to the cache directory.
            Intent picker = shadowOf(chose).getNextStartedActivityForResult().intent;
            File album = new File(a.getCacheDir(), "album.png");
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(album));
            shadowOf(chose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        }
        if (item == 2) {
            // Item 2 shows a dialog listing apps, and choosing the first takes that app's icon
            // with no crop screen; items 1 and 3 go through CutActivity, where crop chooses ok or
            // cancel.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            idle();
        } else {
            click(screen(CutActivity.class), crop ? R.id.yyc_cut_ok : R.id.yyc_cut_cancel);
        }
        // Returns -1 when crop is false, since no icon is measured then.
        return crop ? ImgUtil.stringToBitMap(icon).getWidth() : -1;
    }

    @Test
    public void editPicksANewIcon() throws Exception {
        // A width of 50 gives 50, a width of 0 gives 80, cancelling gives "refused", and an app
        // icon comes back 48 wide although 50 was asked; the album needs READ_MEDIA_IMAGES first.
        assertEquals(50, editIcon(50, 3, true));
        assertEquals(80, editIcon(0, 3, true));
        editIcon(50, 3, false);
        assertEquals("refused", icon);
        assertEquals(48, editIcon(50, 2, true));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(50, editIcon(50, 1, true));
    }
}
