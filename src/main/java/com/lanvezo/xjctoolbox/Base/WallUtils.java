/*
 * A singleton of wallpaper and status-bar helpers. One collapses the status bar by reflection on
 * the "statusbar" system service. One checks whether the current live wallpaper comes from a given
 * package. One opens the system live-wallpaper chooser with DoubleWallpaperService preselected.
 * One clears the wallpaper through the application context. Each helper catches its exceptions and
 * prints the stack trace instead of throwing, so failures are silent to callers.
 */
package com.lanvezo.xjctoolbox.Base;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanvezo.xjctoolbox.AD.MyApp;

import java.io.IOException;
import java.lang.reflect.Method;

//动态壁纸
public class WallUtils {

    /**
     * Created eagerly when the class loads, and getInstance always returns this single object.
     */
    private static final WallUtils ourInstance = new WallUtils();

    public static WallUtils getInstance() {
        return ourInstance;
    }

    private WallUtils() {
    }

    //点击消除通知栏
    public void closeNotification(Context context) {

        try {
            Object statusBarManager = context.getSystemService("statusbar");

            Method collapse;

            // The status bar service's collapse method is named collapse up to API 16 and
            // collapsePanels after that, so the method name is chosen by version before the
            // reflective call.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * 检测当前动态壁纸是否属于指定包名
     */
    public boolean isRunning(Context context, String packageName) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            // getWallpaperInfo returns null when a static wallpaper is set, so the null check
            // makes that case report false.
            if (null != info && info.getPackageName().equals(packageName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void open(Context context) {
        try {
            Intent intent2 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Preselects DoubleWallpaperService in the chooser, so the user only has to confirm
            // it.
            intent2.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context, DoubleWallpaperService.class));
            context.startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApp.getContext());
            // Clearing resets the system wallpaper to its default, which also stops any live
            // wallpaper that is running. An IOException is only logged.
            wallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
