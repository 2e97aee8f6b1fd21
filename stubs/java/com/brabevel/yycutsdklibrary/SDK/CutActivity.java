// Stand-in for the maker's crop library: the crop screen (a draggable frame over the picture; OK crops and saves a PNG).
package com.brabevel.yycutsdklibrary.SDK;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.xjctoolbox.R;

import java.io.File;
import java.io.FileOutputStream;

public class CutActivity extends Activity {
    private Bitmap mBitmap;
    private RectF mFrame;//crop frame, in bitmap pixels
    private boolean mSquare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (mBitmap == null) {
            done(false, null, null);
            return;
        }
        mSquare = getIntent().getBooleanExtra("square", false);
        final float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float fw = bw * 0.8f, fh = bh * 0.8f;
        if (mSquare) {
            fw = fh = Math.min(fw, fh);
        }
        mFrame = new RectF((bw - fw) / 2, (bh - fh) / 2, (bw + fw) / 2, (bh + fh) / 2);
        setContentView(R.layout.yyc_cut);
        ((FrameLayout) findViewById(R.id.yyc_cut_area)).addView(new View(this) {
            Paint paint = new Paint();
            float scale, offX, offY, lastX, lastY, ax, ay;
            int mode = -1;//0..3 a corner, 4 the whole frame

            @Override
            protected void onDraw(Canvas c) {
                scale = Math.min(getWidth() / bw, getHeight() / bh);
                offX = (getWidth() - bw * scale) / 2;
                offY = (getHeight() - bh * scale) / 2;
                c.drawBitmap(mBitmap, null, new RectF(offX, offY, offX + bw * scale, offY + bh * scale), null);
                RectF r = new RectF(offX + mFrame.left * scale, offY + mFrame.top * scale, offX + mFrame.right * scale, offY + mFrame.bottom * scale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x88000000);
                c.drawRect(0, 0, getWidth(), r.top, paint);
                c.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
                c.drawRect(0, r.top, r.left, r.bottom, paint);
                c.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                c.drawRect(r, paint);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                float x = Math.max(0, Math.min(bw, (e.getX() - offX) / scale));
                float y = Math.max(0, Math.min(bh, (e.getY() - offY) / scale));
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float slop = 24 * getResources().getDisplayMetrics().density / scale;
                    float[] cx = {mFrame.left, mFrame.right, mFrame.right, mFrame.left};
                    float[] cy = {mFrame.top, mFrame.top, mFrame.bottom, mFrame.bottom};
                    mode = mFrame.contains(x, y) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - cx[i]) < slop && Math.abs(y - cy[i]) < slop) {
                            mode = i;
                            ax = cx[(i + 2) % 4];
                            ay = cy[(i + 2) % 4];
                        }
                    }
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (mode == 4) {
                        float dx = Math.max(-mFrame.left, Math.min(bw - mFrame.right, x - lastX));
                        float dy = Math.max(-mFrame.top, Math.min(bh - mFrame.bottom, y - lastY));
                        mFrame.offset(dx, dy);
                    } else if (mode >= 0) {
                        if (mSquare) {
                            float s = Math.min(Math.abs(x - ax), Math.abs(y - ay));
                            x = x > ax ? ax + s : ax - s;
                            y = y > ay ? ay + s : ay - s;
                        }
                        if (Math.abs(x - ax) > 10 && Math.abs(y - ay) > 10) {
                            mFrame.set(Math.min(ax, x), Math.min(ay, y), Math.max(ax, x), Math.max(ay, y));
                        }
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            }
        });
        findViewById(R.id.yyc_cut_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(false, null, null);
            }
        });
        findViewById(R.id.yyc_cut_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int l = Math.round(mFrame.left), t = Math.round(mFrame.top);
                int w = Math.max(1, Math.min(mBitmap.getWidth() - l, Math.round(mFrame.width())));
                int h = Math.max(1, Math.min(mBitmap.getHeight() - t, Math.round(mFrame.height())));
                if (mSquare) {
                    w = h = Math.min(w, h);
                }
                Bitmap out = Bitmap.createBitmap(mBitmap, l, t, w, h);
                try {
                    File file = new File(getFilesDir(), "cut_" + System.currentTimeMillis() + ".png");
                    FileOutputStream os = new FileOutputStream(file);
                    out.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                    done(true, file.getAbsolutePath(), out);
                } catch (Exception e) {
                    e.printStackTrace();
                    done(false, null, null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        done(false, null, null);
    }

    private void done(boolean flag, String path, Bitmap bitmap) {
        finish();
        YYCutSDK.OnYYCutListener listener = YYCutSDK.sListener;
        YYCutSDK.sListener = null;
        if (listener != null) {
            listener.result(flag, path, bitmap);
        }
    }
}
