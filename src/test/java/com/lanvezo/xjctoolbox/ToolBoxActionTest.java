/*
 * Exercises the floating toolbox's actions under Robolectric. Each test stores one action, taps it
 * in the toolbox dialog, and follows the outcome through toasts, saved files, broadcasts, the
 * started-activity queue, dialogs, the clipboard and the camera and torch shadows. The picker and
 * crop screens are only recorded as started, so helpers build them from the recorded intents and
 * answer them by hand. Helpers such as screen, text and code paint known pictures, so saved sizes,
 * pixels and recognised text can be compared with fixed values. Work that finishes later is
 * awaited, either by polling with waitFor or by joining threads that appear while a camera result
 * is handled, with the main looper idled in between.
 */
package com.lanvezo.xjctoolbox;

import static org.junit.Assert.*;
import static com.lanvezo.xjctoolbox.Float.FloatActionEnum.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.camera2.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.brabevel.yychosesdk.SDK.ChoseActivity;
import com.brabevel.yycutsdklibrary.SDK.CutActivity;
import com.brabevel.yypermissionlibrary.SDK.PerActivity;
import com.example.yyfloatviewlibrary.YYFloatView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.WebViewActivity;
import com.lanvezo.xjctoolbox.Bean.*;
import com.lanvezo.xjctoolbox.Float.FloatActionEnum;
import com.lanvezo.xjctoolbox.OCR.OCRResultActivity;
import com.lanvezo.xjctoolbox.Util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActionTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test: it keeps the application for shadows and services, calls MyApp's
        // init, and makes Settings.canDrawOverlays answer true.
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        ShadowSettings.setCanDrawOverlays(true);
    }

    // The first capture after start: the screen shows a picture, the ball is up.
    @Test
    public void fullScreenshotLeavesOutTheBallAndToastsThePath() throws Exception {
        // A solid red 320 by 470 picture fills the screen, so the saved capture's size and a pixel
        // near a corner can be compared against it.
        Bitmap shown = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.RED);
        screen(shown);
        MyApp.getInstance().showFloatView();
        run(cutFull, "");
        File png = onlySaved();
        assertEquals("截图成功:" + png.getAbsolutePath(), toast());
        Bitmap saved = decode(png);
        assertEquals(320, saved.getWidth());
        assertEquals(470, saved.getHeight());
        // Pixel (5, 465) lies in the lower-left corner. Red there shows the capture holds the
        // picture, and the ball must be visible again once the capture is done.
        assertEquals(Color.RED, saved.getPixel(5, saved.getHeight() - 5));
        assertEquals(View.VISIBLE, ball().getVisibility());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Uri.fromFile(png), sent.get(sent.size() - 1).getData()); // the media scanner reads file URIs
        // A save folder that can't be made: the user is told.
        png.delete();
        // File.delete removes a folder only when it is empty, so the saved capture goes first.
        png.getParentFile().delete();
        // A plain file now sits where the folder was, so no folder of that name can be created and
        // the next capture cannot be saved.
        new FileOutputStream(png.getParentFile()).close();
        run(cutFull, "");
        assertEquals("截图保存失败！", toast());
    }

    @Test
    public void regionScreenshotIsPickedOnTheCropScreenThenShared() throws Exception {
        screen(text("RECT"));
        MyApp.getInstance().showFloatView();
        // The tests pair result type 1 with a share chooser after the crop, and type 2 with the
        // preview dialog's buttons.
        DataUtil.setResultType(app, 1);
        run(cutRect, "");
        crop(true);
        assertEquals(256, decode(onlySaved()).getWidth());
        assertShared(onlySaved().getParentFile());
        run(cutRect, "");
        crop(false);
        assertEquals(View.VISIBLE, ball().getVisibility());
        // Still one file: the cancelled crop saved nothing new. A null from next shows no chooser
        // or other screen was started.
        onlySaved();
        assertNull(next());
    }

    @Test
    public void previewDialogButtonsWork() throws Exception {
        screen(text("VIEW"));
        DataUtil.setResultType(app, 2);
        run(cutFull, "");
        File png = onlySaved();
        // A quarter turn swaps the sides of the 320 by 470 capture, so the saved height becomes
        // the former width, 320.
        click(R.id.id_rotate);
        assertEquals(320, decode(png).getHeight());
        click(R.id.id_edit);
        // Edit sends the rotated 470 by 320 file to the crop screen. Accepting its first frame
        // keeps 80% of the height, 256, which is written back to the same file.
        crop(true);
        assertEquals(256, decode(png).getHeight());
        click(R.id.id_save);
        assertEquals("已保存到系统相册！", toast());
        // The action is run again so that a preview dialog is showing for the next button.
        run(cutFull, "");
        click(R.id.id_share);
        assertShared(png.getParentFile());
        run(cutFull, "");
        click(R.id.id_close);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void picturesAreTakenOpenedAndShown() throws Exception {
        // Granting the camera permission up front means nothing waits on a permission request
        // before the picker screen that answerCamera builds from the next started intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        run(FastCamera, "");
        // The text picture is squashed to 200 by 100, so a saved width of 200 shows the photo
        // itself was stored.
        answerCamera(Bitmap.createScaledBitmap(text("CAM"), 200, 100, false));
        File png = onlySaved();
        assertEquals("截图成功:" + png.getAbsolutePath(), toast());
        assertEquals(200, decode(png).getWidth());
        run(FastPhoto, "");
        // The album action is checked only by the category of the intent it starts.
        assertTrue(next().hasCategory("android.intent.category.APP_GALLERY"));
        run(ShowImg, png.getAbsolutePath());
        assertNotNull(((ImageView) dialog().findViewById(R.id.id_yy_photoview)).getDrawable());
        click(R.id.id_share);
        assertShared(png.getParentFile());
        run(ShowImg, png.getAbsolutePath());
        click(R.id.id_close);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void quickActionsOpenTheirTargets() {
        // Registers a launcher activity for the package, so opening the app by package name can
        // resolve it.
        install("com.example.notes");
        run(APP, "com.example.notes");
        assertEquals("com.example.notes", next().getComponent().getPackageName());
        run(OpenWeb, "https://example.com/a");
        assertEquals(Uri.parse("https://example.com/a"), next().getData());
        run(URLScheme, "notes://new");
        assertEquals(Uri.parse("notes://new"), next().getData());
        run(Call, "10086");
        Intent ask = next();
        assertEquals(PerActivity.class.getName(), ask.getComponent().getClassName());
        // The permission screen is built and told the call permission was denied. The loop then
        // drains the queue to show that no ACTION_CALL follows.
        PerActivity per = Robolectric.buildActivity(PerActivity.class, ask).setup().get();
        per.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        for (Intent started = next(); started != null; started = next()) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        // With the permission granted, the call goes straight out as ACTION_CALL to tel:10086.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        run(Call, "10086");
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
        // From here the shadow starts only intents that resolve to an activity, so the dialer, the
        // album, the absent package and the absent scheme each fail and must toast.
        shadowOf(app).checkActivities(true);
        run(Call, "10086");
        assertEquals("拨号失败！", toast());
        run(FastPhoto, "");
        assertEquals("相册打开失败！", toast());
        run(APP, "com.example.absent");
        assertEquals("此应用无法通过包名打开！", toast());
        run(URLScheme, "absent://x");
        assertEquals("不支持此快捷方式！", toast());
        // A camera with flash available is registered as id 0 so the torch has something to
        // switch. Two runs turn it on, then off.
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera("0", flash);
        run(LED, "");
        assertTrue(shadowOf(manager).getTorchMode("0"));
        run(LED, "");
        assertFalse(shadowOf(manager).getTorchMode("0"));
    }

    @Test
    public void ocrRecognisesTheRegionAndShowsTextAndImage() throws Exception {
        screen(text("HELLO 42"));
        // After the crop, the result screen's start is polled for with awaitStart instead of being
        // read at once.
        run(OCR, "");
        crop(true);
        Intent result = awaitStart();
        assertEquals(OCRResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(OCRResultActivity.class, result).setup().get();
        // The recognised text only has to contain the drawn words, not equal them.
        assertTrue(((TextView) shown.findViewById(R.id.ocr_text)).getText().toString().contains("HELLO 42"));
        assertNotNull(((ImageView) shown.findViewById(R.id.ocr_img)).getDrawable());
    }

    @Test
    public void searchAndCopyUseTheRecognisedText() throws Exception {
        screen(text("HELLO 42"));
        // Each engine's URL must end with the recognised text in URL-encoded form, its space
        // becoming %20.
        String[][] searches = {{"Baidu", "https://www.baidu.com/s?wd="}, {"Baike", "https://baike.baidu.com/search/none?word="},
                {"DouBan", "https://m.douban.com/search/?query="}, {"ZhiHu", "https://www.zhihu.com/search?type=content&q="}};
        for (String[] search : searches) {
            run(valueOf(search[0]), "");
            crop(true);
            Intent web = awaitStart();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(search[1] + "HELLO%2042", web.getStringExtra("url"));
        }
        // hasPackName always answers true, so Taobao goes to its app's search scheme.
        run(Taobao, "");
        crop(true);
        assertEquals(Uri.parse("taobao://s.taobao.com/search?q=HELLO%2042"), awaitStart().getData());
        // Cancelling the crop leaves nothing to recognise and gives the failure toast. After an
        // accepted crop, the success toast is polled for before the clipboard is read.
        run(Copy, "");
        crop(false);
        assertEquals("识别失败！", toast());
        run(Copy, "");
        crop(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "复制成功！".equals(toast());
            }
        });
        assertEquals("HELLO 42", clipboard());
    }

    @Test
    public void codesOnThePhotoAreDecodedAndCopied() throws Exception {
        run(Zxing, "");
        // A 240 by 240 QR code and a 240 by 80 CODE_128 barcode go through answerCamera.
        // Confirming with u_sure must put the encoded text on the clipboard.
        answerCamera(code(BarcodeFormat.QR_CODE, 240));
        click(R.id.u_sure);
        assertEquals("CODE-QR_CODE", clipboard());
        run(Zxing_line, "");
        answerCamera(code(BarcodeFormat.CODE_128, 80));
        click(R.id.u_sure);
        assertEquals("CODE-CODE_128", clipboard());
        run(Zxing, "");
        // A blank white picture holds no code, so the latest dialog must not be showing
        // afterwards.
        answerCamera(text(""));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void scannerActionsOpenTheirAppsOrSayWhy() {
        String[][] schemes = {{"ZfbZxing", "alipayqr://platformapi/startapp?saId=10000007"},
                {"JDZxing", "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"saoasao\"}"},
                {"MtZxing", "imeituan://www.meituan.com/scanQRCode"}, {"TbZxing", "taobao://tb.cn/n/scancode"},
                {"BBZxing", "bilibili://qrcode"}, {"FSZxing", "feishu://applink.feishu.cn/client/qrcode/main"},
                {"YsfZxing", "upwallet://native/scanCode"}};
        // With unresolvable intents failing, every scanner toasts. WeChat and Alipay name the app
        // to install, and the rest give the generic message.
        shadowOf(app).checkActivities(true);
        run(WxZxing, "");
        assertEquals("请先安装微信！", toast());
        for (String[] scheme : schemes) {
            run(valueOf(scheme[0]), "");
            assertEquals(scheme == schemes[0] ? "请先安装支付宝！" : "不支持此快捷方式！", toast());
        }
        // Resolution checks are switched off again. WeChat is installed so its launch intent
        // resolves, and each scheme intent is recorded as started with no app behind it.
        shadowOf(app).checkActivities(false);
        install("com.tencent.mm");
        run(WxZxing, "");
        Intent wx = next();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertTrue(wx.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        for (String[] scheme : schemes) {
            run(valueOf(scheme[0]), "");
            assertEquals(Uri.parse(scheme[1]), next().getData());
        }
    }

    // The action stored, then tapped in the ball's toolbox.
    private void run(FloatActionEnum type, String detail) {
        // delByID afterwards gets the same enum name the bean was built with, so each run removes
        // its entry again. The detail carries the package, URL, number or path that the action
        // reads.
        FloatBean bean = new FloatBean(null, type.name(), "", type.getName(), type.name(), detail, "");
        FloatBeanSqlUtil.getInstance().add(bean);
        LayoutDialogUtil.showDefineFloat(MyApp.getContext());
        GridView grid = dialog().findViewById(R.id.u_gridview);
        // GridView creates its cells during layout, which runs only when the main looper is idled.
        idle();
        // Only the first cell is tapped, so the action just added must be the first entry in the
        // toolbox.
        grid.getChildAt(0).performClick();
        FloatBeanSqlUtil.getInstance().delByID(type.name());
        idle();
    }

    private void screen(Bitmap shown) {
        // Shows the picture in a plain activity, scaled to fit and aligned to the top left, as
        // what is on screen when an action captures.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(screen);
        view.setScaleType(ImageView.ScaleType.FIT_START);
        view.setImageBitmap(shown);
        screen.setContentView(view);
        idle();
    }

    private Bitmap text(String words) {
        // A white 320 by 470 picture with the words in 40-pixel text in the default black paint,
        // centred on x 160 with the baseline at y 240.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(words, 160, 240, paint);
        return bitmap;
    }

    private Bitmap code(BarcodeFormat format, int height) throws Exception {
        // Encodes "CODE-" plus the format name at 240 wide and the given height, then copies the
        // matrix pixel by pixel. i % 240 is the column and i / 240 the row, so index 241 lands at
        // (1, 1).
        BitMatrix matrix = new MultiFormatWriter().encode("CODE-" + format, format, 240, height);
        Bitmap bitmap = Bitmap.createBitmap(240, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 240 * height; i++) {
            bitmap.setPixel(i % 240, i / 240, matrix.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    private void install(String packageName) {
        // Registers packageName + ".Main" as a launcher activity, so a launch-intent lookup by
        // package name resolves to it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    // The host's camera app writes the photo where it was asked to and answers OK; a decoding of it runs to the end.
    private void answerCamera(Bitmap photo) throws Exception {
        // Builds the picker screen from the next started intent. On create it asks for a photo,
        // and that request is read back to learn where the photo must be written.
        Activity chose = Robolectric.buildActivity(ChoseActivity.class, next()).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(chose).getNextStartedActivityForResult();
        OutputStream os = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
        os.close();
        // Threads alive before the result is delivered are noted. Each thread started while
        // handling it is then joined for up to 20 seconds before the looper is idled.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        shadowOf(chose).receiveResult(camera.intent, Activity.RESULT_OK, null);
        for (Thread decoding : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(decoding)) {
                decoding.join(20000);
            }
        }
        idle();
    }

    // OK takes the crop screen's first frame: 80% of each side (256 of 320), centred.
    private void crop(boolean ok) {
        // The next started intent must target CutActivity. After the click, the screen is taken
        // through pause, stop and destroy.
        Intent cut = next();
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        ActivityController<CutActivity> screen = Robolectric.buildActivity(CutActivity.class, cut).setup();
        screen.get().findViewById(ok ? R.id.yyc_cut_ok : R.id.yyc_cut_cancel).performClick();
        screen.pause().stop().destroy();
        idle();
    }

    private void click(int id) {
        // Fails at once when no dialog is showing. Otherwise it clicks the view with that id in
        // the latest dialog and lets the looper run the effects.
        assertTrue(dialog().isShowing());
        dialog().findViewById(id).performClick();
        idle();
    }

    private void assertShared(File folder) {
        // A share must arrive as a chooser wrapping ACTION_SEND. Its stream URI must use the app's
        // fileprovider authority and name a file that exists in the given folder.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(new File(folder, uri.getLastPathSegment()).exists());
    }

    private File onlySaved() {
        // Requires the save folder to hold exactly one file and returns it. A missing folder makes
        // listFiles return null, so the length check throws.
        File[] files = new File(DataUtil.getSaveFolder(app)).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private View ball() {
        View found = null;
        // Walks the views held by the window manager's shadow and keeps the last YYFloatView in
        // the list, or null when there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof YYFloatView) {
                found = view;
            }
        }
        return found;
    }

    private String clipboard() {
        // The text of the primary clip's first item. This throws if nothing was copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Bitmap decode(File png) {
        return BitmapFactory.decodeFile(png.getAbsolutePath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Pops the next recorded started activity, or gives null when none is left. Each call
        // consumes one entry.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent awaitStart() throws Exception {
        // The one-element array lets the anonymous Callable hand back the first non-null intent it
        // pops.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = next()) != null;
            }
        });
        return started[0];
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms and idles the main looper between tries so posted work can land. It
        // fails with "timed out" after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }
}
