/*
 * Sign-in screen that shows this device's id and calls HttpUtilXYPro.login when the button is
 * tapped. The button stays disabled while the request runs and is enabled again in the callback.
 * Success shows a toast and closes the screen; failure shows the error and stays.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.AD.OnBasicListener;
import com.lanvezo.xjctoolbox.Activity.BaseActivity;
import com.lanvezo.xjctoolbox.R;

/**
 * Sign-in with this device's id through the account service; the session is stored on success.
 */
public class LoginActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;
    private Button mLoginBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_login);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mLoginBt = findViewById(R.id.wx_login_bt);
        ((TextView) findViewById(R.id.wx_device_id)).setText("设备ID：" + PhoneUtil.getIMEI(this));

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

        mLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another request while one is pending.
                mLoginBt.setEnabled(false);
                HttpUtilXYPro.getInstance().login(new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String message) {
                        // The callback always comes back on the main thread, for success and
                        // failure alike, so re-enabling here is always reached.
                        mLoginBt.setEnabled(true);
                        if (isSuccess) {
                            ToastUtil.success(message);
                            // The session is already stored by the time this runs, so the screen
                            // that opened login sees the user as signed in.
                            finish();
                        } else {
                            ToastUtil.err(message);
                        }
                    }
                });
            }
        });
    }
}
