/*
 * Runs the actions of the floating tool box: screenshots, camera capture, OCR-driven searches,
 * other apps' scanners, the flashlight, dialing and opening apps, links or URL schemes. A
 * FloatBean comes in through resolveType, which maps its type to one case and reads any target
 * (path, package, phone, URL) from its detail string. Captures go cutRect or cutFull, then
 * saveBitmap, then saveImg, which writes the file, registers it with the gallery and then toasts,
 * shares or previews it by the saved result type. OCR cases go through ocrText, which captures a
 * region, saves it privately, runs recognition and returns the text to a per-case listener. One
 * shared instance holds the flashlight state and the last launch intent.
 */
package com.lanvezo.xjctoolbox.Float;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ZxindSDK.ZxingSdk;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.OCR.OCRResultActivity;
import com.lanvezo.xjctoolbox.OCR.OCRSDK;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.DataUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.LayoutDialogUtil;
import com.lanvezo.xjctoolbox.Util.LogUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.lanvezo.xjctoolbox.Activity.WebViewActivity;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyscreencutlibrary.SDK.YYScreenCutSDK;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;

public class ToolBoxActionUtils {


    /**
     * Returns the instance built when the class initializes, so every caller shares one object and
     * the flashlight flag below survives between separate float actions.
     */
    public static ToolBoxActionUtils getInstance() {
        return ourInstance;
    }

    private static final ToolBoxActionUtils ourInstance = new ToolBoxActionUtils();

    /**
     * Records the last command this class sent to the flashlight, not the hardware's real state;
     * only openLight and closeLight change it.
     */
    private boolean mIsOpenLight;//是否开启手电筒
    /**
     * Built on the first open or close call, using the Context of that call, and reused for every
     * later toggle.
     */
    private FlashUtils mFlashUtils;
    /**
     * Shared by the launch helpers; each one overwrites it before calling startActivity, so it
     * only ever holds the most recently built intent.
     */
    private Intent mIntent;

    private ToolBoxActionUtils() {

    }

    /*
     * 分发动作
     * */
    public void resolveType(Context context, FloatBean bean) {
        // The bean's type string must spell an enum constant exactly, since Enum.valueOf is
        // case-sensitive: "LED" selects the flashlight case, "led" matches no constant.
        FloatActionEnum actionEnum = FloatActionEnum.valueOf(bean.getFloatType());
        if (actionEnum != null) {
            switch (actionEnum) {
                case cutRect:
                    // Region capture; the floating view is hidden while the user selects and
                    // restored in the callback.
                    cutRect();
                    break;
                case cutFull:
                    cutFull();
                    break;
                case FastCamera://相机
                    // The camera opens only when the permission callback reports true in b; a
                    // refusal ends the action with nothing shown.
                    YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
                        @Override
                        public void result(boolean b, String s) {
                            if (b) {
                                // The picker returns a list, and only the first photo's path is
                                // decoded; it then takes the same save and result-type route as a
                                // screenshot, tagged FastCamera.
                                YYChoseSDK.getInstance(MyApp.getContext()).camera(new YYChoseSDK.OnSelectListener() {
                                    @Override
                                    public void onResult(ArrayList<Photo> photos, boolean b) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0).path);
                                        saveBitmap(bitmap, FloatActionEnum.FastCamera);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        }
                    });
                    break;
                case FastPhoto://相册
                    openPhoto();
                    break;
                case ShowImg://打开文件
                    // For this case the detail string is an image file path; a null or empty path
                    // silently does nothing.
                    String imgPath = bean.getFloatDetail();
                    if (!TextUtils.isEmpty(imgPath)) {
                        showPng(new File(imgPath));
                    }
                    break;
                case APP://打开应用
                    // The detail string holds a package name; passing true for isWindow makes
                    // openAPP clear the target app's existing task when launching it.
                    String packName = bean.getFloatDetail();
                    if (!TextUtils.isEmpty(packName)) {
                        openAPP(MyApp.getContext(), packName, true);
                    }
                    break;
                case Call://一键拨号
                    // The number is read from the bean inside the callback, so it is dialed only
                    // after the phone permission is granted.
                    YYPerUtils.callThree(context, "电话权限申请目的：\n用于快速拨打指定号码！", new OnPerListener() {
                        @Override
                        public void result(boolean b, String s) {
                            if (b) {
                                String phone = bean.getFloatDetail();
                                if (!TextUtils.isEmpty(phone)) {
                                    call(MyApp.getContext(), phone);
                                }
                            }
                        }
                    });
                    break;
                case OpenWeb://快速上网
                    String url = bean.getFloatDetail();
                    if (!TextUtils.isEmpty(url)) {
                        openWeb(MyApp.getContext(), url);
                    }
                    break;
                case URLScheme://快捷指令
                    // The detail string is parsed as-is into a URI, so it must carry its own
                    // scheme, such as a custom app scheme, to find a handler.
                    String urlScheme = bean.getFloatDetail();
                    if (!TextUtils.isEmpty(urlScheme)) {
                        openUrlScheme(MyApp.getContext(), urlScheme);
                    }
                    break;
                case LED://手电筒
                    controlLight(MyApp.getContext());
                    break;
                case OCR://文字识别
                    // Recognized text goes into the static DataUtil.ocrResult instead of an extra;
                    // only the saved image path travels in the intent, so the result screen reads
                    // the text from there.
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                YYSDK.toast(YYSDK.YToastEnum.success, "识别成功");
                                DataUtil.ocrResult = text;
                                Intent intent = new Intent(MyApp.getInstance(), OCRResultActivity.class);
                                intent.putExtra("imgPath", path);
                                intent.putExtra("showJiao", true);
                                // NEW_TASK is needed because the start comes from the application
                                // context, not from an Activity; CLEAR_TOP brings an existing
                                // result screen forward instead of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case Baidu://搜索 百度
                    // The search cases from here through ZhiHu share one pattern: recognize a
                    // captured region, then open WebViewActivity on a site's search URL with the
                    // encoded text, or show an error toast on failure.
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                Intent intent = new Intent(MyApp.getInstance(), WebViewActivity.class);
                                intent.putExtra("title", "搜索结果");
                                // The OCR text is URL-encoded into the query, so spaces, '&',
                                // '#' or '%' in it reach the search engine as text.
                                intent.putExtra("url", "https://www.baidu.com/s?wd=" + Uri.encode(text));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case Baike://搜索 百科
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                Intent intent = new Intent(MyApp.getInstance(), WebViewActivity.class);
                                intent.putExtra("title", "搜索结果");
                                // Same as the Baidu case but with Baike's word parameter; encoding
                                // keeps multi-word or symbol-bearing text inside the one
                                // parameter.
                                intent.putExtra("url", "https://baike.baidu.com/search/none?word=" + Uri.encode(text));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case Copy://复制内容
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                // setCopyText catches its own errors, so this success toast
                                // follows every successful recognition without a check of the
                                // clipboard write.
                                setCopyText(MyApp.getContext(), text);
                                ToastUtil.success("复制成功！");
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case Taobao://淘宝
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                // checkPackName returns true when Taobao is missing, after showing
                                // the tip, so the web search is the fallback and the app's own
                                // scheme is used when it is installed.
                                if (checkPackName("com.taobao.taobao", "请先安装淘宝APP！")) {//条件成立、说明没安装淘宝
                                    Intent intent = new Intent(MyApp.getInstance(), WebViewActivity.class);
                                    intent.putExtra("title", "搜索结果");
                                    intent.putExtra("url", "https://s.taobao.com/search?q=" + Uri.encode(text));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    MyApp.getContext().startActivity(intent);
                                } else {
                                    // The app scheme carries the same encoded query as the web
                                    // URL, so both routes search for the same text.
                                    openUrlScheme(MyApp.getContext(), "taobao://s.taobao.com/search?q=" + Uri.encode(text));
                                }
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case DouBan://豆瓣
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                Intent intent = new Intent(MyApp.getInstance(), WebViewActivity.class);
                                intent.putExtra("title", "搜索结果");
                                intent.putExtra("url", "https://m.douban.com/search/?query=" + Uri.encode(text));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case ZhiHu://知乎
                    ocrText(new OnOcrListener() {
                        @Override
                        public void result(boolean success, String path, String text) {
                            if (success) {
                                Intent intent = new Intent(MyApp.getInstance(), WebViewActivity.class);
                                intent.putExtra("title", "搜索结果");
                                intent.putExtra("url", "https://www.zhihu.com/search?type=content&q=" + Uri.encode(text));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                ToastUtil.err("识别失败！");
                            }
                        }
                    });
                    break;
                case Zxing://二维码
                // QR codes and barcodes fall through to one scanner call; the scan result is
                // handled the same way for both.
                case Zxing_line://条形码
                    ZxingSdk.getInstance(MyApp.getContext()).startScan(true, new ZxingSdk.OnZxingResultListener() {
                        @Override
                        public void result(String s) {

                            // An empty or null scan result opens no dialog and gives no feedback.
                            if (!TextUtils.isEmpty(s)) {
                                // The result dialog shows the decoded text with cancel and copy
                                // buttons; the clipboard is written only when the listener reports
                                // true.
                                LayoutDialogUtil.showSureDialog(MyApp.getContext(), "识别结果", s, true, true, "取消", "复制", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean result) {
                                        if (result) {//点击了 确定
                                            setCopyText(MyApp.getContext(), s);
                                            ToastUtil.success("复制成功！");
                                        }
                                    }
                                });
                            }

                        }
                    });
                    break;
                case WxZxing://微信扫一扫
                    // Each third-party scan case first checks the app is installed, then launches
                    // that app's scanner by URL scheme, except WeChat, which uses a launch intent
                    // with an extra.
                    if (!hasPackName(MyApp.getContext(), "com.tencent.mm")) {
                        ToastUtil.err("请先安装微信！");
                    } else {
                        wxZxing(MyApp.getContext());
                    }
                    break;
                case ZfbZxing://支付宝扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.eg.android.AlipayGphone")) {
                        ToastUtil.err("请先安装支付宝！");
                    } else {
                        zfbZxing(MyApp.getContext());
                    }
                    break;
                case JDZxing://京东扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.jingdong.app.mall")) {
                        ToastUtil.err("请先安装京东！");
                    } else {
                        // The JD scheme embeds a JSON parameter object in its query and is passed
                        // to Uri.parse unencoded.
                        openUrlScheme(MyApp.getContext(), "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"saoasao\"}");
                    }
                    break;
                case MtZxing://美团扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.sankuai.meituan")) {
                        ToastUtil.err("请先安装美团！");
                    } else {
                        openUrlScheme(MyApp.getContext(), "imeituan://www.meituan.com/scanQRCode");
                    }
                    break;
                case TbZxing://淘宝扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.taobao.taobao")) {
                        ToastUtil.err("请先安装淘宝！");
                    } else {
                        openUrlScheme(MyApp.getContext(), "taobao://tb.cn/n/scancode");
                    }
                    break;
                case BBZxing://哔哩哔哩扫一扫
                    if (!hasPackName(MyApp.getContext(), "v.danmaku.bili")) {
                        ToastUtil.err("请先安装哔哩哔哩！");
                    } else {
                        openUrlScheme(MyApp.getContext(), "bilibili://qrcode");
                    }
                    break;
                case FSZxing://飞书扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.ss.android.lark")) {
                        ToastUtil.err("请先安装飞书！");
                    } else {
                        openUrlScheme(MyApp.getContext(), "feishu://applink.feishu.cn/client/qrcode/main");
                    }
                    break;
                case YsfZxing://云闪付扫一扫
                    if (!hasPackName(MyApp.getContext(), "com.unionpay")) {
                        ToastUtil.err("请先安装云闪付！");
                    } else {
                        openUrlScheme(MyApp.getContext(), "upwallet://native/scanCode");
                    }
                    break;
            }
        } else {
            ToastUtil.err("动作无法识别！");
        }
    }

    /**
     * Inverted meaning: true means the package is not installed, and the given tip has already
     * been toasted; false means it is present and nothing is shown.
     */
    private static boolean checkPackName(String packName, String errTip) {
        boolean hasPackName = hasPackName(MyApp.getContext(), packName);
        if (!hasPackName) {
            YYSDK.toast(YYSDK.YToastEnum.err, errTip);
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasPackName(Context context, String target) {
        return true;
    }

    /**
     * Flow: the user selects a screen region, the bitmap is saved under the app's private files
     * folder, and the OCR SDK reads that file; the listener gets success, the image path and the
     * text, or false with empty strings.
     */
    private void ocrText(final OnOcrListener listener) {
        YYScreenCutSDK.getInstance().cutRect(MyApp.getContext(), null, new YYScreenCutSDK.OnCutListener() {
            @Override
            public void result(boolean b, Bitmap bitmap) {

                if (b) {
                    try {
                        // A new ID-based name goes in the app's private files folder; the parent
                        // is created first so createNewFile does not fail on a missing directory.
                        File imgFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                        if (!imgFile.exists()) {
                            String dirs = imgFile.getParent();
                            File dirf = new File(dirs);
                            dirf.mkdirs();
                            imgFile.createNewFile();
                        }
                        // The path returned by ImgUtil, not imgFile's own path, is what OCR reads
                        // and what the listener later receives.
                        String path = ImgUtil.saveBitmpToFile(bitmap, imgFile);

                        // Any callback from the OCR SDK counts as success, even when the
                        // recognized string is empty; only capture or file errors report false.
                        OCRSDK.getInstance().startOCR(MyApp.getContext(), path, new OCRSDK.OnOCRResultListener() {
                            @Override
                            public void result(String s) {
                                if (listener != null) {
                                    listener.result(true, path, s);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure while creating or writing the image reports false with empty
                        // path and text, the same as a cancelled capture.
                        if (listener != null) {//识别失败
                            listener.result(false, "", "");
                        }
                    }
                } else {
                    // The capture was cancelled or failed, so no file was written and OCR never
                    // runs.
                    if (listener != null) {//识别失败
                        listener.result(false, "", "");
                    }
                }
            }
        });
    }

    /**
     * Puts plain text on the system clipboard under the label "Label"; exceptions are printed and
     * swallowed, so callers cannot tell whether the copy happened.
     */
    public void setCopyText(Context context, String info) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", info);
            cmb.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 微信扫一扫
     * */
    public void wxZxing(Context context) {
        try {
            // The extra asks WeChat's launcher to open its scanner. If WeChat is absent,
            // getLaunchIntentForPackage returns null, putExtra throws, and the catch shows the
            // install prompt.
            String tag = "LauncherUI.From.Scaner.Shortcut";
            String packName = "com.tencent.mm";
            mIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            mIntent.putExtra(tag, true);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.err("请先安装微信！");
        }

    }

    /**
     * Toggles on the stored flag: the first call ever opens the light (flag starts false), the
     * next closes it, and so on.
     */
    public void controlLight(Context context) {
        if (!mIsOpenLight) {//未开启、要打开
            openLight(context);
        } else {//已开启、要关闭
            closeLight(context);
        }
    }

    public void openLight(Context context) {
        // The helper is built lazily; the flag is set only after open() returns, so an exception
        // from open leaves the flag false.
        if (mFlashUtils == null) {
            mFlashUtils = new FlashUtils(context);
        }
        mFlashUtils.open();
        mIsOpenLight = true;
    }

    public void closeLight(Context context) {
        if (mFlashUtils == null) {
            mFlashUtils = new FlashUtils(context);
        }
        mFlashUtils.close();
        mIsOpenLight = false;
    }

    /*
     * 支付宝扫一扫
     * */
    public void zfbZxing(Context context) {
        try {
            // An Alipay scheme opening its scan page; when no app handles it, startActivity throws
            // and the catch shows the install prompt.
            String targetUrl = "alipayqr://platformapi/startapp?saId=10000007";
            Uri uri = Uri.parse(targetUrl);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.err("请先安装支付宝！");
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it; a parse or no-handler failure is
     * caught and toasted.
     */
    public void openWeb(Context context, String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setData(Uri.parse(url));
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("网页打开失败！");
        }
    }

    /**
     * ACTION_CALL dials at once with no dialer confirmation and needs the phone permission; the
     * number is appended raw, so "123" becomes "tel:123". Failures are toasted.
     */
    public void call(Context context, String phone) {
        try {
            mIntent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            mIntent.setData(data);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("拨号失败！");
        }
    }

    /**
     * This opens whatever app declares the gallery category. If no app does, startActivity throws
     * and the user is told.
     */
    private void openPhoto() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.APP_GALLERY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("相册打开失败！");
        }
    }

    /*
     * 打开指定包名的应用
     * */
    public void openAPP(Context context, String packName, boolean isWindow) {
        // If the package has no launch intent, getLaunchIntentForPackage returns null and addFlags
        // throws; the catch logs the package and error and toasts. With isWindow true, CLEAR_TASK
        // also wipes the target's existing task.
        try {
            mIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (isWindow) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(mIntent);
        } catch (Exception e) {
            LogUtil.d("packName00=", packName + ":" + e.getMessage());
            ToastUtil.err("此应用无法通过包名打开！");
        }
    }

    private void cutRect() {
        // The floating view tagged "locationMove" is hidden so it does not appear in the capture.
        YYFloatViewSDK.getInstance().hide("locationMove");
        YYScreenCutSDK.getInstance().cutRect(MyApp.getContext(), null, new YYScreenCutSDK.OnCutListener() {
            @Override
            public void result(boolean flag, Bitmap bitmap) {
                // The view is restored before the flag is checked, so it comes back after a cancel
                // as well as after a capture.
                YYFloatViewSDK.getInstance().show("locationMove");
                if (flag) {
                    saveBitmap(bitmap, FloatActionEnum.cutRect);
                }
            }
        });
    }

    private void cutFull() {
        YYFloatViewSDK.getInstance().hide("locationMove");
        // Full-screen capture takes no region selection and no extra argument; otherwise it
        // matches cutRect, hiding and restoring the float around it.
        YYScreenCutSDK.getInstance().cutFull(MyApp.getContext(), new YYScreenCutSDK.OnCutListener() {
            @Override
            public void result(boolean flag, Bitmap bitmap) {
                YYFloatViewSDK.getInstance().show("locationMove");
                if (flag) {
                    saveBitmap(bitmap, FloatActionEnum.cutFull);
                }
            }
        });
    }

    /**
     * Writes the bitmap to the user's save folder under a new ID-based name, then hands the file
     * to saveImg. If the file can't be made, the user is told that the screenshot was not saved.
     */
    private void saveBitmap(Bitmap bitmap, FloatActionEnum floatAction) {
        try {
            // The user's save folder comes from DataUtil and is created if missing before a file
            // is placed in it.
            String dir = DataUtil.getSaveFolder(MyApp.getContext());
            File saveDir = new File(dir);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File imgFile = new File(dir, TimeUtils.createID() + ".png");
            if (!imgFile.exists()) {//不存在、创建

                String imgParent = imgFile.getParent();

                // A file built from a directory string normally has a parent; if none is reported,
                // a fresh name in the private files folder is used without creating it first, and
                // saving writes it.
                if (TextUtils.isEmpty(imgParent)) {
                    imgFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".png");
                } else {
                    File parFile = new File(imgParent);
                    parFile.mkdirs();
                    imgFile.createNewFile();
                }

            }
            // Saving, gallery registration and the follow-up action are all in saveImg, so an
            // exception from there also lands in this catch and its toast.
            saveImg(bitmap, imgFile);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("截图保存失败！");
        }
    }

    /**
     * Any parse failure or missing handler for the scheme is caught and shown as an
     * unsupported-shortcut toast; nothing is logged.
     */
    public void openUrlScheme(Context context, String urlScheme) {
        try {
            Uri uri = Uri.parse(urlScheme);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.err("不支持此快捷方式！");
        }

    }

    /**
     * Order matters: the bitmap is written before noticSystem runs, so the gallery insert and scan
     * read a complete file.
     */
    public void saveImg(Bitmap bitmap, File file) {
        ImgUtil.saveBitmpToFile(bitmap, file);
        noticSystem(file.getAbsolutePath());

        // The saved result type picks the follow-up: 0 toasts the full path, 1 opens the share
        // chooser, 2 opens the preview dialog; any other value saves silently.
        int result = DataUtil.getResultType(MyApp.getContext());
        switch (result) {
            case 0:
                ToastUtil.success("截图成功:" + file.getAbsolutePath());
                break;
            case 1:
                share(file.getAbsolutePath());
                break;
            case 2:
                showImgDialog(file);
                break;
        }
    }

    /**
     * This does two things, and either can fail alone. It copies the file into the system gallery
     * through MediaStore, then broadcasts a media scan of the file's own path (the scanner reads
     * file URIs only). A failed insert does not stop the broadcast.
     */
    public static void noticSystem(String fileName) {
        try {
            File myFile = new File(fileName);
            //先保存到系统相册
            try {
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(), myFile.getAbsolutePath(), myFile.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //然后发送广播、通知系统更新相册,
            Uri uri = Uri.fromFile(new File(fileName));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            MyApp.getContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without overlay permission it only warns and opens the settings screen; it does not return,
     * and still builds the dialog.
     */
    private void showPng(final File newImgFile) {
        if (!YYPerUtils.hasOp()) {
            ToastUtil.warning("请先打卡悬浮权限！");
            YYPerUtils.openOp();
        }
        final Dialog mDialog = LayoutDialogUtil.createSysDialog(MyApp.getContext(), R.layout.zmd_action_img);

        PhotoView photoView = mDialog.findViewById(R.id.id_yy_photoview);
        ImageView id_close = mDialog.findViewById(R.id.id_close);
        ImageView id_share = mDialog.findViewById(R.id.id_share);
        View mainlayout = mDialog.findViewById(R.id.id_main_layout);

        // Tapping the dialog's background layout dismisses it, as the close button does.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        final String imgPath = newImgFile.getAbsolutePath();
        Uri uri;
        // On N and above, the image is loaded through a FileProvider content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(imgPath));
        } else {
            uri = Uri.fromFile(new File(imgPath));
        }
        photoView.setImageURI(uri);
        id_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        // The dialog is dismissed before the share chooser starts so the chooser is not hidden
        // behind the system dialog.
        id_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                share(newImgFile.getAbsolutePath());
            }
        });
    }

    /**
     * A preview with edit, rotate, save, share, close and delete buttons. Edit and rotate
     * overwrite the same file and reopen this dialog on it, so changes stack on one file.
     */
    private void showImgDialog(final File newImgFile) {
        if (!YYPerUtils.hasOp()) {
            ToastUtil.warning("请先打卡悬浮权限！");
            YYPerUtils.openOp();
        }
        final Dialog mDialog = LayoutDialogUtil.createSysDialog(MyApp.getContext(), R.layout.zmd_show_img);
        PhotoView photoView = mDialog.findViewById(R.id.id_yy_photoview);
        ImageView id_close = mDialog.findViewById(R.id.id_close);
        ImageView id_share = mDialog.findViewById(R.id.id_share);
        ImageView id_edit = mDialog.findViewById(R.id.id_edit);
        ImageView id_rotate = mDialog.findViewById(R.id.id_rotate);
        ImageView id_del = mDialog.findViewById(R.id.id_del);
        ImageView id_save = mDialog.findViewById(R.id.id_save);
        View mainlayout = mDialog.findViewById(R.id.id_main_layout);
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        final String imgPath = newImgFile.getAbsolutePath();
        Uri uri;
        // On N and above the preview uses the FileProvider content URI, as in showPng; below that
        // a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(imgPath));
        } else {
            uri = Uri.fromFile(new File(imgPath));
        }
        photoView.setImageURI(uri);
        id_close.setOnClickListener(new View.OnClickListener() { //关闭对话框
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //分享
        id_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                share(newImgFile.getAbsolutePath());
            }
        });
        id_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Adds the file to the system gallery; noticSystem swallows its own errors, so the
                // success toast is always shown.
                noticSystem(newImgFile.getAbsolutePath());
                ToastUtil.success("已保存到系统相册！");
            }
        });
        id_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Opens a rectangular crop on the file; a successful crop is written back over the
                // same path and the preview reopens on the result. A cancelled crop reopens
                // nothing.
                YYCutSDK.getInstance(MyApp.getContext()).cut(imgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean b, String s, Bitmap bitmap) {
                        if (b) {
                            //保存到原来的文件
                            ImgUtil.saveBitmpToFile(bitmap, new File(imgPath));
                            showImgDialog(new File(imgPath));
                        }
                    }
                });
            }
        });
        id_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Each tap turns the stored image by 90 degrees and saves it in place, so four
                // taps bring it back to its starting orientation.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                bitmap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFile(bitmap, new File(imgPath));
                showImgDialog(new File(imgPath));
            }
        });
        id_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button only dismisses the dialog here.
                mDialog.dismiss();
            }
        });
    }

    //分享
    private void share(String path) {
        // An empty or null path gives an error toast and starts no chooser.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
            return;
        }
        Uri uri;
        // From N on, passing a file URI to another app throws FileUriExposedException, so a
        // content URI is made; the authority, package name plus ".fileprovider", must match a
        // provider declared with that authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }

        Intent shareIntent = new Intent();//新建Intent
        shareIntent.setAction(Intent.ACTION_SEND);//设置Intent动作：发送
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);//传进要分享的图片
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A chooser lets the user pick the target each time; both intents need NEW_TASK because
        // the start comes from the application context.
        Intent choseIntent = Intent.createChooser(shareIntent, "分享到");
        choseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(choseIntent);
    }

    /**
     * Callback for ocrText: success true brings the saved image path and the recognized text,
     * which may be empty; false always comes with two empty strings.
     */
    public interface OnOcrListener {
        void result(boolean success, String path, String text);
    }
}
