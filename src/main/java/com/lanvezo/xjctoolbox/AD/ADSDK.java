/*
 * Keeps the site and account host, hands out ad slot ids and starts the splash or reward-video ad
 * screen. Each slot id is read from the private "ad_sdk" preferences, with a string resource as
 * the fallback, so a stored value overrides the shipped one. showAD wraps the caller's listener
 * and keeps it only in the static mOnADResultListener before starting the screen, and each call
 * replaces the previous wrapper. init refreshes HOST from the given context and sets up the
 * TTAdManagerHolder manager, so it belongs before the first ad.
 */
package com.lanvezo.xjctoolbox.AD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvezo.xjctoolbox.AD.GDT.GdtRewardVideoActivity;
import com.lanvezo.xjctoolbox.R;

/**
 * Ad entry: the site/account host, ad slot ids, and showing a splash or reward video ad.
 */
public class ADSDK {

    // Base URL of the site pages and the account service: the string resource ad_host.
    public static String HOST = MyApp.getContext() == null ? "" : MyApp.getContext().getString(R.string.ad_host);
    public static String nowCheckVersion = "HW_1.0.0";
    public static boolean mIsGDT = false;
    /**
     * Reset by every showAD call; when it is forwarded, only the flag reaches the
     * OnADFinishListener and msg is dropped.
     */
    public static OnADResultListener mOnADResultListener;

    /**
     * Created eagerly when the class loads, so every getInstance call returns this one object.
     */
    private static final ADSDK instance = new ADSDK();

    public static ADSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Replaces the HOST value set at class load, which is empty if MyApp had no context at
        // that point.
        HOST = context.getString(R.string.ad_host);
        TTAdManagerHolder.init(context);
    }

    public void showAD(Context context, boolean isSplash, final OnADFinishListener listener) {
        mOnADResultListener = new OnADResultListener() {
            @Override
            public void result(boolean flag, String msg) {
                if (listener != null) {
                    listener.result(flag);
                }
            }
        };
        // isSplash true opens the splash ad; false opens the GDT reward video.
        Intent intent = new Intent(context, isSplash ? TouTiaoSplashActivity.class : GdtRewardVideoActivity.class);
        // A context that is not an Activity, such as the application, has no task to start into,
        // and Android requires FLAG_ACTIVITY_NEW_TASK there or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getT_SPLASH_ID(Context context) {
        return getID(context, "T_SPLASH_ID", R.string.ad_t_splash_id);
    }

    public static String getG_REWARD_VIDEO_ID1(Context context) {
        return getID(context, "G_REWARD_VIDEO_ID1", R.string.ad_g_reward_id1);
    }

    public static String getG_REWARD_VIDEO_ID2(Context context) {
        return getID(context, "G_REWARD_VIDEO_ID2", R.string.ad_g_reward_id2);
    }

    public static String getG_REWARD_VIDEO_ID3(Context context) {
        return getID(context, "G_REWARD_VIDEO_ID3", R.string.ad_g_reward_id3);
    }

    public static String getG_REWARD_VIDEO_ID4(Context context) {
        return getID(context, "G_REWARD_VIDEO_ID4", R.string.ad_g_reward_id4);
    }

    public static String getG_REWARD_VIDEO_ID5(Context context) {
        return getID(context, "G_REWARD_VIDEO_ID5", R.string.ad_g_reward_id5);
    }

    /**
     * Written to the same "ad_sdk" file as the slot ids, under "GDT_REWARD_NUM".
     */
    public static void setGDTRewardNum(Context context, int num) {
        getSP(context).edit().putInt("GDT_REWARD_NUM", num).apply();
    }

    // Slot id stored in preferences, else the shipped default.
    private static String getID(Context context, String key, int defId) {
        // The default resource string is looked up on every call, even when the key is already
        // stored.
        return getSP(context).getString(key, context.getString(defId));
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public interface OnADResultListener {
        void result(boolean flag, String msg);
    }

    public interface OnADFinishListener {
        void result(boolean flag);
    }
}
