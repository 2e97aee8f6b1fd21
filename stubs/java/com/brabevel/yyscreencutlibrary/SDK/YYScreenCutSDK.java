// Stand-in for the maker's screen-capture library: the screen is a device, so this draws the app's top activity window.
package com.brabevel.yyscreencutlibrary.SDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;

import java.io.File;
import java.io.FileOutputStream;

public class YYScreenCutSDK {
    private static YYScreenCutSDK sInstance;
    private Activity mTop;//the resumed activity, if any
    private Application mTracked;//the application whose screens are tracked

    public static YYScreenCutSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYScreenCutSDK();
        }
        return sInstance;
    }

    public void cutFull(Context context, OnCutListener listener) {
        track(context);
        View decor = mTop == null ? null : mTop.getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            listener.result(false, null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        listener.result(true, bitmap);
    }

    // Full capture, then the region is picked on the crop screen.
    public void cutRect(final Context context, Object o, final OnCutListener listener) {
        cutFull(context, new OnCutListener() {
            @Override
            public void result(boolean flag, Bitmap bitmap) {
                if (!flag) {
                    listener.result(false, null);
                    return;
                }
                try {
                    File file = new File(context.getFilesDir(), "screen_cut_temp.png");
                    FileOutputStream os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                    YYCutSDK.getInstance(context).cut(file.getAbsolutePath(), true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                        @Override
                        public void result(boolean flag, String bitmpPath, Bitmap bitmap) {
                            listener.result(flag, bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.result(false, null);
                }
            }
        });
    }

    private void track(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (mTracked == app) {
            return;
        }
        mTracked = app;
        mTop = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mTop == activity) {
                    mTop = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public interface OnCutListener {
        void result(boolean flag, Bitmap bitmap);
    }
}
