// Stand-in for the reward video ad service: a plain local full-screen "video" (3 s countdown) in a dialog, no network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private Dialog mDialog;
    private int mLeft;

    // volumeOn: the plain ad plays no sound.
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onError(new AdError(5004, "广告位ID为空"));
                    return;
                }
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public void showAD() {
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.ad_reward_video);
        mDialog.setCancelable(false);
        final TextView time = mDialog.findViewById(R.id.ad_countdown);
        mDialog.findViewById(R.id.ad_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClick();
            }
        });
        mDialog.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                mDialog.dismiss();
                mListener.onADClose();
            }
        });
        mLeft = 3;
        time.setText(mLeft + " 秒");
        mDialog.show();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADShow();
                mListener.onADExpose();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (--mLeft > 0) {
                            time.setText(mLeft + " 秒");
                            mHandler.postDelayed(this, 1000);
                            return;
                        }
                        time.setText("奖励已发放");
                        // The reward map is always empty in this stub, whereas the reward video
                        // service's own ad passes reward details, such as a transaction id, in it.
                        mListener.onReward(new HashMap<String, Object>());
                        mListener.onVideoComplete();
                        // The host left on completion: nobody is there to close the ad.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            mDialog.dismiss();
                        }
                    }
                }, 1000);
            }
        });
    }
}
