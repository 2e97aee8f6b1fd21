/*
 * Creates one Tesseract engine lazily and runs each recognition on a new background thread, then
 * delivers the trimmed text on the main thread. Concurrent calls share the engine and take turns
 * on its lock. Any error, including an unreadable image, produces an empty string instead of an
 * exception.
 */
package com.lanvezo.xjctoolbox.OCR;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.sourceforge.tess4j.Tesseract;

import java.io.File;

import javax.imageio.ImageIO;

//文字识别：交给 Tesseract（tess4j，中文简体+英文），在子线程识别，结果回到主线程
public class OCRSDK {
    private static OCRSDK sInstance;
    private Tesseract mTesseract;

    public static OCRSDK getInstance() {
        if (sInstance == null) {
            sInstance = new OCRSDK();
        }
        return sInstance;
    }

    public void init() {
        if (mTesseract == null) {
            mTesseract = new Tesseract();
            // Trained data is read from this fixed directory, with simplified Chinese and English
            // combined in one pass.
            mTesseract.setDatapath("/usr/share/tesseract-ocr/5/tessdata");
            mTesseract.setLanguage("chi_sim+eng");
        }
    }

    public void startOCR(Context context, final String imgPath, final OnOCRResultListener listener) {
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    // Recognitions are run one at a time, since every call uses the same Tesseract
                    // object.
                    synchronized (mTesseract) {
                        text = mTesseract.doOCR(ImageIO.read(new File(imgPath))).trim();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final String result = text;
                // Posted to the main looper so the listener can update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.result(result);
                    }
                });
            }
        }).start();
    }

    public interface OnOCRResultListener {
        void result(String s);
    }
}
