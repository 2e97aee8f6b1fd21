/*
 * Runs the app's home screen: a side drawer with help, update, agreement and exit entries, a grid
 * of saved history images, and three image actions. Scan, crop and filter each request a
 * permission, then chain YYScanSDK callbacks. Each chain saves the resulting bitmap to a file,
 * tells the system about it, adds a HistoryBean row and calls showListView to rebuild the grid. A
 * switch stores whether the floating view should appear, and onCreate reads that choice. onResume
 * re-syncs the switch and the grid with stored state whenever the screen returns to the front.
 */
package com.lanvezo.xjctoolbox.HW;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.Activity.WebViewActivity;
import com.lanvezo.xjctoolbox.Bean.HistoryBean;
import com.lanvezo.xjctoolbox.Bean.HistoryBeanSqlUtil;
import com.lanvezo.xjctoolbox.Float.ToolBoxActionUtils;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.DataUtil;
import com.lanvezo.xjctoolbox.Util.DebugUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.LayoutDialogUtil;
import com.lanvezo.xjctoolbox.Util.LogUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.lanvezo.xjctoolbox.wxapi.PhoneUtil;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.scan.SDK.YYScanSDK;

/**
 * Serves as the one click listener for the drawer entries, the three action buttons and the float
 * switch, which onClick tells apart by view id.
 */
public class MainActivityHW extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "MainActivityHW";
    private TitleBarView mIdTitleBar;
    private RoundedImageView mImgUserLogo;
    private LinearLayout mIdBtQuetion;
    private TextView mIdVersion;
    private LinearLayout mIdBtUpdate;
    private LinearLayout mIdServer;
    private LinearLayout mIdPrivate;
    private TextView mIdBtExit;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private View mIdServerLine;
    private LinearLayout mBtScan;
    private LinearLayout mBtCrop;
    private LinearLayout mBtFilter;
    private LinearLayout mIdEmpty;
    private GridView mIdGridview;
    private SwitchCompat mIdFrontSwitch;
    private LinearLayout mIdFloatLayout;
    /**
     * Shared by the two agreement-page cases in onClick; each case builds a fresh Intent here
     * before starting it.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hw);
        initView();

        // Outside debug builds, the app exits when YYSDK's signature check for SignEnum.lanvezo
        // fails.
        if (!DebugUtil.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.lanvezo)) {
                MyApp.getInstance().exit();
            }
        }

        // Writes the first-run defaults before the float view may be shown below.
        initFirstData();
        // Both conditions are needed: the float permission must be granted and the user's stored
        // switch must be on. Otherwise no float view is shown on launch.
        if (YYPerUtils.hasOp() && DataUtil.getShowBall(MyApp.getContext())) {
            MyApp.getInstance().showFloatView();
            YYFloatViewSDK.getInstance().show("locationMove");
        }
    }

    private void initFirstData() {
        //初始化数据
        if (DataUtil.getFirstData(MyApp.getContext())) {
            DataUtil.setlocation(MyApp.getContext(), 300, "X");
            DataUtil.setlocation(MyApp.getContext(), 300, "Y");
            DataUtil.setSize(MyApp.getContext(), 150);
            DataUtil.setAlpha(MyApp.getContext(), 1000);

            DataUtil.setFirstData(MyApp.getContext(), false);
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the
     * activity_main_hw layout.
     */
    private void initView() {

        mIdTitleBar = findViewById(R.id.id_title_bar);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdVersion = findViewById(R.id.id_version);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);

        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);

        //初始化版本号
        mIdVersion.setText("当前版本：" + PhoneUtil.getAPPVersion());

        //顶部标题栏点击监听
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                // The title bar's back button opens the side drawer instead of leaving the screen.
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onMenuClick(View view) {
                String[] menuArr = {"清空历史", "退出系统"};
                YYSDK.getInstance().showPopup(MainActivityHW.this, menuArr, null, view, new OnSelectListener() {

                    @Override
                    public void onSelect(int position, String tag) {
                        // Positions follow menuArr. 0 deletes every history row and rebuilds the
                        // grid, so the empty view shows. 1 exits the app.
                        switch (position) {
                            case 0:
                                HistoryBeanSqlUtil.getInstance().delAll();
                                showListView();
                                break;
                            case 1:
                                MyApp.getInstance().exit();
                                break;
                        }

                    }

                });

            }
        });

        mBtScan = findViewById(R.id.bt_scan);
        mBtCrop = findViewById(R.id.bt_crop);
        mBtFilter = findViewById(R.id.bt_filter);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdGridview = findViewById(R.id.id_gridview);
        mIdFrontSwitch = findViewById(R.id.id_front_switch);
        mIdFloatLayout = findViewById(R.id.id_float_layout);

        mBtScan.setOnClickListener(this);
        mBtCrop.setOnClickListener(this);
        mBtFilter.setOnClickListener(this);
        mIdFrontSwitch.setOnClickListener(this);

    }

    /**
     * 调用系统邮件应用发送邮件
     */
    private void sendMail() {
        try {
            // ACTION_SENDTO with a mailto URI is answered only by mail apps. The body lists the
            // phone brand and model, and the subject ends with the app version. If no app can
            // handle it, startActivity throws, the catch prints the error and the tap does
            // nothing.
            Intent actionIntent = new Intent(Intent.ACTION_SENDTO);
            String mailContent = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n";
            mailContent += getString(R.string.pdn) + PhoneUtil.getModel() + "\n";
            mailContent += getString(R.string.qsn);
            actionIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
            actionIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getAPPVersion());
            actionIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
            startActivity(actionIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bt_exit:
                LayoutDialogUtil.showSureDialog(this, "温馨提示", "您是否要退出APP?",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean sure) {
                                if (sure) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
                break;
            case R.id.id_bt_quetion:
                //发送邮件
                sendMail();
                break;
            case R.id.id_bt_update:
                // Passes this app's own package, so the store opens the page for this app.
                openByMarket(this, getPackageName());
                break;
            case R.id.id_server:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                // Both agreement pages load in WebViewActivity from a page under ADSDK.HOST,
                // passed in as the "title" and "url" extras.
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_private:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.bt_scan://扫描
                // The camera permission is asked first. On grant, the scanner returns a list of
                // bitmaps for resolveBitmapList to save. A denied permission or a failed scan
                // leaves history unchanged.
                YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            YYScanSDK.getInstance().cameraScan(MainActivityHW.this, new YYScanSDK.OnBitmapListResultListener() {
                                @Override
                                public void result(boolean b, List<Bitmap> arrayList) {
                                    if (b) {
                                        resolveBitmapList(arrayList);
                                    }
                                }
                            });


                        }
                    }
                });
                break;
            case R.id.bt_crop://裁切
                YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b)
                            YYChoseSDK.getInstance(MainActivityHW.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> arrayList, boolean b) {
                                    String imgSrcPath = arrayList.get(0).path;
                                    YYScanSDK.getInstance().correctImage(MainActivityHW.this, imgSrcPath, new YYScanSDK.OnBitmapListResultListener() {
                                        @Override
                                        public void result(boolean b, List<Bitmap> arrayList) {
                                            if (b) {
                                                // filterImage takes a path, not a bitmap, so the
                                                // corrected bitmap is first saved as an app PNG
                                                // under a fresh createID name. That intermediate
                                                // file never enters history.
                                                String imgPathFilter = ImgUtil.saveBitmpToAPPFilePng(arrayList.get(0), TimeUtils.createID());
                                                YYScanSDK.getInstance().filterImage(MainActivityHW.this, imgPathFilter, new YYScanSDK.OnBitmapListResultListener() {
                                                    @Override
                                                    public void result(boolean b, List<Bitmap> arrayList) {
                                                        if (b) {
                                                            // The filtered bitmap is written over the picked
                                                            // source file itself. The history row therefore
                                                            // points at imgSrcPath, and the picked original is
                                                            // replaced by the edited image.
                                                            ImgUtil.saveBitmpToFile(arrayList.get(0), new File(imgSrcPath));
                                                            ToolBoxActionUtils.noticSystem(imgSrcPath);
                                                            HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgSrcPath, TimeUtils.getCurrentTime()));

                                                            showListView();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    }
                });
                break;
            case R.id.bt_filter://美化
                YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            // Same as the crop flow but without correctImage. The filter result
                            // overwrites the picked file, and that path is what goes into history.
                            YYChoseSDK.getInstance(MainActivityHW.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> arrayList, boolean b) {
                                    String imgSrcPath = arrayList.get(0).path;
                                    YYScanSDK.getInstance().filterImage(MainActivityHW.this, imgSrcPath, new YYScanSDK.OnBitmapListResultListener() {
                                        @Override
                                        public void result(boolean b, List<Bitmap> arrayList) {
                                            if (b) {
                                                ImgUtil.saveBitmpToFile(arrayList.get(0), new File(imgSrcPath));
                                                ToolBoxActionUtils.noticSystem(imgSrcPath);
                                                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgSrcPath, TimeUtils.getCurrentTime()));
                                                showListView();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
                break;
            case R.id.id_front_switch:
                // Without float permission the new switch state is not saved. The user is sent to
                // the permission screen, and onResume later resets the switch from the stored
                // value.
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                    return;
                }

                // Only the stored preference changes here. This method neither shows nor hides the
                // float view itself.
                DataUtil.setShowBall(this, mIdFrontSwitch.isChecked());
                break;


        }


    }

    private void resolveBitmapList(List<Bitmap> bitmapList) {
        // A single bitmap goes through the interactive filter before it is saved. Several bitmaps
        // skip filtering and are saved as they are.
        if (bitmapList.size() == 1) {
            Bitmap bitmap = bitmapList.get(0);
            // The unfiltered input is saved under the fixed name "temp" on every single scan. Only
            // the filtered copy gets a createID name and a history row.
            String imgPathSrc = ImgUtil.saveBitmpToAPPFilePng(bitmap, "temp");
            LogUtil.d(TAG, "imgPathFilter=" + imgPathSrc);
            YYScanSDK.getInstance().filterImage(this, imgPathSrc, new YYScanSDK.OnBitmapListResultListener() {
                @Override
                public void result(boolean b, List<Bitmap> arrayList) {
                    LogUtil.d(TAG, "imgPathFilter=" + b + ":" + arrayList.size());
                    if (b) {
                        String imgPathFilter = ImgUtil.saveBitmpToAPPFilePng(arrayList.get(0), TimeUtils.createID());
                        ToolBoxActionUtils.noticSystem(imgPathFilter);

                        LogUtil.d(TAG, "imgPathFilter=" + imgPathFilter);
                        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgPathFilter, TimeUtils.getCurrentTime()));
                        showListView();
                    }
                }
            });
        } else {
            // Shown before the background loop starts, and hidden on the UI thread only after
            // every bitmap has been saved.
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "保存中……");
            //遍历
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < bitmapList.size(); i++) {
                        Bitmap bitmap = bitmapList.get(i);
                        // The "_" + i suffix keeps names apart even if createID repeats within the
                        // loop. For example, three pages become ID_0, ID_1 and ID_2, each with its
                        // own history row.
                        String imgPathFilter = ImgUtil.saveBitmpToAPPFilePng(bitmap, TimeUtils.createID() + "_" + i);
                        ToolBoxActionUtils.noticSystem(imgPathFilter);
                        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, imgPathFilter, TimeUtils.getCurrentTime()));
                    }
                    // Views may only be touched on the UI thread, so hiding the dialog and
                    // rebuilding the grid are posted back once the loop ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            showListView();
                        }
                    });
                }
            });
        }
    }

    /**
     * 应用市场下载安装
     *
     * @param context  上下文
     * @param pkgName 要下载安装的应用的包名
     */
    public void openByMarket(Context context, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + pkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restoring the switch from storage also undoes a toggle that onClick refused to save.
        // Reloading the grid picks up changes to the history table made while the screen was in
        // the background.
        mIdFrontSwitch.setChecked(DataUtil.getShowBall(this));
        showListView();
    }

    private void showListView() {
        // Every call re-reads the whole table and installs a new adapter rather than updating the
        // old one. Each save flow above relies on this to show its new rows.
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAll();

        // The grid always shows the current list; on an empty one the empty view is shown too.
        mIdGridview.setAdapter(new MyAdapter(list));
        if (list.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the list from searchAll directly. Only getCount and getView matter for display;
     * getItem and getItemId return fixed values.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HistoryBean> mList;

        public MyAdapter(List<HistoryBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a fresh item_history view.
            View inflate = View.inflate(MainActivityHW.this, R.layout.item_history, null);
            HistoryBean historyBean = mList.get(position);
            RoundedImageView imgHistory = inflate.findViewById(R.id.id_img);
            // Both Glide caches are skipped, so a file overwritten in place by the crop or filter
            // flow is read from disk and shows its new content.
            Glide.with(MyApp.getContext())
                    .load(historyBean.getPath())
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .fitCenter())
                    .into(imgHistory);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the grid index is passed. It names an image only relative to the order
                    // searchAll returned when the grid was built.
                    Intent intent = new Intent(MainActivityHW.this, ShowImgActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            return inflate;
        }
    }

}
