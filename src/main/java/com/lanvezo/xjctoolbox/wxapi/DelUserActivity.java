/*
 * Account deletion flow: the button first runs the login check, then asks for confirmation, and
 * only a confirmed "注销" reaches delUser. HttpUtilXYPro.delUser calls the account service and
 * clears local account state on success; this screen then shows the service's message and closes.
 * On failure the message is shown and the screen stays open.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.os.Bundle;
import android.view.View;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.AD.OnBasicListener;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;

/**
 * Deletes the signed-in account at the account service after a confirmation, then logs out.
 */
public class DelUserActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_del_user);
        mIdTitleBar = findViewById(R.id.id_title_bar);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        findViewById(R.id.wx_del_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin returns true when there is no session; it has already opened
                // LoginActivity, so this click ends here.
                if (YYPaySDK.getInstance().checkLogin(DelUserActivity.this)) {
                    return;
                }
                YYPaySDK.getInstance().showSureDialog(DelUserActivity.this, true, "温馨提示", "注销后账号将无法恢复，确定注销么？", true, true, "取消", "注销", new YYPaySDK.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        // The listener gets false from Cancel and true from the confirm button;
                        // only true deletes.
                        if (sure) {
                            delUser();
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback runs on the main thread, so the toast and finish() can touch the UI directly.
     */
    private void delUser() {
        HttpUtilXYPro.getInstance().delUser(new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String message) {
                if (isSuccess) {
                    ToastUtil.success(message);
                    finish();
                } else {
                    ToastUtil.err(message);
                }
            }
        });
    }
}
