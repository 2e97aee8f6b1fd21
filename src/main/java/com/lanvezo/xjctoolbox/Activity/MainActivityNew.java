/*
 * Main screen listing the actions stored in FloatBeanSqlUtil, with a switch for the floating view
 * and a side drawer holding feedback, store, agreement, privacy and exit entries. onCreate binds
 * the views, wires the title bar and seeds defaults on first launch. In release builds it also
 * checks the app signature. onResume reloads the permission tip, the action list and the switch
 * state, so changes made in other screens or in system settings show on return. Clicks from the
 * drawer entries and the main controls all land in the single onClick switch.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.Base.MenuAdapter;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.Bean.FloatBean;
import com.lanvezo.xjctoolbox.Bean.FloatBeanSqlUtil;
import com.lanvezo.xjctoolbox.Float.BoxActionActivity;
import com.lanvezo.xjctoolbox.Float.FloatActionEnum;
import com.lanvezo.xjctoolbox.Float.FloatStyleSettingActivity;
import com.lanvezo.xjctoolbox.R;
import com.lanvezo.xjctoolbox.Util.ActivityUtil;
import com.lanvezo.xjctoolbox.Util.DataUtil;
import com.lanvezo.xjctoolbox.Util.DebugUtil;
import com.lanvezo.xjctoolbox.Util.ImgUtil;
import com.lanvezo.xjctoolbox.Util.LayoutDialogUtil;
import com.lanvezo.xjctoolbox.wxapi.PhoneUtil;
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

public class MainActivityNew extends BaseActivity implements View.OnClickListener {

    FloatingActionButton mBtAdd;
    TextView mIdVersion;


    LinearLayout mIdBtQuetion, mIdBtUpdate, mIdPrivate;
    TextView mIdBtExit;
    TitleBarView mIdTitleBar;
    TextView mIdtt;
    LinearLayout mIdTipLayout, mIdFloatLayout;
    SwitchCompat mIdFrontSwitch;
    ListView mIdListview;
    RoundedImageView mImgUserLogo;
    DrawerLayout mIdDrawlayout;
    LinearLayout mIdLeft;
    LinearLayout mIdServer;
    View mIdServerLine;
    TextView mIdServerText;
    private Intent mIntent;
    private static final String TAG = "MainActivityNew";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_mainnew);

        // initView must run first, because init and the debug long-press use mIdTitleBar and
        // mIdVersion, which stay null until findViewById assigns them.
        initView();
        init();
        initFirstData();
        // In non-debug builds, a failed signature check for SignEnum.lanvezo exits the whole app.
        if (!DebugUtil.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.lanvezo))
                MyApp.getInstance().exit();
        }
        // In debug builds only, a long press on the version text opens tboxMenuActivity001.
        if (DebugUtil.isDebugVersion(MyApp.getContext())) {
            mIdVersion.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainActivityNew.this, tboxMenuActivity001.class);
                    return true;
                }
            });
        }
    }

    /**
     * 初始化
     */
    private void init() {

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The title bar's back button opens the side drawer from the start edge instead of
                // leaving the screen.
                mIdDrawlayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void onMenuClick(View v) {
                mIntent = new Intent(MainActivityNew.this, FloatStyleSettingActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        // getVersion returns "" on failure, in which case the label shows only the prefix string.
        mIdVersion.setText(getString(R.string.now_version) + getVersion());
    }

    private void initFirstData() {
        // This runs on first launch only: the flag is cleared at the end of the block, so the
        // defaults and the four seeded actions are written once.
        if (DataUtil.getFirstData(MyApp.getContext())) {
            // Seeds the stored position as 300 on both axes, the size as 150 and the alpha as
            // 1000.
            DataUtil.setlocation(MyApp.getContext(), 300, "X");
            DataUtil.setlocation(MyApp.getContext(), 300, "Y");
            DataUtil.setSize(MyApp.getContext(), 150);
            DataUtil.setAlpha(MyApp.getContext(), 1000);
            addBean(FloatActionEnum.cutFull);
            addBean(FloatActionEnum.WxZxing);
            addBean(FloatActionEnum.FastPhoto);
            addBean(FloatActionEnum.OCR);
            DataUtil.setFirstData(MyApp.getContext(), false);
        }
        // The floating view is shown only when overlay permission is granted and the stored show
        // flag is on.
        if (YYPerUtils.hasOp() && DataUtil.getShowBall(MyApp.getContext())) {
            MyApp.getInstance().showFloatView();
            YYFloatViewSDK.getInstance().show("locationMove");
        }
    }

    private void addBean(FloatActionEnum fae) {
        // The first argument is null and the enum's name fills two fields; the action's icon
        // resource is decoded, converted to a string and stored with the current time.
        FloatBeanSqlUtil.getInstance().add(new FloatBean(null, fae.toString(), ImgUtil.bitmapToString(BitmapFactory.decodeResource(getResources(), fae.getImg())), fae.getName(), fae.toString(), "", TimeUtils.getCurrentTime()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up permission changes made in system settings and any list changes
        // made in other screens.
        checkMethod();
        showMyAction();
        // Resets the switch to the stored value, which undoes any toggle that onClick refused to
        // save.
        mIdFrontSwitch.setChecked(DataUtil.getShowBall(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendMail() {

        try {
            // 构造隐式Intent
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The body carries the brand, model, Android version and IMEI from PhoneUtil, followed
            // by closing text from resources.
            String content = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" +
                    getString(R.string.pdn) + PhoneUtil.getModel() + "\n" +
                    "【手机版本】: Android" + PhoneUtil.getSystemVersion() + "\n" +
                    "【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext())
                    + "\n" + getString(R.string.qsn);
            // 指定intent的数据(打开邮箱 mailto)
            intent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
            // 主题
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // An ACTION_SENDTO intent with a mailto URI is answered only by mail apps; if none is
            // installed, startActivity throws and the catch below shows a warning toast.
            startActivity(intent);
        } catch (Exception e) {
            YYSDK.toast(YYSDK.YToastEnum.warn, getString(R.string.pnsp));
            e.printStackTrace();
        }

    }

    private String getVersion() {
        try {
            PackageManager manager = MainActivityNew.this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // A lookup failure yields an empty string, never null.
            return "";
        }
    }

    private void showMyAction() {

        // Builds a new adapter over all stored actions on each call; an empty table gives an empty
        // list.
        mIdListview.setAdapter(new MenuAdapter(this, FloatBeanSqlUtil.getInstance().searchAll()));


    }

    public void checkMethod() {
        // The tip banner stays visible until the background pop-up permission is granted, and
        // onResume re-checks it each time.
        if (YYPerUtils.hasBgOp()) {
            mIdTipLayout.setVisibility(View.GONE);
        } else {
            mIdTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdtt = findViewById(R.id.idtt);
        mIdTipLayout = findViewById(R.id.id_tip_layout);
        mIdFrontSwitch = findViewById(R.id.id_front_switch);
        mIdFloatLayout = findViewById(R.id.id_float_layout);
        mIdListview = findViewById(R.id.id_listview);
        mBtAdd = findViewById(R.id.bt_add);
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
        // Eight views route their clicks to onClick; the other views found above get no listener
        // here.
        mIdTipLayout.setOnClickListener(this);
        mIdFrontSwitch.setOnClickListener(this);
        mBtAdd.setOnClickListener(this);
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming opens this app's system settings page so the user can grant the
            // permission named in the dialog.
            case R.id.id_tip_layout:
                LayoutDialogUtil.showSureDialog(this, "请先打开权限", "步骤如下：\n" +
                                "1.找到【应用详情】;\n" +
                                "2.找到【权限管理】;\n" +
                                "3.点击【后台弹出界面】;\n" +
                                "4.如无法开启或提示遮挡，请重启手机;",
                        true, false, "取消", "前往打开", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean result) {
                                if (result) {
                                    YYPerUtils.gotoSettingByPackName(MainActivityNew.this, getPackageName());
                                }
                            }
                        });
                break;
            case R.id.id_front_switch:
                // Without overlay permission, the tap opens the permission request and returns
                // before saving, so the stored flag stays unchanged and onResume puts the switch
                // back.
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                    return;
                }
                // isChecked already reflects the new state, because the switch toggles itself
                // before the click listener runs.
                DataUtil.setShowBall(this, mIdFrontSwitch.isChecked());
                break;

            case R.id.bt_add:
                // When nowCheckVersion starts with "HW", the user must first accept a notice about
                // reading the app list, and BoxActionActivity opens only on a positive result.
                if (ADSDK.nowCheckVersion.startsWith("HW")) {
                    YYPerUtils.showTip(this, "绑定动作需要读取应用列表哦（用于快速打开某个应用）", "我已明白", true, new YYPerUtils.OnClickResult() {
                        @Override
                        public void result(boolean result) {
                            if (result) {
                                Intent intent = new Intent(MainActivityNew.this, BoxActionActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(this, BoxActionActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.id_bt_quetion:
                LayoutDialogUtil.showSureDialog(this, "问题反馈", "如果您在使用中遇到任何问题，可以通过发邮件到以下邮箱：\n" +
                                "feedback@mail.example\n反馈问题或提出好的建议",
                        true, true, "取消", "现在发邮件", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean result) {
                                if (result) {
                                    sendMail();
                                }
                            }
                        });
                break;
            case R.id.id_bt_update:
                // On Xiaomi devices the store is searched by app name; elsewhere the store page is
                // opened by package name.
                if (YYPerUtils.isXiaoMi()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("market://search?q=" + getString(R.string.app_name));
                        intent.setData(content_url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        // An exception here, such as no app able to handle market URIs, ends in an
                        // error toast.
                        e.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                }
                break;

            case R.id.id_server:
                // Both agreement pages open in WebViewActivity, which receives a title and a URL
                // built from ADSDK.HOST plus a page path.
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_private:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.id_bt_exit:
                // The app exits only after the user confirms in this dialog.
                LayoutDialogUtil.showSureDialog(this, "温馨提示", "您是否要退出APP?",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean result) {
                                if (result) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
                break;
        }
    }

}
