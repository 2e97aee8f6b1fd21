// Stand-in for the maker's picker library: the host's camera and picture picker, written from this app's callers.
package com.brabevel.yychosesdk.SDK;

import android.content.Context;
import android.content.Intent;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.util.ArrayList;

public class YYChoseSDK {
    static OnSelectListener sListener;
    private Context mContext;

    private YYChoseSDK(Context context) {
        mContext = context.getApplicationContext();
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    public void camera(OnSelectListener listener) {
        start(true, listener);
    }

    public void chosePic(boolean showCamera, int count, OnSelectListener listener) {
        start(false, listener);
    }

    // The picking happens in the transparent ChoseActivity, which answers sListener.
    private void start(boolean camera, OnSelectListener listener) {
        sListener = listener;
        Intent intent = new Intent(mContext, ChoseActivity.class);
        intent.putExtra("camera", camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isCameraImage);

        void onCancel();
    }
}
