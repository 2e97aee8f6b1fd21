/*
 * Switches the torch on or off through camera2's CameraManager, using the first camera whose
 * characteristics report a flash unit. A device without a flash, or any error, is only logged.
 */
package com.lanvezo.xjctoolbox.Float;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lanvezo.xjctoolbox.Util.LogUtil;

//手电筒
public class FlashUtils {

    private static final String TAG = "FlashUtils";
    private final CameraManager mCameraManager;

    public FlashUtils(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void open() {
        setTorch(true);
    }

    public void close() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        try {
            // Stops at the first camera with FLASH_INFO_AVAILABLE true; a null value counts as no
            // flash.
            for (String id : mCameraManager.getCameraIdList()) {
                Boolean flash = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    mCameraManager.setTorchMode(id, on);
                    return;
                }
            }
            LogUtil.d(TAG, "no flash");
        } catch (Exception e) {
            LogUtil.d(TAG, "torch: " + e.getMessage());
        }
    }
}
