// Stand-in for the maker's permission library (runtime and overlay permissions), written from this app's callers.
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    private static Context mContext;

    public interface OnClickResult {
        void result(boolean result);
    }

    public static void initContext(Application application) {
        mContext = application.getApplicationContext();
    }

    public static boolean hasOp() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext);
    }

    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // Pop-up from the background: on stock Android this is the overlay permission.
    public static boolean hasBgOp() {
        return hasOp();
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void gotoSettingByPackName(Context context, String packName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        request(context, reason, new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void sdMIThree(Context context, String reason, OnPerListener listener) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        request(context, reason, permissions, listener);
    }

    public static void callThree(Context context, String reason, OnPerListener listener) {
        request(context, reason, new String[]{Manifest.permission.CALL_PHONE}, listener);
    }

    // Granted: answers at once; else PerActivity shows the reason and asks.
    private static void request(Context context, String reason, String[] permissions, OnPerListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.result(true, "已授权");
            return;
        }
        PerActivity.mListener = listener;
        Intent intent = new Intent(context, PerActivity.class);
        intent.putExtra("reason", reason);
        intent.putExtra("permissions", permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showTip(Activity activity, String msg, String sureText, boolean cancelable, final OnClickResult onClickResult) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickResult.result(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickResult.result(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onClickResult.result(false);
                    }
                })
                .show();
    }
}
