// Stand-in for the maker's view library: a modal "loading" dialog, written from this app's callers.
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;

public class LoadingDialog {
    private static Dialog mDialog;

    public enum DialogType {
        CENTER
    }

    public static void show(Context context, DialogType type, boolean cancelable, String msg) {
        hidden();
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.yy_loading);
        ((TextView) mDialog.findViewById(R.id.yy_loading_text)).setText(msg);
        mDialog.setCancelable(cancelable);
        if (!(context instanceof Activity)) {
            mDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        mDialog.show();
    }

    public static void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
