// Stand-in for the maker's view library (toasts, app list, pickers, share pages, sign check), written from this app's callers.
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.Activity.WebViewActivity;
import com.lanvezo.xjctoolbox.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();
    private static Context mContext;

    public enum YToastEnum {
        success, err, warn, info
    }

    public interface OnAppChoseListener {
        void result(boolean flag, AppBean appBean);
    }

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mContext = application.getApplicationContext();
    }

    public static void toast(YToastEnum type, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    // Launchable installed apps, one per package.
    public static List<AppBean> getAllApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppBean> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!seen.add(pkg)) {
                continue;
            }
            String versionName = "";
            int versionCode = 0;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            list.add(new AppBean(String.valueOf(info.loadLabel(pm)), pkg, versionName, versionCode, info.loadIcon(pm)));
        }
        return list;
    }

    public void choseAPP(final Context context, String title, final OnAppChoseListener listener) {
        final List<AppBean> apps = getAllApp(context);
        ArrayAdapter<AppBean> adapter = new ArrayAdapter<AppBean>(context, R.layout.yy_app_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.yy_app_item, parent, false);
                }
                AppBean bean = getItem(position);
                ((ImageView) convertView.findViewById(R.id.yy_app_icon)).setImageDrawable(bean.getAppIcon());
                ((TextView) convertView.findViewById(R.id.yy_app_name)).setText(bean.getAppName());
                return convertView;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, apps.get(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, null);
                    }
                })
                .show();
    }

    public void showPopup(Activity activity, final String[] items, int[] icons, View anchor, final OnSelectListener listener) {
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setWidth((int) (160 * activity.getResources().getDisplayMetrics().density));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                listener.onSelect(position, items[position]);
            }
        });
        popup.show();
    }

    public void jumpShareList(Activity activity) {
        openWeb(activity, "第三方信息共享清单", ADSDK.HOST + "/share_list.html");
    }

    public void jumpShareSDK(Activity activity) {
        openWeb(activity, "SDK列表", ADSDK.HOST + "/sdk_list.html");
    }

    private void openWeb(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    // Checks the app's signature against the maker's key; no such key exists here, so it never passes.
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }
}
