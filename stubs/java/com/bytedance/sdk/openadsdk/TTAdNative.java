// Stand-in for the splash ad service's loader: "loads" a plain local splash ad on the main thread, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(slot.getCodeId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(40006, "广告位ID为空");
                }
            });
            return;
        }
        final Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                listener.onTimeout();
            }
        };
        // Positive timeouts are cancelled by the load, so a set code id always loads; the real
        // service can fail or time out.
        handler.postDelayed(onTimeout, timeout);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(onTimeout);
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
