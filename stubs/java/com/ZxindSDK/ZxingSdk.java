// Stand-in for the maker's scan library: a camera photo decoded with zxing core, written from this app's callers.
package com.ZxindSDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class ZxingSdk {
    private Context mContext;

    private ZxingSdk(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ZxingSdk getInstance(Context context) {
        return new ZxingSdk(context);
    }

    public void startScan(boolean b, final OnZxingResultListener listener) {
        YYChoseSDK.getInstance(mContext).camera(new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(final ArrayList<Photo> photos, boolean isCameraImage) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String text = decode(BitmapFactory.decodeFile(photos.get(0).path));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.result(text);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    // The text of the first code found, or "" when there is none.
    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap[] tries = {new BinaryBitmap(new HybridBinarizer(source)), new BinaryBitmap(new GlobalHistogramBinarizer(source))};
        for (BinaryBitmap binaryBitmap : tries) {
            try {
                return reader.decodeWithState(binaryBitmap).getText();
            } catch (Exception e) {
                reader.reset();
            }
        }
        return "";
    }

    public interface OnZxingResultListener {
        void result(String s);
    }
}
