/*
 * Builds app dialogs that can also appear over other apps: a confirm dialog, a translucent
 * full-screen dialog and a grid of tools. Each builder calls setOverlay before show(), so callers
 * with a non-Activity context get a system overlay window.
 */
package com.lanvezo.xjctoolbox.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.Base.ToolBoxAdapter;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.R;

public class LayoutDialogUtil {

    public interface OnResultClickListener {
        void result(boolean sure);
    }

    //不是Activity时(悬浮球里)作为系统悬浮窗显示
    static void setOverlay(Dialog dialog, Context context) {
        // Android allows overlay windows only with the draw-over-other-apps permission. API 26 and
        // later require TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    public static void showSureDialog(Context context, String title, String msg, boolean cancelable, boolean showCancel,
                                      String cancelText, String sureText, final OnResultClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.u_sure_dialog);
        // When cancelable is true, Back closes the dialog without calling the listener; only the
        // two buttons report a result.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.u_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.u_msg)).setText(msg);
        TextView cancel = dialog.findViewById(R.id.u_cancel);
        TextView sure = dialog.findViewById(R.id.u_sure);
        cancel.setText(cancelText);
        sure.setText(sureText);
        // With showCancel false, the sure button is the only way to get a result.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.result(false);
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.result(true);
                }
            }
        });
        setOverlay(dialog, context);
        dialog.show();
    }

    //全屏对话框
    public static Dialog createSysDialog(Context context, int layoutId) {
        // The translucent no-title theme makes the dialog cover the screen. It comes back already
        // shown, so the caller can look up views and dismiss it later.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layoutId);
        setOverlay(dialog, context);
        dialog.show();
        return dialog;
    }

    //悬浮球点击后的工具箱
    public static void showDefineFloat(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.u_float_box);
        GridView gridView = dialog.findViewById(R.id.u_gridview);
        // The grid shows every row from FloatBeanSqlUtil.searchAll, and the dialog itself is
        // handed to the adapter.
        gridView.setAdapter(new ToolBoxAdapter(context, FloatBeanSqlUtil.getInstance().searchAll(), dialog));
        setOverlay(dialog, context);
        dialog.show();
    }
}
