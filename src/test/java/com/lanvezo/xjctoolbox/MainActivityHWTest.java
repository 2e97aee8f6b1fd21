/*
 * Robolectric tests drive the MainActivityHW screen from the button clicks to the files it saves.
 * The scan, crop and filter buttons go through the permission screen and the image chooser, and
 * the tests answer these with synthetic bitmaps. They then wait for rows in the history table and
 * check the saved images' size and pixels. Other tests cover the history viewer's paging and taps,
 * the title menu, the drawer's links and exit, and the floating-ball switch. Every test starts
 * from an empty history, and helpers pump the paused main looper while saving runs on other
 * threads.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.yychosesdk.SDK.ChoseActivity;
import com.brabevel.yypermissionlibrary.SDK.PerActivity;
import com.example.yyfloatviewlibrary.YYFloatView;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.WebViewActivity;
import com.lanvezo.xjctoolbox.Bean.HistoryBean;
import com.lanvezo.xjctoolbox.Bean.HistoryBeanSqlUtil;
import com.lanvezo.xjctoolbox.HW.MainActivityHW;
import com.lanvezo.xjctoolbox.HW.ShowImgActivity;
import com.lanvezo.xjctoolbox.Util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHWTest {
    /**
     * Every drawn picture uses these two greys; their red channels are 32 and 224, which the mean
     * thresholds in assertUprightSheet are measured against.
     */
    private static final int DARK = 0xff202020, PAPER = 0xffe0e0e0;
    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        // The history table is emptied after MyApp's init, so a check such as history().size() ==
        // 1 counts only what the current test saved.
        HistoryBeanSqlUtil.getInstance().delAll();
    }

    private static MainActivityHW open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and accept clicks.
        return Robolectric.buildActivity(MainActivityHW.class).setup().get();
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock by millis and runs every task due within
        // that span; idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls with a 20 second wall-clock budget and fails the assert once it runs out; each round
     * sleeps 10 ms so other threads can work, then runs due main-looper tasks so their posted
     * results, such as inserts and dialog dismissals, take effect.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle(0);
        }
    }

    private static List<HistoryBean> history() {
        return HistoryBeanSqlUtil.getInstance().searchAll();
    }

    /**
     * Decodes the file of the history row at historyIndex and returns its pixel count; a 240 x 220
     * page gives 52800.
     */
    private static int area(int historyIndex) {
        Bitmap b = BitmapFactory.decodeFile(history().get(historyIndex).getPath());
        return b.getWidth() * b.getHeight();
    }

    /**
     * Checks both that the grid's adapter holds count items and that the empty placeholder is
     * hidden.
     */
    private static void assertGridShows(MainActivityHW hw, int count) {
        assertEquals(count, ((GridView) hw.findViewById(R.id.id_gridview)).getAdapter().getCount());
        assertFalse(hw.findViewById(R.id.id_empty).isShown());
    }

    // A light sheet, tilted, on a dark table; text-like lines in its upper left.
    private static Bitmap sheet() {
        Bitmap b = picture(400, 300, DARK);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(PAPER);
        // The corners (60,40), (340,60), (330,260) and (50,250) give a slightly rotated quad: the
        // top edge is sqrt(280² + 20²) ≈ 280.7 long and the left edge sqrt(10² + 210²) ≈ 210.2,
        // hence the expected 281 x 210 output.
        Path quad = new Path();
        quad.moveTo(60, 40);
        quad.lineTo(340, 60);
        quad.lineTo(330, 260);
        quad.lineTo(50, 250);
        c.drawPath(quad, p);
        p.setColor(DARK);
        // Six dark bars at y = 80 to 120, each 48 x 4 px from x = 90, so they sit in the sheet's
        // upper left at about 0.11 to 0.28 of its width.
        for (int y = 80; y < 128; y += 8) {
            c.drawRect(90, y, 138, y + 4, p);
        }
        return b;
    }

    // rects: colour, left, top, right, bottom
    private static Bitmap picture(int w, int h, int bg, int... rects) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(bg);
        Paint p = new Paint();
        // Each group of five ints draws one filled rectangle, in order, so a later rectangle
        // paints over an earlier one.
        for (int i = 0; i < rects.length; i += 5) {
            p.setColor(rects[i]);
            c.drawRect(rects[i + 1], rects[i + 2], rects[i + 3], rects[i + 4], p);
        }
        return b;
    }

    private static int mean(Bitmap b, float u, float v) {
        // Averages the red channel over the 16 x 16 block (256 pixels) centred at fractions u and
        // v of the size; u = 0.2 on a 281 px width gives cx = 56, so x runs from 48 to 63. The
        // block must lie inside the bitmap, or getPixel throws.
        int cx = (int) (u * b.getWidth()), cy = (int) (v * b.getHeight()), sum = 0;
        for (int y = cy - 8; y < cy + 8; y++) {
            for (int x = cx - 8; x < cx + 8; x++) {
                sum += Color.red(b.getPixel(x, y));
            }
        }
        return sum / 256;
    }

    // The sheet comes out as its rectangle (about 281 x 210), its lines still upper left.
    private static void assertUprightSheet(String path) {
        Bitmap out = BitmapFactory.decodeFile(path);
        // The 12 and 10 px tolerances allow for corner detection landing a few pixels off.
        assertEquals(281, out.getWidth(), 12);
        assertEquals(210, out.getHeight(), 10);
        // The first block lies over the bars, so it must be dark; the second is bare paper and
        // must exceed 230, which is brighter than the drawn paper's 224. A sheet turned upside
        // down would fail both checks.
        assertTrue(mean(out, 0.2f, 0.28f) < 180 && mean(out, 0.8f, 0.72f) > 230);
    }

    private static void write(Bitmap b, OutputStream out) throws Exception {
        // PNG is lossless, so the quality argument has no effect; closing the stream is what
        // completes a content-resolver write.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    // The user answers the permission screen; a refusal starts no chooser.
    private void permission(String name, boolean grant) {
        // The click started PerActivity, so it is built from that intent. A grant is recorded in
        // the shadow before the result callback runs, so later permission checks see it.
        PerActivity per = Robolectric.buildActivity(PerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        if (grant) {
            shadowOf(app).grantPermissions(name);
        }
        per.onRequestPermissionsResult(1, new String[]{name}, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertTrue(per.isFinishing());
        // On refusal, every intent still queued is drained and none may target ChoseActivity.
        for (Intent next; !grant && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(ChoseActivity.class.getName()));
        }
    }

    // Answers as the host's camera (into its file) or picker (an album file); null cancels.
    private void answer(boolean camera, Bitmap picture) throws Exception {
        // The chooser is built from the intent the main screen started, and it must in turn ask
        // for the camera or GET_CONTENT for a result.
        ChoseActivity chose = Robolectric.buildActivity(ChoseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(chose).getNextStartedActivityForResult().intent;
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, asked.getAction());
        Intent data = null;
        // As a real camera does, the picture is written to the Uri in EXTRA_OUTPUT and the result
        // carries no data; the picker path instead returns a cache file's Uri as data.
        if (picture != null && camera) {
            write(picture, chose.getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        } else if (picture != null) {
            File album = new File(app.getCacheDir(), "album.png");
            write(picture, new FileOutputStream(album));
            data = new Intent().setData(Uri.fromFile(album));
        }
        // A null picture is delivered as RESULT_CANCELED with null data.
        shadowOf(chose).receiveResult(asked, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void scanAsksCameraPermissionThenSavesTheUprightPageButNothingWhenRefusedOrCancelled() throws Exception {
        MainActivityHW hw = open();
        hw.findViewById(R.id.bt_scan).performClick();
        // The first click is refused; the second is granted but the camera is cancelled, so
        // nothing is saved and the empty view shows.
        permission(Manifest.permission.CAMERA, false);
        hw.findViewById(R.id.bt_scan).performClick();
        permission(Manifest.permission.CAMERA, true);
        answer(true, null);
        assertTrue(history().isEmpty());
        assertTrue(hw.findViewById(R.id.id_empty).isShown());
        // Permission is now held, so this click reaches the chooser without the permission screen.
        hw.findViewById(R.id.bt_scan).performClick();
        answer(true, sheet());
        waitFor(() -> history().size() == 1);
        assertUprightSheet(history().get(0).getPath());
        assertGridShows(hw, 1);
    }

    @Test
    public void scanOfSeveralSheetsSavesEachPageUnderTheLoadingDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivityHW hw = open();
        hw.findViewById(R.id.bt_scan).performClick();
        // Two paper rectangles on one photo: 240 x 220 at the left (30 to 270, 40 to 260) and 240
        // x 180 at the right (330 to 570, 60 to 240).
        answer(true, picture(600, 300, DARK, PAPER, 30, 40, 270, 260, PAPER, 330, 60, 570, 240));
        // The loop waits for both pages and for the latest dialog to have closed, then reads that
        // dialog's text.
        waitFor(() -> history().size() == 2 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("保存中……", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yy_loading_text)).getText().toString());
        // Index 1 holds the left sheet and index 0 the right one, matching the crop test, where
        // index 0 is the newest row; 2000 px² of slack allows for edge detection.
        assertEquals(240 * 220, area(1), 2000);
        assertEquals(240 * 180, area(0), 2000);
        assertGridShows(hw, 2);
    }

    @Test
    public void cropCorrectsAndBeautifiesAndBeautifyWhitensThePaperKeepingTheText() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivityHW hw = open();
        hw.findViewById(R.id.bt_crop).performClick();
        // A cancelled picker saves nothing.
        answer(false, null);
        assertTrue(history().isEmpty());
        hw.findViewById(R.id.bt_crop).performClick();
        answer(false, sheet());
        waitFor(() -> history().size() == 1);
        assertUprightSheet(history().get(0).getPath());

        // A warm-tinted page lit from the left, ten rows of 3 px dark words.
        Bitmap page = picture(240, 200, 0);
        Canvas c = new Canvas(page);
        Paint p = new Paint();
        // A horizontal gradient from a light warm tone to a darker brown makes the paper both
        // tinted and unevenly lit.
        p.setShader(new LinearGradient(0, 0, 240, 0, 0xffe8d0b0, 0xff806850, Shader.TileMode.CLAMP));
        c.drawPaint(p);
        p.setShader(null);
        p.setColor(0xff302820);
        // Ten rows, at y = 12 to 174 in steps of 18, each holding 17 words that are 10 x 3 px and
        // 13 px apart.
        for (int y = 12; y < 192; y += 18) {
            for (int x = 10; x < 226; x += 13) {
                c.drawRect(x, y, x + 10, y + 3, p);
            }
        }
        hw.findViewById(R.id.bt_filter).performClick();
        answer(false, page);
        waitFor(() -> history().size() == 2);
        // The filter path keeps the full 240 x 200 size, with no crop.
        assertEquals(240 * 200, area(0));
        Bitmap out = BitmapFactory.decodeFile(history().get(0).getPath());
        for (int y = 12; y < 192; y += 18) {
            // y + 10 falls in the gap between rows, where the paper must come out pure white
            // despite the gradient.
            assertEquals(Color.WHITE, out.getPixel(120, y + 10));
            int ink = 0;
            for (int x = 10; x < 226; x += 13) {
                // Only the inner 8 pixels of each word's middle line are read, away from
                // anti-aliased edges; equal red and blue means the tint was removed from the ink.
                for (int i = 1; i < 9; i++) {
                    int text = out.getPixel(x + i, y + 1);
                    assertEquals(Color.red(text), Color.blue(text));
                    ink += Color.red(text);
                }
            }
            // The mean over 17 words x 8 pixels must stay below 60, so every row's text survives
            // the whitening.
            assertTrue("row " + y, ink / (17 * 8) < 60);
        }
        assertGridShows(hw, 2);
    }

    // A finger from (x0, y0) to (x1, y1); a tap when they are the same.
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // A down event, four evenly spaced moves 10 ms apart, then an up event at 50 ms; from x =
        // 280 to 20, the moves land at 215, 150, 85 and 20. The 500 ms idle lets delayed handlers,
        // such as a click or the pager settling, run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(500);
    }

    private static ImageView page(ViewPager pager, int position) {
        // instantiateItem returns the page fragment for position, and its root view is expected to
        // be the image view itself.
        return (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    @Test
    public void historyOpensTheTappedPictureWhoseTapTogglesTheBarAndSwipeShowsTheNext() throws Exception {
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getFilesDir(), i + ".png");
            write(sheet(), new FileOutputStream(file));
            // Three history rows, each pointing to its own sheet PNG, so the viewer has three
            // pages.
            HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, file.getPath(), ""));
        }
        MainActivityHW hw = open();
        ((GridView) hw.findViewById(R.id.id_gridview)).getChildAt(1).performClick();
        ActivityController<ShowImgActivity> controller = Robolectric.buildActivity(ShowImgActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShowImgActivity show = controller.get();
        ViewPager pager = show.findViewById(R.id.u_viewpager);
        TextView index = show.findViewById(R.id.u_index);
        // Tapping the second thumbnail opens the viewer at position 1, shown as one-based.
        assertEquals("2 / 3", index.getText().toString());
        View bottom = show.findViewById(R.id.u_bottom);
        // The first tap on the picture hides the bottom bar and the second tap shows it again.
        touch(page(pager, 1), 150, 150, 150, 150);
        assertFalse(bottom.isShown());
        touch(page(pager, 1), 150, 150, 150, 150);
        assertTrue(bottom.isShown());

        // A 260 px swipe from right to left moves the pager on by one page.
        touch(pager, 280, 200, 20, 200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 3", index.getText().toString());
        assertTrue(page(pager, 2).getDrawable() != null);
        // The system rebuilds the screen (a rotation): the pages come back with their pictures.
        pager = controller.recreate().get().findViewById(R.id.u_viewpager);
        assertTrue(page(pager, 2).getDrawable() != null);
    }

    private static ListView menu(MainActivityHW hw) {
        // Opens the title menu and returns the list of the latest ListPopupWindow the application
        // showed.
        hw.findViewById(R.id.yy_title_menu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
    }

    @Test
    public void menuClearsTheHistoryThenExits() throws Exception {
        File file = new File(app.getFilesDir(), "0.png");
        write(sheet(), new FileOutputStream(file));
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, file.getPath(), ""));
        MainActivityHW hw = open();
        assertGridShows(hw, 1);
        View thumbnail = ((GridView) hw.findViewById(R.id.id_gridview)).getChildAt(0);
        // The thumbnail's position is read only after layout gives it a height, and before the
        // clear removes it.
        waitFor(() -> thumbnail.getHeight() > 0);
        int[] at = new int[2];
        thumbnail.getLocationInWindow(at);
        // Menu item 0 clears the history and item 1 exits.
        menu(hw).performItemClick(null, 0, 0);
        assertTrue(history().isEmpty());
        assertTrue(hw.findViewById(R.id.id_empty).isShown());
        assertEquals(0, ((GridView) hw.findViewById(R.id.id_gridview)).getAdapter().getCount());
        // A tap where the old thumbnail was lands on the empty view and opens nothing.
        idle(100);
        touch(hw.getWindow().getDecorView(), at[0] + 10, at[1] + 10, at[0] + 10, at[1] + 10);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Exit ends in System.exit, which the helper refuses so the JVM keeps running.
        MainActivityTest.withoutSystemExit(() -> menu(hw).performItemClick(null, 1, 1));
        assertTrue(hw.isFinishing());
    }

    @Test
    public void drawerSendsFeedbackOpensTheMarketAndThePagesAndExitsAfterTheConfirm() {
        MainActivityHW hw = open();
        hw.findViewById(R.id.id_bt_quetion).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto", mail.getAction() + " " + mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The feedback mail's body must include the device brand and model.
        assertTrue(text.contains(Build.BRAND) && text.contains(Build.MODEL));

        hw.findViewById(R.id.id_bt_update).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        hw.findViewById(R.id.id_server).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ADSDK.HOST + "/server.html", page.getStringExtra("url"));
        hw.findViewById(R.id.id_private).performClick();
        assertEquals(ADSDK.HOST + "/private.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // Cancelling the confirm dialog closes it and leaves the screen running; confirming
        // finishes the activity.
        hw.findViewById(R.id.id_bt_exit).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.u_cancel).performClick();
        assertFalse(sure.isShowing() || hw.isFinishing());
        hw.findViewById(R.id.id_bt_exit).performClick();
        MainActivityTest.withoutSystemExit(() -> ShadowDialog.getLatestDialog().findViewById(R.id.u_sure).performClick());
        assertTrue(hw.isFinishing());
    }

    @Test
    public void floatSwitchNeedsTheOverlayPermissionThenStoresTheSettingAndTheBallShows() {
        ActivityController<MainActivityHW> controller = Robolectric.buildActivity(MainActivityHW.class).setup();
        SwitchCompat ball = controller.get().findViewById(R.id.id_front_switch);
        // Without the overlay permission, the click shows a toast and opens the overlay settings,
        // and the stored setting stays off.
        ball.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先打开悬浮权限"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(DataUtil.getShowBall(app));
        // Pausing and resuming makes the screen read the setting again, so the switch shows as
        // unchecked.
        controller.pause().resume();
        assertFalse(ball.isChecked());

        ShadowSettings.setCanDrawOverlays(true);
        ball.performClick();
        assertTrue(DataUtil.getShowBall(app));
        // A freshly opened screen reads the stored setting and adds the float view to the window
        // manager, where it must be among the shown views.
        open();
        boolean shown = false;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            shown |= view instanceof YYFloatView && view.isShown();
        }
        assertTrue(shown);
    }
}
