/*
 * Reads and writes the float ball settings in the private "xjc_data" preferences. Each getter
 * supplies a default when nothing is saved. Setters use apply, which updates the in-memory value
 * at once and writes to disk in the background. The class also holds the last OCR text in a static
 * field and builds the screenshot folder path.
 */
package com.lanvezo.xjctoolbox.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the float ball, kept in SharedPreferences.
 */
public class DataUtil {

    //最近一次文字识别的结果
    public static String ocrResult;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("xjc_data", Context.MODE_PRIVATE);
    }

    //悬浮球位置 key: X / Y
    public static int getlocation(Context context, String key) {
        // Saved as "location_X" or "location_Y"; both axes default to 300.
        return sp(context).getInt("location_" + key, 300);
    }

    public static void setlocation(Context context, int value, String key) {
        sp(context).edit().putInt("location_" + key, value).apply();
    }

    public static int getSize(Context context) {
        // Defaults to 150, which the settings screen shows as progress 90.
        return sp(context).getInt("size", 150);
    }

    public static void setSize(Context context, int size) {
        sp(context).edit().putInt("size", size).apply();
    }

    public static int getAlpha(Context context) {
        // Defaults to 1000 when nothing has been saved.
        return sp(context).getInt("alpha", 1000);
    }

    public static void setAlpha(Context context, int alpha) {
        sp(context).edit().putInt("alpha", alpha).apply();
    }

    //0 移动 1 固定 2 贴边
    public static int getBallType(Context context) {
        return sp(context).getInt("ballType", 0);
    }

    public static void setBallType(Context context, int type) {
        sp(context).edit().putInt("ballType", type).apply();
    }

    public static boolean getFirstData(Context context) {
        // Stays true until setFirstData(false) is called.
        return sp(context).getBoolean("first", true);
    }

    public static void setFirstData(Context context, boolean first) {
        sp(context).edit().putBoolean("first", first).apply();
    }

    public static boolean getShowBall(Context context) {
        // The ball is off until it is switched on.
        return sp(context).getBoolean("showBall", false);
    }

    public static void setShowBall(Context context, boolean show) {
        sp(context).edit().putBoolean("showBall", show).apply();
    }

    //0 提示 1 分享 2 预览
    public static int getResultType(Context context) {
        return sp(context).getInt("resultType", 0);
    }

    public static void setResultType(Context context, int type) {
        sp(context).edit().putInt("resultType", type).apply();
    }

    //截图保存目录
    public static String getSaveFolder(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead. The path is returned without creating the folder.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "screenshot").getAbsolutePath();
    }
}
