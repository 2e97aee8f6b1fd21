/*
 * Shows the member state and the pay button, which disappears once getVip is true. Paying requires
 * a session: checkLogin opens the login screen instead when there is none. HttpUtilXYPro.pay
 * reports through the listener, and an expired session also comes back through OnOffLine. onResume
 * and every pay result both redraw from stored state.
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
 * The member offer: pay goes to the account service; until the service reports the user paid,
 * the state stays non-member.
 */
public class PayVIPActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;
    private TextView mVipState;
    private Button mPayBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay_vip);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mVipState = findViewById(R.id.wx_vip_state);
        mPayBt = findViewById(R.id.wx_pay_bt);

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

        mPayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session this opens LoginActivity and returns; onResume redraws after
                // the login screen closes.
                if (YYPaySDK.getInstance().checkLogin(PayVIPActivity.this)) {
                    return;
                }
                mPayBt.setEnabled(false);
                HttpUtilXYPro.getInstance().pay(new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String message) {
                        mPayBt.setEnabled(true);
                        // pay or findUserBean has already updated the stored state, so the redraw
                        // shows the new member state before the toast.
                        freshView();
                        if (isSuccess) {
                            ToastUtil.success("会员开通成功！");
                        } else {
                            ToastUtil.warning(message);
                        }
                    }
                }, new HttpUtilXYPro.OnOffLine() {
                    @Override
                    public void result(boolean offline) {
                        // The session was just cleared, so checkLogin now sends the user to the
                        // login screen. false arrives after a successful refresh and needs
                        // nothing.
                        if (offline) {
                            YYPaySDK.getInstance().checkLogin(PayVIPActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        freshView();
    }

    private void freshView() {
        if (YYPaySDK.getVip(this)) {
            // getVip is true only for a member whose expiry is still ahead, so an expired member
            // falls through to the else branch.
            mVipState.setText("会员到期时间：" + YYPaySDK.getOffTime(this));
            mPayBt.setVisibility(View.GONE);
        } else {
            mVipState.setText("普通用户");
            mPayBt.setVisibility(View.VISIBLE);
        }
    }
}
