// Stand-in for the maker's crop library: opens a crop screen over a picture file, written from this app's callers.
package com.brabevel.yycutsdklibrary.SDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class YYCutSDK {
    static OnYYCutListener sListener;
    private Context mContext;

    private YYCutSDK(Context context) {
        mContext = context.getApplicationContext();
    }

    public static YYCutSDK getInstance(Context context) {
        return new YYCutSDK(context);
    }

    public enum CutShape {
        Squar, Rect
    }

    public void cut(String path, boolean b, CutShape cutShape, OnYYCutListener listener) {
        sListener = listener;
        Intent intent = new Intent(mContext, CutActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("square", cutShape == CutShape.Squar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public interface OnYYCutListener {
        void result(boolean flag, String bitmpPath, Bitmap bitmap);
    }
}
