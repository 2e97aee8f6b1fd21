/*
 * Shows a full-screen splash ad from the ad SDK, then closes itself. onCreate sets up a container
 * and requests one ad with a 5000 ms timeout. The load callbacks either place the ad's view in the
 * container or leave at once. The exit paths (load error, timeout, missing view, skip, countdown
 * end, or resuming after the screen was stopped) all go through goToMainActivity, which reports to
 * ADSDK's listener and finishes. The mForceGoMain flag, set in onStop and read in onResume, ties
 * the lifecycle to that same exit.
 */
package com.lanvezo.xjctoolbox.AD;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.LogUtil;

public class TouTiaoSplashActivity extends Activity {

    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;
    /**
     * Load timeout in milliseconds, passed as the last argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 5000;
    private static final String TAG = "TouTiaoSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zm_ac_splash_toutiao);

        mSplashContainer = findViewById(R.id.splash_container);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The request starts here, so the ad callbacks can arrive at any time after onCreate
        // returns.
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            // The flag is false on the first resume and true only after onStop, for example when
            // the user opened the ad's target and came back, so the splash is not shown a second
            // time.
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set after the first stop so that the next onResume leaves instead of showing the ad
        // again.
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSplashID()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //负载广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // Only the SDK's message is logged; the error code is ignored, and the user moves
                // on either way.
                showLog(message);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                showLog("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns here before the container is filled or any listener is
                // attached.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null && mSplashContainer != null && !TouTiaoSplashActivity.this.isFinishing()) {
                    // Clearing first keeps exactly one splash view in the container.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    // With no view, a null container or an activity already finishing, the splash
                    // leaves at once, though the listeners below are still attached to the ad.
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        showLog("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showLog("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        showLog("开屏广告跳过");
                        // Skip and countdown end take the same exit as a load failure.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        showLog("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // Download callbacks are wired only when the ad's interaction type is a download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so "downloading" is logged once rather than on every
                        // progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showLog("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showLog("下载暂停...");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showLog("下载失败...");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showLog("下载完成...");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showLog("安装完成...");

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        if (ADSDK.mOnADResultListener != null) {
            // Always reports true with an empty message, whether the ad showed, failed or timed
            // out.
            ADSDK.mOnADResultListener.result(true, "");
        }
        // The ad view is removed from the container before the activity finishes.
        mSplashContainer.removeAllViews();
        //用完了及时finish
        TouTiaoSplashActivity.this.finish();
    }

    /**
     * Writes the ad's progress to the log. No toast is shown.
     */
    private void showLog(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static String getSplashID() {
        LogUtil.d(TAG, "AD类型———————————TT开屏");
        // Reads the ad slot ID through ADSDK using the application context rather than this
        // activity.
        return ADSDK.getT_SPLASH_ID(MyApp.getContext());
    }

}
