/*
 * Tests BoxActionActivity, the screen that binds actions into the floating toolbox: four tabs
 * hosted by ViewPager fragments, where a tap on a row binds or unbinds a FloatBean in
 * FloatBeanSqlUtil. Call, web and scheme rows first ask for a detail in a dialog, the image row
 * goes through ChoseActivity's album picker, and over the free limit a VIP alert appears instead.
 * Records are read back from the database and run with ToolBoxActionUtils. The screen must also
 * work after recreation and in the Deving copies. The database reset and the start, next, enter
 * and bind helpers come from ActionScreens.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.*;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.lanvezo.xjctoolbox.AD.GDT.GdtRewardVideoActivity;
import com.lanvezo.xjctoolbox.Bean.*;
import com.lanvezo.xjctoolbox.Float.*;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.brabevel.yychosesdk.SDK.ChoseActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindActionTest extends ActionScreens {
    /**
     * These numbers are the pager positions used in the fragment tag below.
     */
    private static final int CUT = 0, IMG = 1, APP = 2, TOOL = 3; // tabs, in FloatActionGroup order

    // The tab's list; the app list loads in the background.
    private static ListView list(FragmentActivity screen, int tab) throws InterruptedException {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this finds a tab's fragment without its adapter.
        String tag = "android:switcher:" + R.id.id_viewpager + ":" + tab;
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.id_listview);
        // Polls for up to 20 s of wall time, idling the main looper every 10 ms, because the
        // adapter is set only after the background load posts back.
        for (long end = System.currentTimeMillis() + 20000; list.getAdapter() == null; Thread.sleep(10)) {
            assertTrue("no list", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh through getView, and the first whose id_name text equals name
            // exactly is returned.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.id_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static View row(FragmentActivity screen, int tab, String action) throws InterruptedException {
        // action is the FloatActionEnum constant name, while the row shows its getName.
        return row(list(screen, tab), FloatActionEnum.valueOf(action).getName());
    }

    private static boolean marked(View row) {
        return row.findViewById(R.id.id_checked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theAppTabListsSearchesAndBindsInstalledApps() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"Maps", "Notes"}) {
            // Two fake launcher apps give the app tab known rows; each needs a package, a label,
            // and a main activity with a MAIN/LAUNCHER filter.
            PackageInfo info = new PackageInfo();
            info.packageName = "org." + name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.nonLocalizedLabel = name;
            pm.installPackage(info);
            ComponentName main = new ComponentName(info.packageName, "Main");
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, launcher);
        }
        FragmentActivity screen = start(BoxActionActivity.class);
        ListView list = list(screen, APP);
        int all = list.getAdapter().getCount();
        EditText search = screen.findViewById(R.id.yy_edit);
        // "ap" sits at index 1 to 3 of "Maps" and is coloured red there; "Notes" lacks it, so
        // exactly one row remains.
        search.setText("ap");
        assertEquals(1, list.getAdapter().getCount());
        Spanned name = (Spanned) ((TextView) row(list, "Maps").findViewById(R.id.id_name)).getText();
        assertEquals(0xFFFF0000, name.getSpans(1, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());

        View row = row(list, "Maps");
        // The first tap marks the row and the second unmarks it; a third binds again so the stored
        // record can be checked.
        for (boolean bind : new boolean[]{true, false}) {
            row.performClick();
            assertEquals(bind, marked(row));
        }
        row.performClick();
        FloatBean bean = db.searchByID("org.Maps");
        // An app record uses the package as id and detail, the label as name and APP as type.
        assertEquals("Maps APP org.Maps", bean.getFloatName() + " " + bean.getFloatType() + " " + bean.getFloatDetail());
        assertNotNull(ImgUtil.stringToBitMap(bean.getImg()));
    }

    @Test
    public void aPlainActionTapBindsAndUnbinds() throws Exception {
        View row = row(start(BoxActionActivity.class), CUT, "cutRect");
        row.performClick();
        assertTrue(marked(row));
        FloatBean bean = db.searchByID("cutRect");
        // The type, name and detail of a plain action concatenate to the enum name followed by its
        // display name.
        assertEquals("cutRect" + FloatActionEnum.cutRect.getName(), bean.getFloatType() + bean.getFloatName() + bean.getFloatDetail());
        assertNotNull(ImgUtil.stringToBitMap(bean.getImg()));
        row.performClick();
        assertFalse(marked(row));
        assertNull(db.searchByID("cutRect"));
    }

    @Test
    public void callWebAndSchemeAskForTheirDetailThenAddAndClose() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each case gives the action, the detail typed, the name prefix, and the input type
        // expected: 3 is InputType.TYPE_CLASS_PHONE and 1 is TYPE_CLASS_TEXT.
        String[][] cases = {{"Call", "10086", "拨号：", "3"}, {"OpenWeb", "https://a.org", "打开：", "1"}, {"URLScheme", "demo://a", "打开：", "1"}};
        for (String[] c : cases) {
            for (String detail : new String[]{c[1], ""}) { // an empty one is stored, and runs nothing
                FragmentActivity screen = start(BoxActionActivity.class);
                row(screen, TOOL, c[0]).performClick();
                assertEquals(Integer.parseInt(c[3]), enter(detail).getInputType());
                FloatBean bean = db.searchByID(c[0]);
                // The name is the prefix followed by the detail and the detail is stored as typed,
                // so for "10086" the check reads prefix + "10086" + "10086".
                assertEquals(c[2] + detail + detail, bean.getFloatName() + bean.getFloatDetail());
                assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
                assertTrue(screen.isFinishing());
                // Cleared so next() sees only what resolveType starts; with an empty detail it
                // starts nothing.
                shadowOf(app).clearNextStartedActivities();
                ToolBoxActionUtils.getInstance().resolveType(app, bean);
                assertEquals(detail.isEmpty(), next() == null);
                // Deleted so the next pass binds anew instead of finding the record.
                db.delByID(c[0]);
            }
        }
    }

    @Test
    public void showImgStoresTheAlbumPicturesPathThenCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FragmentActivity screen = start(BoxActionActivity.class);
        row(screen, IMG, "ShowImg").performClick();
        // The ShowImg tap starts ChoseActivity, which asks for GET_CONTENT; the test answers with
        // an 8×8 PNG from the cache directory.
        Activity chose = start(ChoseActivity.class, next());
        Intent picker = shadowOf(chose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File album = new File(app.getCacheDir(), "album.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(album));
        shadowOf(chose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        FloatBean bean = db.searchByID("ShowImg");
        assertEquals(FloatActionEnum.ShowImg.getName(), bean.getFloatName());
        // The stored detail is a file path, whose size must equal the picked file's.
        assertEquals(album.length(), new File(bean.getFloatDetail()).length());
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overTheFreeLimitBindingAsksForVipAndAddsNothing() throws Exception {
        // With six records already bound, each further tap shows the VIP alert and the count stays
        // at six.
        for (String id : new String[]{"LED", "OCR", "Copy", "Baidu", "Baike", "cutFull"}) {
            bind(id, "");
        }
        FragmentActivity screen = start(BoxActionActivity.class);
        for (View row : new View[]{row(screen, CUT, "cutRect"), row(screen, TOOL, "Call")}) {
            // Reset so the latest alert is the one this tap shows.
            ShadowAlertDialog.reset();
            row.performClick();
            assertEquals("请开通会员后再使用哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(6, db.searchAll().size());
        }
    }

    @Test
    public void theTitleBarClosesTheScreenSometimesAfterARewardAd() {
        FragmentActivity screen = start(BoxActionActivity.class);
        screen.findViewById(R.id.yy_title_back).performClick();
        assertTrue(screen.isFinishing());

        boolean direct = false, ad = false;
        // The exit either finishes at once with nothing started or first starts the reward video;
        // up to 200 tries are made until both have been seen.
        for (int i = 0; i < 200 && !(direct && ad); i++) { // the ad is a random draw
            screen = start(BoxActionActivity.class);
            screen.findViewById(R.id.yy_title_menu).performClick();
            Intent show = next();
            if (screen.isFinishing()) {
                direct = true;
                assertNull(show);
            } else if (!ad) {
                ad = true;
                assertEquals(GdtRewardVideoActivity.class.getName(), show.getComponent().getClassName());
                start(GdtRewardVideoActivity.class, show);
                // Five seconds on the looper clock let the video finish, and that finishes the box
                // screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertTrue(screen.isFinishing());
            }
        }
        assertTrue(direct && ad);
    }

    @Test
    public void theTabsListAndBindAgainAfterTheSystemRebuildsTheScreen() throws Exception {
        // recreate destroys and rebuilds the activity, so the fragments restored by the fragment
        // manager must still list and bind.
        FragmentActivity screen = Robolectric.buildActivity(BoxActionActivity.class).setup().recreate().get();
        list(screen, APP);
        row(screen, TOOL, "Call").performClick();
        enter("10010");
        assertTrue(screen.isFinishing());
        assertEquals("10010", db.searchByID("Call").getFloatDetail());
    }

    @Test
    public void theDevCopiesHostTheSameTabsAndFragments() throws Exception {
        // BoxAction001 to BoxAction007 are loaded by name, and each must bind a Call detail and
        // finish like BoxActionActivity; the record is deleted before the next copy.
        for (int i = 1; i <= 7; i++) {
            Class<?> copy = Class.forName("com.lanvezo.xjctoolbox.Deving.BoxAction00" + i);
            FragmentActivity screen = (FragmentActivity) start(copy.asSubclass(Activity.class));
            list(screen, APP);
            row(screen, TOOL, "Call").performClick();
            enter("10010");
            assertTrue(copy.getName(), screen.isFinishing());
            db.delByID("Call");
        }
    }
}
