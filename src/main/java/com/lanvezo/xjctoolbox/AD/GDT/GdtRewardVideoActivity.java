/*
 * Loads one rewarded video ad from a randomly chosen slot as soon as the activity is created, and
 * shows it the moment the SDK reports the load. The activity is the ad's listener. Completion,
 * close and error callbacks all go through goToMainActivity. That method passes result(true, "")
 * to the static listener on ADSDK and finishes the page. The adLoaded flag gates showAD.
 */
package com.lanvezo.xjctoolbox.AD.GDT;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.LogUtil;
import com.lanvezo.xjctoolbox.Util.RandomUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

public class GdtRewardVideoActivity extends Activity implements RewardVideoADListener {

  private final static String TAG = GdtRewardVideoActivity.class.getSimpleName();

  private RewardVideoAD rewardVideoAD;
  private boolean adLoaded;// 广告加载成功
  private boolean videoCached;// 视频素材缓存成功，可在此时调用showAD

  /**
   * Wall-clock time in milliseconds of the last accepted goToMainActivity call. It starts at 0, so
   * the first call always passes the 1000 ms check.
   */
  private long lastTriggerTime = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ad_reward_gdt);
    // Loading starts with no user action; showing follows in onADLoad.
    loadAD();
  }

  private void showAD() {
    if (adLoaded && rewardVideoAD != null) {
      rewardVideoAD.showAD();// 展示广告
    } else {
      Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
    }
  }

  private void loadAD() {
    // A fresh ad object is built on every load, with this activity as both the context and the
    // listener, and both flags are reset before loadAD.
    rewardVideoAD = new RewardVideoAD(this, getPosID(), this,false);
    adLoaded = false;
    videoCached = false;
    rewardVideoAD.loadAD();
  }

  /**
   * 随机选取一个激励视频广告位
   */
  private String getPosID() {
    // Cases 1 to 4 are matched explicitly, and any other value falls to default. Each branch
    // stores the next slot number, with slot 5 wrapping to 1. For example, type 2 stores 3 and
    // returns ID2.
    int type= RandomUtil.getRandomNum(1,5);
    switch (type){
      case 1:
        ADSDK.setGDTRewardNum(MyApp.getContext(),2);
        LogUtil.d(TAG,"AD类型———————————Gdt激励1");
        return ADSDK.getG_REWARD_VIDEO_ID1(MyApp.getContext());
      case 2:
        ADSDK.setGDTRewardNum(MyApp.getContext(),3);
        LogUtil.d(TAG,"AD类型———————————Gdt激励2");
        return ADSDK.getG_REWARD_VIDEO_ID2(MyApp.getContext());
      case 3:
        ADSDK.setGDTRewardNum(MyApp.getContext(),4);
        LogUtil.d(TAG,"AD类型———————————Gdt激励3");
        return ADSDK.getG_REWARD_VIDEO_ID3(MyApp.getContext());
      case 4:
        ADSDK.setGDTRewardNum(MyApp.getContext(),5);
        LogUtil.d(TAG,"AD类型———————————Gdt激励4");
        return ADSDK.getG_REWARD_VIDEO_ID4(MyApp.getContext());
      default:
        ADSDK.setGDTRewardNum(MyApp.getContext(),1);
        LogUtil.d(TAG,"AD类型———————————Gdt激励5");
        return ADSDK.getG_REWARD_VIDEO_ID5(MyApp.getContext());
    }

  }

  @Override
  public void onADLoad() {
    adLoaded = true;
    // The ad is shown as soon as it loads, without waiting for onVideoCached.
    showAD();
  }
  @Override
  public void onVideoCached() {
    videoCached = true;
    Log.i(TAG, "onVideoCached");
  }
  @Override
  public void onADShow() {
    Log.i(TAG, "onADShow");
  }
  @Override
  public void onADExpose() {
    Log.i(TAG, "onADExpose");
  }
  @Override
  public void onADClick() {
    Log.i(TAG, "onADClick");
  }
  @Override
  public void onVideoComplete() {
    Log.i(TAG, "onVideoComplete");
    // Completion and close may both arrive, at any distance apart; goToMainActivity reports only
    // the first of them.
    goToMainActivity();
  }
  @Override
  public void onADClose() {
    Log.i(TAG, "onADClose");
    goToMainActivity();
  }
  @Override
  public void onError(AdError error) {
    String str = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
        error.getErrorCode(), error.getErrorMsg());
    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    Log.i(TAG, "onError, adError=" + str);
    // An error also ends in goToMainActivity, so the caller gets the same result(true, "") as
    // after a watched video, and the page closes.
    goToMainActivity();
  }

  /**
   * 回调广告结果并关闭页面，1秒内只触发一次
   */
  private void goToMainActivity() {
    long now=System.currentTimeMillis();
    // Drops calls within 1000 ms of the last accepted one, and any call once the page is closing,
    // e.g. a close at 9000 after the complete at 5000.
    if(now-lastTriggerTime<1000 || isFinishing()){
      return;
    }
    lastTriggerTime=now;
    // The listener is a static field shared through ADSDK; the null check lets the page still
    // finish when nobody is listening.
    if(ADSDK.mOnADResultListener!=null){
      ADSDK.mOnADResultListener.result(true,"");
    }
    finish();
  }


  @Override
  public void onReward(Map<String, Object> map) {

  }

}
