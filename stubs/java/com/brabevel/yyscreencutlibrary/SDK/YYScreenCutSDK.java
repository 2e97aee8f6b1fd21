// Stand-in for the maker's screen-capture library: the screen is a device, so this draws the app's top window.
package com.brabevel.yyscreencutlibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

public class YYScreenCutSDK {
    private static YYScreenCutSDK sInstance;

    public static YYScreenCutSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYScreenCutSDK();
        }
        return sInstance;
    }

    public void cutFull(Context context, OnCutListener listener) {
        View decor = topWindow();
        if (decor == null) {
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

    // The app's top shown window, as the screen shows it: the last one added to the window manager
    // (a hidden window, such as the ball during a capture, is skipped).
    private View topWindow() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> list = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
            for (int i = list.size() - 1; i >= 0; i--) {
                View view = (View) list.get(i);
                if (view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0) {
                    return view;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnCutListener {
        void result(boolean flag, Bitmap bitmap);
    }
}
