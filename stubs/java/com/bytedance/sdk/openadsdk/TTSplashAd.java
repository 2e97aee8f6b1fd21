// Stand-in for the splash ad service's ad: a plain local view ("广告") with a 3 s countdown and a skip button.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;

public class TTSplashAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mView;
    private final TextView mSkip;
    private AdInteractionListener mListener;
    private int mLeft = 3;

    TTSplashAd(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.ad_splash, null);
        mSkip = mView.findViewById(R.id.ad_skip);
        mSkip.setText("跳过 " + mLeft);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, getInteractionType());
                }
            }
        });
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                if (mListener != null) {
                    mListener.onAdSkip();
                }
            }
        });
        // Shown once on screen (posted: the host sets its listener right after adding the view); off screen stops it.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.post(mShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stop();
            }
        });
    }

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdShow(mView, getInteractionType());
            }
            mHandler.postDelayed(mTick, 1000);
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft > 0) {
                mSkip.setText("跳过 " + mLeft);
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onAdTimeOver();
            }
        }
    };

    private void stop() {
        mHandler.removeCallbacks(mShow);
        mHandler.removeCallbacks(mTick);
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    // A plain ad: opens nothing, downloads nothing.
    public int getInteractionType() {
        return 0;
    }

    // Never a download ad (see getInteractionType), so there is nothing to report to the listener.
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
