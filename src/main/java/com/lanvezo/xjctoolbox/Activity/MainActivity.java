/*
 * Main screen of the app: it shows the user's saved floating-ball actions, a side drawer with
 * account, membership and settings entries, and the switch that controls the floating ball. On
 * creation it looks up every view, attaches listeners, seeds default actions and ball settings on
 * the first launch, and may show the floating ball. Each onResume re-reads the permission state,
 * the action list from FloatBeanSqlUtil and the stored ball flag. It then either hides the account
 * section (when ADSDK.mIsGDT is set) or refreshes it through getUserData, findUserBean and
 * freshView. The mIntent field is reused by several click handlers to launch other screens.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.AD.OnBasicListener;
import com.lanvezo.xjctoolbox.Base.MenuAdapter;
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
import com.lanvezo.xjctoolbox.Util.TimeUtils;
import com.lanvezo.xjctoolbox.wxapi.AboutUsActivity;
import com.lanvezo.xjctoolbox.wxapi.DelUserActivity;
import com.lanvezo.xjctoolbox.wxapi.HttpUtilXYPro;
import com.lanvezo.xjctoolbox.wxapi.LoginActivity;
import com.lanvezo.xjctoolbox.wxapi.PayVIPActivity;
import com.lanvezo.xjctoolbox.wxapi.PhoneUtil;
import com.lanvezo.xjctoolbox.wxapi.YYPaySDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

/**
 * Handles clicks for the views registered in initView through onClick. The drawer rows use their
 * own MyNameDetailView listeners, which initSetting installs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Opened from the title bar's back button in init, so the left icon acts as a drawer toggle
     * rather than navigating back.
     */
    private DrawerLayout mIdDrawlayout;
    /**
     * Drawer content panel. In debug builds a long press on it opens tboxMenuActivity001.
     */
    private LinearLayout mIdLeft;
    /**
     * Mirrors the stored show-ball flag from DataUtil. onResume sets its checked state from
     * storage, and a click writes it back only when overlay permission is granted.
     */
    private SwitchCompat mIdFrontSwitch;
    private TextView mIdBtExit;
    private TextView mIdtt;
    private TitleBarView mIdTitleBar;
    /**
     * Permission hint that checkMethod shows only while the background pop-up permission is
     * missing.
     */
    private LinearLayout mIdTipLayout;
    private LinearLayout mIdFloatLayout;
    private ListView mIdListview;
    private FloatingActionButton mBtAdd;
    /**
     * Shown instead of the login and account rows when ADSDK.mIsGDT is true.
     */
    private LinearLayout mIdGdtLayout;
    private RoundedImageView mImgUserLogo;
    private TextView mIdUserName;
    private TextView mIdUserId;
    private TextView mIdOfftime;
    private ImageView mIdVipYes;
    private LinearLayout mIdLoginLayout;
    private RelativeLayout mIdVipLayout;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdServer;
    private LinearLayout mIdUserIdLayout;
    private ImageView mIdUserIdCopy;
    private View mIdServerLine;
    private MyNameDetailView mIdPrivate;
    private MyNameDetailView mIdAboutUs;
    private MyNameDetailView mIdDelUser;
    private MyNameDetailView mIdLoginOut;
    private ScrollView mIdScrollvewi;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;
    /**
     * Shared by the title-bar menu and the agreement and privacy handlers. Each handler overwrites
     * it before calling startActivity, so no earlier value is relied on.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before initView, because every findViewById call resolves against
        // it.
        setContentView(R.layout.tt_mainnew);

        // initView has to run before initSetting and init, since both attach listeners to fields
        // it assigns. Calling them first would dereference null views.
        initView();

        initSetting();
        init();

        // Runs after the listeners are attached. It may write default settings and database rows,
        // and it may show the floating ball.
        initFirstData();

        // In release builds the app exits unless YYSDK reports that the signature matches
        // SignEnum.lanvezo. Debug builds skip this check.
        if (!DebugUtil.isDebugVersion(MyApp.getContext()) && !YYSDK.getInstance().isRightSign(SignEnum.lanvezo)) {
            MyApp.getInstance().exit();
        }

        if (DebugUtil.isDebugVersion(MyApp.getContext())) {
            mIdLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ActivityUtil.skipActivity(MainActivity.this, tboxMenuActivity001.class);
                    return true;
                }
            });
        }
    }

    /**
     * Wires the title bar: the back icon opens the drawer from the start edge, the menu icon opens
     * FloatStyleSettingActivity, and a tap on the title does nothing.
     */
    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                mIntent = new Intent(MainActivity.this, FloatStyleSettingActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * DataUtil.getFirstData gates the seeding, and the flag is cleared at the end of the block so
     * the defaults are written only once. If the process dies before setFirstData(false), the four
     * actions would be added again on the next launch.
     */
    private void initFirstData() {
        //第一次启动默认初始化悬浮窗
        if (DataUtil.getFirstData(MyApp.getContext())) {
            // Default ball position is 300 on both the X and Y keys, size is 150, and alpha is
            // stored as 1000.
            DataUtil.setlocation(MyApp.getContext(), 300, "X");
            DataUtil.setlocation(MyApp.getContext(), 300, "Y");
            DataUtil.setSize(MyApp.getContext(), 150);
            DataUtil.setAlpha(MyApp.getContext(), 1000);
            // Four default actions are inserted in this order, so they appear in this order in the
            // list loaded by showMyAction.
            addBean(FloatActionEnum.cutFull);
            addBean(FloatActionEnum.WxZxing);
            addBean(FloatActionEnum.FastPhoto);
            addBean(FloatActionEnum.OCR);
            DataUtil.setFirstData(MyApp.getContext(), false);
        }

        // The ball is shown only when overlay permission is granted and the stored show-ball flag
        // is true. Missing either one leaves it hidden until the switch is used.
        if (YYPerUtils.hasOp()) {
            if (DataUtil.getShowBall(MyApp.getContext())) {
                MyApp.getInstance().showFloatView();
                YYFloatViewSDK.getInstance().show("locationMove");
            }
        }
    }

    /**
     * Saves one FloatBean built from an enum constant. The constant's toString is passed twice,
     * its drawable resource is decoded and converted to a string by ImgUtil.bitmapToString, and
     * its display name, an empty string and TimeUtils.getCurrentTime() fill the other arguments.
     * The first argument is passed as null.
     */
    private void addBean(FloatActionEnum fae) {
        FloatBeanSqlUtil.getInstance().add(
                new FloatBean(null,
                        fae.toString(),
                        ImgUtil.bitmapToString(BitmapFactory.decodeResource(getResources(), fae.getImg())),
                        fae.getName(),
                        fae.toString(),
                        "",
                        TimeUtils.getCurrentTime()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取本地版本号
     */
    private String getVersion() {
        // Returns the versionName from PackageManager for this app's own package. Any exception is
        // printed and an empty string is returned.
        try {
            String pkName = this.getPackageName();
            return this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a new MenuAdapter each time from a fresh searchAll query. Because onResume calls
     * this, actions added in BoxActionActivity appear when the user comes back.
     */
    private void showMyAction() {
        mIdListview.setAdapter(new MenuAdapter(this, FloatBeanSqlUtil.getInstance().searchAll()));
    }


    /**
     * YYPerUtils.hasBgOp decides whether the tip stays visible. It runs on every resume, so the
     * tip disappears once the user grants the permission in system settings and returns.
     */
    public void checkMethod() {
        if (YYPerUtils.hasBgOp()) {
            mIdTipLayout.setVisibility(View.GONE);
        } else {
            mIdTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only looks up views and registers this activity as click listener for the tip, switch, add
     * button and two share rows. Every other handler is attached in initSetting.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdtt = findViewById(R.id.idtt);
        mIdTipLayout = findViewById(R.id.id_tip_layout);
        mIdFrontSwitch = findViewById(R.id.id_front_switch);
        mIdFloatLayout = findViewById(R.id.id_float_layout);
        mIdListview = findViewById(R.id.id_listview);
        mBtAdd = findViewById(R.id.bt_add);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mIdTipLayout.setOnClickListener(this);
        mIdFrontSwitch.setOnClickListener(this);
        mBtAdd.setOnClickListener(this);

        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);

        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

        mIdGdtLayout = findViewById(R.id.id_gdt_layout);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdUserName = findViewById(R.id.id_user_name);
        mIdUserId = findViewById(R.id.id_user_id);
        mIdUserIdCopy = findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = findViewById(R.id.id_user_id_layout);

        mIdOfftime = findViewById(R.id.id_offtime);
        mIdVipYes = findViewById(R.id.id_vip_yes);
        mIdLoginLayout = findViewById(R.id.id_login_layout);
        mIdVipLayout = findViewById(R.id.id_vip_layout);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdAboutUs = findViewById(R.id.id_about_us);

        mIdDelUser = findViewById(R.id.id_del_user);
        mIdLoginOut = findViewById(R.id.id_login_out);

        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdScrollvewi = findViewById(R.id.id_scrollvewi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Explains how to enable the background pop-up permission. Confirming with the second
            // button opens this package's settings page through YYPerUtils.
            case R.id.id_tip_layout:
                LayoutDialogUtil.showSureDialog(this, "请先打开权限", "步骤如下：\n1.找到【应用详情】;\n2.找到【权限管理】;\n3.点击【后台弹出界面】;\n4.如无法开启或提示遮挡，请重启手机;",
                        true, false, "取消", "前往打开", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean result) {
                                if (result) {
                                    YYPerUtils.gotoSettingByPackName(MainActivity.this, getPackageName());
                                }
                            }
                        });

                break;
            // A new action is blocked for non-members only when more than five already exist. With
            // 5 saved, 5>5 is false and the sixth is allowed; with 6 saved, 6>5 is true and
            // checkVIP is shown instead of opening the add screen.
            case R.id.bt_add:
                //非vip限制飘窗个数
                if (FloatBeanSqlUtil.getInstance().searchAll().size()>5&&!YYPaySDK.getVip(MyApp.getContext())){
                    YYPaySDK.checkVIP(this,"请开通会员后再使用哦！");
                }else {
                    jumAdd();
                }
                break;
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            // Without overlay permission it shows a warning and asks for the permission without
            // storing anything. The switch's visual state is reset from the stored flag on the
            // next onResume.
            case R.id.id_front_switch:
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！'");
                    YYPerUtils.openOp();
                } else {
                    DataUtil.setShowBall(MainActivity.this, mIdFrontSwitch.isChecked());
                }
                break;
            // Exits the whole app through MyApp after the user confirms in the dialog.
            case R.id.id_bt_exit:

                LayoutDialogUtil.showSureDialog(this, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            MyApp.getInstance().exit();
                        }
                    }
                });
                break;

            // The service agreement and the privacy policy both open WebViewActivity with a title
            // and a page under ADSDK.HOST, passed as the "title" and "url" extras.
            case R.id.id_server:
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_private:
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            // When YYPerUtils.isXiaoMi() is true it runs a market search by the app's name;
            // otherwise it opens the market details page for this package. If no store can handle
            // the intent, startActivity throws and a failure toast is shown.
            case R.id.id_bt_update:
                if (YYPerUtils.isXiaoMi()) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + getString(R.string.app_name)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                }

                break;
            // Asks for confirmation before sendMail builds and launches the feedback email.
            case R.id.id_bt_quetion:

                LayoutDialogUtil.showSureDialog(this, "问题反馈", "如果您在使用中遇到任何问题，可以通过发邮件到以下邮箱：\nfeedback@mail.example\n反馈问题或提出好的建议", true, true, "取消", "现在发邮件", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            sendMail();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen that adds a new floating action. bt_add calls it only after the member and
     * count check passes.
     */
    private void jumAdd() {
        startActivity(new Intent(this, BoxActionActivity.class));
    }

    /**
     * Refreshes every piece of state that may have changed while another screen or system settings
     * was in front: the permission tip, the action list, the switch and the account section.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkMethod();
        showMyAction();
        mIdFrontSwitch.setChecked(DataUtil.getShowBall(MainActivity.this));

        // With ADSDK.mIsGDT set, the login, logout and delete-account rows are hidden and no user
        // data is fetched. Otherwise those rows are shown and getUserData refreshes them.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);
            getUserData();
        }
    }


    private void initSetting() {

        // checkLogin's return value decides what happens. When it returns true the handler stops,
        // which lets the login flow take over; only when it returns false is PayVIPActivity
        // opened.
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRun = YYPaySDK.getInstance().checkLogin(MainActivity.this);
                if (isRun) {
                    return;
                }
                ActivityUtil.skipActivity(MainActivity.this, PayVIPActivity.class);
            }
        });

        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYPaySDK.getInstance().checkLogin(MainActivity.this);
            }
        });
        // The update row's detail text shows the version that PhoneUtil reports.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getAPPVersion());
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().exit();
            }
        });

        // Copies the value PhoneUtil.getIMEI returns, which is the same text freshView shows as
        // the user ID.
        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });

        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ActivityUtil.skipActivity(MainActivity.this, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ActivityUtil.skipActivity(MainActivity.this, AboutUsActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        // Logout asks for confirmation, then calls YYPaySDK.loginOut and freshView right away so
        // the drawer switches to the logged-out layout without waiting for onResume.
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                LayoutDialogUtil.showSureDialog(MainActivity.this, "温馨提示", "您是否要退出登录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            YYPaySDK.getInstance().loginOut();
                            freshView();
                        }
                    }
                });
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        // The update row only shows an "already latest version" toast; it does not contact a store
        // or server.
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ToastUtil.info("已经是最新版本！");
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
    }


    /**
     * The server is asked for user data only when a network is available and a session ID is
     * stored. Otherwise freshView renders from local data alone, which yields the logged-out
     * layout when the session is empty.
     */
    private void getUserData() {
        if (isNetworkConnected(MyApp.getContext()) && !TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
            findUserBean();
        } else {
            freshView();
        }
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * 获取会员信息
     */
    void findUserBean() {
        freshView();
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean result, String msg) {
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean offto) {
                if (offto) {
                    freshView();
                    YYPaySDK.getInstance().showSureDialog(MainActivity.this, true, "温馨提示", "您的登录信息已过期，请重新登录！", true, true, "退出系统", "重新登录", new YYPaySDK.OnResultClickListener() {
                        @Override
                        public void result(boolean result) {
                            if (result) {
                                // The intent is started from the application context, which is not
                                // an activity, so FLAG_ACTIVITY_NEW_TASK is required for
                                // startActivity to succeed.
                                Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                MyApp.getInstance().exit();
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * Renders the drawer's account area from YYPaySDK's stored values. A non-empty session ID
     * selects the logged-in layout: a WeChat login shows the nickname and avatar, otherwise the
     * brand and model with the app icon, and membership state picks the expiry text or the
     * "ordinary user" label. An empty session gives the logged-out layout. Any exception is only
     * printed, so a failure can leave the views partly updated.
     */
    private void freshView() {
        try {
            if (!TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {

                mIdUserIdLayout.setVisibility(View.VISIBLE);

                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));

                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);

                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    Glide.with(MainActivity.this)
                            .load(YYPaySDK.getWxImg(MyApp.getContext()))
                            .into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);

                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());
                    Glide.with(MainActivity.this)
                            .load(R.drawable.icon)
                            .into(mImgUserLogo);

                }
                // The expiry line is first made visible and then hidden again when ADSDK.mIsGDT is
                // true. Either way its text is still set below.
                if (YYPaySDK.getVip(MyApp.getContext())) {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    if (ADSDK.mIsGDT) {
                        mIdOfftime.setVisibility(View.GONE);
                    } else {
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String time = YYPaySDK.getOffTime(MyApp.getContext());
                    // An expiry string that starts with "21" is shown as permanent membership; any
                    // other string is shown as stored.
                    if (time.startsWith("21")) {
                        mIdOfftime.setText("到期时间：永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + time);
                    }

                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");
                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: the ID row, VIP badge, VIP purchase entry, logout and delete-account
                // rows are hidden, and the name and expiry lines show login prompts.
                mIdUserIdLayout.setVisibility(View.GONE);

                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide.with(MainActivity.this)
                        .load(R.drawable.http_login_bg)
                        .into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);

                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打開应用商店
     *
     * @param context
     * @param packName
     */
    public void openByMarket(Context context, String packName) {
        // Opens the market details page for the given package. If no store app handles the intent,
        // the exception is only printed and nothing is shown to the user.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packName));//id 为包名
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //发送邮件
    private void sendMail() {
        // ACTION_SENDTO with a mailto URI targets email apps only. The body joins labels from
        // string resources with brand, model, Android version and the PhoneUtil.getIMEI value, and
        // the subject adds the app version. When no app can handle it, a warning toast is shown.
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            String str = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" + getString(R.string.pdn) + PhoneUtil.getModel() + "\n【手机版本】: Android" + PhoneUtil.getSystemVersion() + "\n【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext()) + "\n" + getString(R.string.qsn);
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getAPPVersion());
            data.putExtra(Intent.EXTRA_TEXT, str);
            startActivity(data);

        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }
    }

    /**
     * Shares a plain-text store link built from this app's package name through the system
     * chooser, which is titled "分享到".
     */
    private void ShareApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Puts the text on the system clipboard as plain text with the label "Label". Exceptions are
     * printed and not passed on, so the success toast in the caller is shown even if copying
     * failed.
     */
    public void setCopyText(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
