/*
 * Holds the signed-in user's account state (session, member flag and expiry) in the "yy_pay"
 * preferences file, which HttpUtilXYPro fills from the service. checkLogin treats an empty session
 * as logged out and opens LoginActivity. loginOut clears the whole file, and getVip combines the
 * member flag with the expiry time. The static dialog helper backs both the confirm prompt and the
 * member prompt.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanvezo.xjctoolbox.Util.TimeUtils;

/**
 * Account state of the signed-in user (session, member flag and expiry) kept in SharedPreferences,
 * plus the login check and the member prompt. The state is written by HttpUtilXYPro from the service.
 */
public class YYPaySDK {

    /**
     * The one preferences file for account state; HttpUtilXYPro writes it through sp().
     */
    private static final String SP = "yy_pay";
    private static YYPaySDK instance;
    /**
     * Set only by init, and loginOut uses it, so init must run before any logout.
     */
    private Context mContext;

    public interface OnResultClickListener {
        void result(boolean sure);
    }

    public static YYPaySDK getInstance() {
        if (instance == null) {
            instance = new YYPaySDK();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /**
     * 未登录时打开登录界面并返回true
     */
    public boolean checkLogin(Activity activity) {
        if (TextUtils.isEmpty(getSessionID(activity))) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return true;
        }
        return false;
    }

    public void loginOut() {
        // Clears every key in the file: session, vip, offTime and loginByWx.
        sp(mContext).edit().clear().apply();
    }

    public void showSureDialog(Activity activity, boolean outsideCancel, String title, String msg, boolean cancelable, boolean showCancel, String cancelText, String sureText, OnResultClickListener listener) {
        dialog(activity, outsideCancel, title, msg, cancelable, showCancel, cancelText, sureText, listener);
    }

    /**
     * listener must not be null, because both buttons call it without a check. Closing by Back or
     * by an outside touch calls nothing.
     */
    private static void dialog(Context context, boolean outsideCancel, String title, String msg, boolean cancelable, boolean showCancel, String cancelText, String sureText, final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(outsideCancel);
        // A non-Activity context gets an overlay window so the dialog can still be shown.
        if (!(context instanceof Activity)) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog.show();
    }

    /**
     * 会员且未到期
     */
    public static boolean getVip(Context context) {
        // The comparison is plain text, which matches time order only when offTime uses
        // getCurrentTime's fixed-width pattern: "2030-01-01 00:00:00" sorts after "2029-12-31
        // 23:59:59". An empty offTime sorts before any time, so the result is false.
        return sp(context).getBoolean("vip", false) && getOffTime(context).compareTo(TimeUtils.getCurrentTime()) > 0;
    }

    /**
     * 提示开通会员，确定后打开开通会员界面
     */
    public static void checkVIP(final Context context, String msg) {
        dialog(context, true, "温馨提示", msg, true, true, "取消", "开通会员", new OnResultClickListener() {
            @Override
            public void result(boolean sure) {
                if (sure) {
                    Intent intent = new Intent(context, PayVIPActivity.class);
                    // Starting an Activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    public static String getSessionID(Context context) {
        // "" when no session is stored, which checkLogin reads as logged out.
        return sp(context).getString("sessionId", "");
    }

    public static boolean getLoginByWx(Context context) {
        // false when the key is absent, which includes right after loginOut.
        return sp(context).getBoolean("loginByWx", false);
    }

    public static String getWxNickName(Context context) {
        return sp(context).getString("wxNickName", "");
    }

    public static String getWxImg(Context context) {
        return sp(context).getString("wxImg", "");
    }

    public static String getOffTime(Context context) {
        return sp(context).getString("offTime", "");
    }
}
