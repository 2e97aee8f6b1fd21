// Stand-in for the maker's float-ball library: the overlay ball (move, stop, slide; tap), written from this app's callers.
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class YYFloatView extends FrameLayout {
    private final String mTag;
    private final FloatType mType;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final OnMoveListener mOnMoveListener;
    private final OnViewClickListener mOnViewClickListener;
    private final int mSlop;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    private boolean mMoved;

    public enum FloatType {
        Move, Stop, Slid
    }

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    public interface OnViewClickListener {
        void onClick(String key, View view);
    }

    YYFloatView(Context context, String tag, FloatType type, View content, WindowManager.LayoutParams params,
                OnMoveListener onMoveListener, OnViewClickListener onViewClickListener) {
        super(context);
        mTag = tag;
        mType = type == null ? FloatType.Move : type;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = params;
        mOnMoveListener = onMoveListener;
        mOnViewClickListener = onViewClickListener;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownX);
                int dy = (int) (event.getRawY() - mDownY);
                if (Math.abs(dx) > mSlop || Math.abs(dy) > mSlop) {
                    mMoved = true;
                }
                if (mMoved && mType != FloatType.Stop) {
                    mParams.x = mStartX + dx;
                    mParams.y = mStartY + dy;
                    mWindowManager.updateViewLayout(this, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onClick(mTag, this);
                    }
                } else if (mType != FloatType.Stop) {
                    if (mType == FloatType.Slid) {
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        mParams.x = mParams.x + mParams.width / 2 < screenWidth / 2 ? 0 : screenWidth - mParams.width;
                        mWindowManager.updateViewLayout(this, mParams);
                    }
                    if (mOnMoveListener != null) {
                        mOnMoveListener.onMove(mParams.x, mParams.y);
                    }
                }
                break;
        }
        return true;
    }
}
