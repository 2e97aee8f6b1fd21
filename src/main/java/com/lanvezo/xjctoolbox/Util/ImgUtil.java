/*
 * Converts bitmaps to and from Base64 text, rotates and scales them, saves them as PNG or JPEG
 * files and draws Drawables into new bitmaps. Every method is static; the save variants all funnel
 * into one private writer that returns the file's absolute path.
 */
package com.lanvezo.xjctoolbox.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.lanvezo.xjctoolbox.AD.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgUtil {

    //Bitmap -> Base64(PNG)
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap stringToBitMap(String string) {
        try {
            // Bad Base64, a null string or bytes that are not an image all end in null: decode
            // errors are caught, and decodeByteArray itself returns null for data it cannot read.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap rotateBitMap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // Rotation is about the origin; createBitmap shifts the result back into view, so a 100x50
        // bitmap turned 90 degrees comes out 50x100.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //按宽度缩放，保持宽高比
    public static Bitmap zoomImgWidth(Bitmap bitmap, int width) {
        // Example: 400x300 scaled to width 200 gives 300*200/400 = 150. The floor of 1 keeps very
        // wide images valid: 1000x1 at width 100 would round to 0.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String saveBitmpToFile(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public static String saveBitmpToAPPFilePng(Bitmap bitmap, String name) {
        return save(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".png"), Bitmap.CompressFormat.PNG);
    }

    public static String saveBitmpToAPPFileJPG(Bitmap bitmap, String name) {
        return save(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".jpg"), Bitmap.CompressFormat.JPEG);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try {
            // Creates missing parent folders. Any error is only printed, and the path is returned
            // either way.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Draws any Drawable into a new bitmap at its natural size. Opaque drawables use RGB_565 to
     * save memory; the rest keep alpha with ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable needs a positive intrinsic size, because createBitmap rejects zero or
        // negative dimensions.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable may draw at the wrong size or not at
        // all.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
