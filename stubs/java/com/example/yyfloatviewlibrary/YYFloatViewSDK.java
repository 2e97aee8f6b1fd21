// Stand-in for the maker's float-ball library: adds, shows, hides and removes overlay balls by tag, written from this app's callers.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class YYFloatViewSDK {
    private static final YYFloatViewSDK INSTANCE = new YYFloatViewSDK();
    private final Map<String, YYFloatView> mViews = new HashMap<>();

    public static YYFloatViewSDK getInstance() {
        return INSTANCE;
    }

    public Builder getBulider(Context context) {
        return new Builder(context);
    }

    public void destroy(String tag) {
        YYFloatView view = mViews.remove(tag);
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public void show(String tag) {
        YYFloatView view = mViews.get(tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide(String tag) {
        YYFloatView view = mViews.get(tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public class Builder {
        private final Context mContext;
        private String mTag;
        private int mX, mY, mWidth, mHeight;
        private YYFloatView.FloatType mType;
        private View mView;
        private long mDuration = -1;
        private YYFloatView.OnMoveListener mOnMoveListener;
        private YYFloatView.OnViewClickListener mOnViewClickListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setStartX(int x) {
            mX = x;
            return this;
        }

        public Builder setStartY(int y) {
            mY = y;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setFloatType(YYFloatView.FloatType type) {
            mType = type;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        // Milliseconds the ball stays; -1 keeps it.
        public Builder setShowDuration(long duration) {
            mDuration = duration;
            return this;
        }

        public Builder setOnMoveListener(YYFloatView.OnMoveListener listener) {
            mOnMoveListener = listener;
            return this;
        }

        public Builder setOnViewClickListener(YYFloatView.OnViewClickListener listener) {
            mOnViewClickListener = listener;
            return this;
        }

        public void build() {
            destroy(mTag);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(mWidth, mHeight,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = mX;
            params.y = mY;
            final YYFloatView view = new YYFloatView(mContext, mTag, mType, mView, params, mOnMoveListener, mOnViewClickListener);
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            mViews.put(mTag, view);
            if (mDuration > 0) {
                final String tag = mTag;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViews.get(tag) == view) {
                            destroy(tag);
                        }
                    }
                }, mDuration);
            }
        }
    }
}
