// Stand-in for the maker's document-scan library (no OpenCV): corner detection, perspective warp and enhancement in plain Java + android.graphics.
package org.opencv.scan.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class YYScanSDK {
    private static YYScanSDK sInstance;

    public static YYScanSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYScanSDK();
        }
        return sInstance;
    }

    public void cameraScan(Context context, final OnBitmapListResultListener listener) {
        YYChoseSDK.getInstance(context).camera(new YYChoseSDK.OnSelectListener() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isCameraImage) {
                work(photos.get(0).path, 2, listener);
            }

            @Override
            public void onCancel() {
                listener.result(false, new ArrayList<Bitmap>());
            }
        });
    }

    public void correctImage(Context context, String imgPath, OnBitmapListResultListener listener) {
        work(imgPath, 1, listener);
    }

    public void filterImage(Context context, String imgPath, OnBitmapListResultListener listener) {
        work(imgPath, 0, listener);
    }

    // mode 0 filters, 1 corrects the largest document, 2 gives every document of the photo as a page.
    // Runs in a thread; the listener hears on the main thread.
    private void work(final String imgPath, final int mode, final OnBitmapListResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> list = new ArrayList<>();
                try {
                    Bitmap src = BitmapFactory.decodeFile(imgPath);
                    if (src != null && mode == 0) {
                        list.add(filter(src));
                    } else if (src != null) {
                        list.addAll(correct(src, mode == 2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.result(!list.isEmpty(), list);
                    }
                });
            }
        }).start();
    }

    private static int[] gray(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
        }
        return px;
    }

    // Otsu: threshold with the largest between-class variance.
    private static int otsu(int[] g) {
        int[] hist = new int[256];
        long sum = 0;
        for (int v : g) {
            hist[v]++;
            sum += v;
        }
        long sumB = 0;
        int wB = 0, t = 0;
        double max = -1;
        for (int i = 0; i < 256; i++) {
            wB += hist[i];
            int wF = g.length - wB;
            if (wB == 0 || wF == 0) {
                continue;
            }
            sumB += (long) i * hist[i];
            double d = (double) sumB / wB - (double) (sum - sumB) / wF;
            double between = (double) wB * wF * d * d;
            if (between > max) {
                max = between;
                t = i;
            }
        }
        return t;
    }

    // The largest bright region (all: each one at least half its size, topmost first): its four
    // corners, warped to an upright rectangle.
    private static List<Bitmap> correct(Bitmap src, boolean all) {
        float s = Math.min(1f, 512f / Math.max(src.getWidth(), src.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * s)), Math.max(1, Math.round(src.getHeight() * s)), true);
        int sw = small.getWidth(), n = sw * small.getHeight();
        s = (float) sw / src.getWidth();
        int[] g = gray(small);
        int t = otsu(g);
        int[] label = new int[n], queue = new int[n], size = new int[n + 1];
        int best = 0, bestSize = 0, id = 0;
        for (int p = 0; p < n; p++) {
            if (g[p] <= t || label[p] != 0) {
                continue;
            }
            id++;
            int head = 0, tail = 0;
            queue[tail++] = p;
            label[p] = id;
            while (head < tail) {
                int q = queue[head++], x = q % sw;
                int[] next = {x > 0 ? q - 1 : -1, x < sw - 1 ? q + 1 : -1, q - sw, q + sw};
                for (int r : next) {
                    if (r >= 0 && r < n && label[r] == 0 && g[r] > t) {
                        label[r] = id;
                        queue[tail++] = r;
                    }
                }
            }
            size[id] = tail;
            if (tail > bestSize) {
                bestSize = tail;
                best = id;
            }
        }
        List<Bitmap> pages = new ArrayList<>();
        for (int i = 1; i <= id; i++) {
            Bitmap page = (all ? size[i] * 2 >= bestSize : i == best) ? warp(src, s, sw, label, i) : null;
            if (page != null) {
                pages.add(page);
            }
        }
        return pages;
    }

    private static Bitmap warp(Bitmap src, float s, int sw, int[] label, int region) {
        int n = label.length;
        // corners: TL min(x+y), TR max(x-y), BR max(x+y), BL min(x-y); outer pixel corners
        int tl = -1, tr = -1, br = -1, bl = -1;
        for (int p = 0; p < n; p++) {
            if (label[p] != region) {
                continue;
            }
            int x = p % sw, y = p / sw;
            if (tl < 0 || x + y < tl % sw + tl / sw) tl = p;
            if (br < 0 || x + y > br % sw + br / sw) br = p;
            if (tr < 0 || x - y > tr % sw - tr / sw) tr = p;
            if (bl < 0 || x - y < bl % sw - bl / sw) bl = p;
        }
        float[] quad = {tl % sw / s, tl / sw / s, (tr % sw + 1) / s, tr / sw / s,
                (br % sw + 1) / s, (br / sw + 1) / s, bl % sw / s, (bl / sw + 1) / s};
        int ow = Math.round(Math.max(dist(quad, 0, 2), dist(quad, 6, 4)));
        int oh = Math.round(Math.max(dist(quad, 0, 6), dist(quad, 2, 4)));
        Matrix m = new Matrix();
        if (ow < 8 || oh < 8 || !m.setPolyToPoly(quad, 0, new float[]{0, 0, ow, 0, ow, oh, 0, oh}, 0, 4)) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float dist(float[] q, int a, int b) {
        return (float) Math.hypot(q[a] - q[b], q[a + 1] - q[b + 1]);
    }

    // Scanned look: gray, divided by the local background (whitens the paper), then a contrast stretch.
    // The background is the area's average: halved with filtering (2x2 pixels each) down to 1/16, scaled back up.
    private static Bitmap filter(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] g = gray(src);
        Bitmap small = src;
        for (int i = 0; i < 4; i++) {
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
        }
        Bitmap blur = Bitmap.createScaledBitmap(small, w, h, true);
        int[] bg = gray(blur);
        int[] hist = new int[256];
        for (int i = 0; i < g.length; i++) {
            g[i] = Math.min(255, g[i] * 255 / Math.max(1, bg[i]));
            hist[g[i]]++;
        }
        int lo = 0, hi = 255, acc = 0;
        for (int i = 0; i < 256; i++) {
            acc += hist[i];
            if (acc <= g.length * 0.02) lo = i;
            if (acc <= g.length * 0.90) hi = i;
        }
        hi = Math.max(hi, lo + 1);
        for (int i = 0; i < g.length; i++) {
            int v = Math.max(0, Math.min(255, (g[i] - lo) * 255 / (hi - lo)));
            g[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        return Bitmap.createBitmap(g, w, h, Bitmap.Config.ARGB_8888);
    }

    public interface OnBitmapListResultListener {
        void result(boolean success, List<Bitmap> list);
    }
}
