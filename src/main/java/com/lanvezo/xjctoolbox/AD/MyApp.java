/*
 * Application subclass that loads the native OpenCV library when the class is loaded. It keeps the
 * application context and instance in static fields for other classes. On create it starts the pay
 * SDK and registers with EventBus. Other callers must run init() for the remaining SDK, database
 * and HTTP setup, and initAD() for ads. It also tracks activities for exit(), builds the floating
 * ball from stored settings, saves scanned bitmaps to history, and opens MainActivityHW on a
 * ShowMainActivity event.
 */
package com.lanvezo.xjctoolbox.AD;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.Bean.HistoryBean;
import com.lanvezo.xjctoolbox.Bean.HistoryBeanSqlUtil;
import com.lanvezo.xjctoolbox.Float.ToolBoxActionUtils;
import com.lanvezo.xjctoolbox.HW.MainActivityHW;
import com.lanvezo.xjctoolbox.OCR.OCRSDK;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.DataUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.LayoutDialogUtil;
import com.lanvezo.xjctoolbox.Util.LogUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.lanvezo.xjctoolbox.wxapi.PhoneUtil;
import com.lanvezo.xjctoolbox.wxapi.YYPaySDK;
import com.brabevel.yyhttplibrary.Core.YYHttpSDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyscreencutlibrary.ShowMainActivity;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.scan.SDK.YYScanSDK;

public class MyApp extends Application {

    private static final String TAG = "MyApp";

    static{
        // Runs before any instance exists. Reading mOpenCvLibrary before its declaration works
        // because it is a static final String constant, which is inlined at compile time. If the
        // library cannot be loaded, System.loadLibrary throws an UnsatisfiedLinkError and class
        // initialization fails.
        System.loadLibrary(MyApp.mOpenCvLibrary); // 加载库
    }

    /**
     * Filled by addActivity and walked by exit to finish every registered activity.
     */
    private List<Activity> activityList = new LinkedList<>();
    private static final String mOpenCvLibrary="opencv_java3";
    /**
     * Guards the YYSDK and YYPerUtils setup so repeated init() calls run it once. The try block
     * below runs on every call.
     */
    private boolean mHasSet;
    private Dialog mBottomDialog;
    private Intent mIntent;
    private long exitTime = 0;
    /**
     * Screen size in pixels, set by setWidthAndHeight inside init(). Both stay 0 until init() has
     * run.
     */
    public static int mHeight;
    public static int mWidth;
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context mContext;
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the SDK setup below, which calls getContext(), sees a non-null
        // context.
        instance=this;
        mContext = getApplicationContext();

        YYPaySDK.getInstance().init(getContext());//初始化微信支付
        // Registration lets onMessageEvent receive ShowMainActivity events.
        EventBus.getDefault().register(this);

    }

    public void init() {
        if(!mHasSet) {
            mHasSet=true;
            YYSDK.getInstance().init(this);
            YYPerUtils.initContext(this);
        }

        // A throw from any step skips the steps after it. For example, if OCR init fails, both
        // database helpers and the HTTP setup are skipped, and the exception is only printed.
        try{
            resolveProvideFile();
            setWidthAndHeight();
            OCRSDK.getInstance().init();
            FloatBeanSqlUtil.getInstance().initDbHelp(getContext());//悬浮球
            HistoryBeanSqlUtil.getInstance().initDbHelp(getContext());//拍照扫描
            YYHttpSDK.getInstance().init(getContext(),ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));//版本更新
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void initAD(){
        try{
            ADSDK.getInstance().init(getContext());
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * 解决File URI 相关问题
     */
    private void resolveProvideFile(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    //获取屏幕宽度、高度
    private void setWidthAndHeight() {
        //获取屏幕高度，宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getHeight and getWidth return the size in pixels.
        mHeight = display.getHeight();
        mWidth = display.getWidth();
        LogUtil.d(TAG, "width:" + mWidth);
        LogUtil.d(TAG, "height:" + mHeight);
    }

    /**
     * 单例模式中获取唯一的MyApp
     */
    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 干掉所有的Activity
     */
    public void exit() {
        try{
            // Each registered activity is finished before System.exit(0) ends the process. A
            // failure while finishing is printed and skips the exit.
            for (Activity activity : activityList) {
                activity.finish();
            }
            System.exit(0);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    //悬浮球
    public void showFloatView(){
        try{
            // Removes any ball with the same tag first, so repeated calls keep a single ball.
            // Because the build sits in finally, it runs even if destroy throws.
            YYFloatViewSDK.getInstance().destroy("locationMove");
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            int X = DataUtil.getlocation(getContext(), "X");
            int Y = DataUtil.getlocation(getContext(), "Y");
            int size = DataUtil.getSize(getContext());
            int alpha=DataUtil.getAlpha(getContext());
            //布局
            ImageView mIvContent = new ImageView(getContext());
            mIvContent.setImageResource(R.drawable.zac_logo);
            // ImageView.setAlpha(int) takes 0 to 255.
            mIvContent.setAlpha(alpha);
            //类型
            YYFloatView.FloatType type;
            int ballType=DataUtil.getBallType(getContext());
            // Stored values 0, 1 and 2 map to Move, Stop and Slid, and any other value falls back
            // to Move.
            switch (ballType){
                case 0:
                    type= YYFloatView.FloatType.Move;
                    break;
                case 1:
                    type= YYFloatView.FloatType.Stop;
                    break;
                case 2:
                    type= YYFloatView.FloatType.Slid;
                    break;
                default:
                    type= YYFloatView.FloatType.Move;
                    break;
            }
            // While getFirstData is true, the ball is forced to Stop whatever type is stored.
            if(DataUtil.getFirstData(getContext())){
                type= YYFloatView.FloatType.Stop;
            }
            YYFloatViewSDK.getInstance().getBulider(getContext())
                    .setTag("locationMove")//只显示一个：必要
                    .setStartX(X)
                    .setStartY(Y)
                    .setWidth(size)
                    .setHeight(size)
                    .setFloatType(type)//类型
                    .setView(mIvContent)
                    .setShowDuration(-1) // 展示总时长
                    .setOnMoveListener(new YYFloatView.OnMoveListener() { // 移动后保存位置
                        @Override
                        public void onMove(int mX, int mY) {
                            // Saves the position on every move, so the next showFloatView starts
                            // where the ball was left.
                            DataUtil.setlocation(getContext(),mX,"X");
                            DataUtil.setlocation(getContext(),mY,"Y");
                        }
                    })
                    .setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                        @Override
                        public void onClick(String key, View view) {
                            LayoutDialogUtil.showDefineFloat(getContext());
                        }
                    })
                    .build();
        }

    }

    /**
     * 保存扫描图片到历史记录
     * @param list 图片列表
     */
    private void resolveBitmapList(List<Bitmap> list) {
        // A single image is filtered by the scan SDK before it is saved. Several images are saved
        // unfiltered. An empty list takes the else branch, showing and hiding the dialog, saving
        // nothing, and still opening the main page.
        if (list.size() == 1) {
            final String imgPath= ImgUtil.saveBitmpToAPPFilePng(list.get(0),"temp");
            LogUtil.d(TAG,"imgPathFilter="+imgPath);
            YYScanSDK.getInstance().filterImage(getContext(), imgPath, new YYScanSDK.OnBitmapListResultListener() {
                @Override
                public void result(boolean success, List<Bitmap> bitmapList) {
                    LogUtil.d(TAG,"imgPathFilter="+success+":"+bitmapList.size());
                    // On failure nothing is saved and the main page is not opened.
                    if (success) {
                        final String imgPath = ImgUtil.saveBitmpToAPPFilePng(bitmapList.get(0), TimeUtils.createID());
                        ToolBoxActionUtils.noticSystem(imgPath);
                        LogUtil.d(TAG,"imgPathFilter="+imgPath);
                        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgPath, TimeUtils.getCurrentTime()));
                        jumMain();
                    }
                }
            });
        } else {
            LoadingDialog.show(getContext(), LoadingDialog.DialogType.CENTER, false, "保存中……");
            for (int i = 0; i < list.size(); i++) {
                // The index suffix keeps names in one batch distinct, for example id_0 and id_1.
                String imgPath = ImgUtil.saveBitmpToAPPFilePng(list.get(i), TimeUtils.createID() + "_" + i);
                ToolBoxActionUtils.noticSystem(imgPath);
                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgPath, TimeUtils.getCurrentTime()));
            }
            LoadingDialog.hidden();
            jumMain();
        }

    }

    /**
     * 跳转主页
     */
    private void jumMain() {
        mIntent = new Intent(getContext(), MainActivityHW.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(mIntent);
    }

    /**
     * MAIN mode delivers the event on the main thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowMainActivity event){
        try{
            mIntent = new Intent(getContext(), MainActivityHW.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
