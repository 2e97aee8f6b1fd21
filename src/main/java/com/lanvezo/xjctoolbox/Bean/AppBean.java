/*
 * Value object for one installed app, filled once through the constructor. Only the name, package
 * name and icon have getters.
 */
package com.lanvezo.xjctoolbox.Bean;

import android.graphics.drawable.Drawable;

//已安装的应用
public class AppBean {
    private String appName;
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * The icon is kept as a ready Drawable, so a list of these beans holds every icon in memory.
     */
    private Drawable appIcon;

    public AppBean(String appName, String packageName, String versionName, int versionCode, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
