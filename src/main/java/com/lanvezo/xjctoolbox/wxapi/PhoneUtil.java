/*
 * Reports device and app details: the device id used for sign-in, the brand, the model, the
 * Android release and the app version name.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.xjctoolbox.AD.MyApp;

import java.util.UUID;

/**
 * Device and app facts: the device id that signs in, brand, model, Android and app version.
 */
public class PhoneUtil {

    /**
     * 设备ID：ANDROID_ID，没有时用存下的UUID
     */
    public static String getIMEI(Context context) {
        // When ANDROID_ID is null or empty, the fallback is kept in its own "phone_util" file, so
        // loginOut, which clears only "yy_pay", does not change the device id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("phone_util", Context.MODE_PRIVATE);
        id = sp.getString("deviceId", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID with the dashes removed, which leaves 32 hex characters, created once
            // and reused afterwards.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static String getAPPVersion() {
        try {
            Context context = MyApp.getContext();
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName or any lookup error gives "", so the About screen shows only
            // its label.
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
