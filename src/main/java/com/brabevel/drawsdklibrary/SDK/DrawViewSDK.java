/*
 * Launches the drawing screen and keeps its settings: startDraw stores the caller's listener in a
 * static field, then starts DrawActivity, so code elsewhere can reach the callback without this
 * instance. The mode, color and brush size are saved in the shared-preferences file "DataUtil_1"
 * and read back with defaults when unset.
 */
package com.brabevel.drawsdklibrary.SDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.drawsdklibrary.Activity.DrawActivity;

/*
* 涂鸦SDK模块
*/
public class DrawViewSDK {

    private static final DrawViewSDK ourInstance = new DrawViewSDK();
    /**
     * Static, so each startDraw call replaces the listener from the previous call; only the latest
     * one is kept.
     */
    public static  DrawViewSDK.OnBitmapListener mOnBitmapListener;
    public static  DrawViewSDK.OnDrawTextUpListener mOnDrawTextUpListener;

    public static DrawViewSDK getInstance() {
        return ourInstance;
    }

    private DrawViewSDK() {
    }


    /**
     *
     * 调取涂鸦SDK
     * @param context  上下文参数
     * @param mOnBitmapListener 回调提交图片
     */
    public void startDraw( Context context,DrawViewSDK.OnBitmapListener mOnBitmapListener){
        DrawViewSDK.mOnBitmapListener =mOnBitmapListener;
        Intent intent = new Intent(context, DrawActivity.class);
        // NEW_TASK lets startActivity succeed when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 涂鸦模式 默认1
     * @param num
     */
    public static void setDrawMode(Context context,int num) {
        // Mode 0 is MODE_PRIVATE; commit writes to disk synchronously before returning.
        context.getSharedPreferences("DataUtil_1", 0).edit().putInt("setDrawMode", num).commit();
    }
    public static int getDrawMode(Context context) {
        // Returns 1 when no mode has been stored yet.
        return context.getSharedPreferences("DataUtil_1", 0).getInt("setDrawMode", 1);
    }


    /**
     * 涂鸦颜色 默认红色
     * @param color
     */
    public static void setColor(Context context,String color) {
        context.getSharedPreferences("DataUtil_1", 0).edit().putString("setColor01", color).commit();
    }
    public static String  getColor(Context context) {
        // Falls back to "#FF0000" when no color has been saved.
        return context.getSharedPreferences("DataUtil_1", 0).getString("setColor01", "#FF0000");
    }

    /**
     * 画笔大小
     * @param num 默认画笔大小25
     */
    public static void setBig(Context context,int num) {
        context.getSharedPreferences("DataUtil_1", 0).edit().putInt("setBig01", num).commit();
    }
    public static int getBig(Context context) {
        return context.getSharedPreferences("DataUtil_1", 0).getInt("setBig01", 25);
    }






    public interface OnBitmapListener {
        void result(boolean state,Bitmap bitmap);
    }
    public interface OnDrawTextUpListener {
        void result(boolean state);
    }
}
