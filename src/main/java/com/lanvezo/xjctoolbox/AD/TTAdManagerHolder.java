package com.lanvezo.xjctoolbox.AD;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the splash ad service's manager, made once by init.
 */
public class TTAdManagerHolder {

    private static TTAdManager sManager;

    public static TTAdManager get() {
        return sManager;
    }

    // The plain stand-in needs no app id or config.
    public static void init(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
    }
}
