/*
 * Sends JSON POST requests to the account service and turns the replies into stored account state
 * and listener results. post() runs the connection on BackgroundExecutor and hands the parsed
 * reply, or null, back through a main-thread Handler, so every listener runs on the UI thread.
 * login sends the device id and stores the session; the other calls send that session. offline()
 * handles unreachable service and expired sessions in the same way everywhere. Account state is
 * written into YYPaySDK's preferences through saveUser and loginOut.
 */
package com.lanvezo.xjctoolbox.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.lanvezo.xjctoolbox.AD.ADSDK;
import com.lanvezo.xjctoolbox.AD.MyApp;
import com.lanvezo.xjctoolbox.AD.OnBasicListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the account service at ADSDK.HOST: sign-in with the device id, the user's member state,
 * payment and account deletion. Requests run off the main thread; callbacks come on the main thread.
 */
public class HttpUtilXYPro {

    /**
     * Created lazily on first getInstance call.
     */
    private static HttpUtilXYPro instance;
    /**
     * Bound to the main looper so results posted from the background thread reach listeners on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnOffLine {
        void result(boolean offline);
    }

    private interface OnJson {
        void result(JSONObject json);
    }

    public static HttpUtilXYPro getInstance() {
        if (instance == null) {
            instance = new HttpUtilXYPro();
        }
        return instance;
    }

    /**
     * POST a JSON body; json is null when the service cannot be reached
     */
    private void post(final String path, final JSONObject body, final OnJson onJson) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // Both connecting and reading time out after 10 seconds. Any exception,
                    // including an HTTP error status thrown by getInputStream or a body that is
                    // not JSON, leaves json null.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ADSDK.HOST + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    json = new JSONObject(bytes.toString("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The inner Runnable needs a final variable, so the result is copied into one.
                final JSONObject result = json;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onJson.result(result);
                    }
                });
            }
        });
    }

    private JSONObject session() {
        JSONObject body = new JSONObject();
        try {
            // With no stored session this sends an empty string, and the service decides how to
            // answer it.
            body.put("sessionId", YYPaySDK.getSessionID(MyApp.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    private void saveUser(JSONObject json) {
        // Missing fields are written as false and "", which makes getVip false.
        YYPaySDK.sp(MyApp.getContext()).edit()
                .putBoolean("vip", json.optBoolean("vip"))
                .putString("offTime", json.optString("offTime"))
                .apply();
    }

    /**
     * No answer, or an expired session (logged out, onOffLine told): the listener hears the failure
     */
    private boolean offline(JSONObject json, OnBasicListener listener, OnOffLine onOffLine) {
        // Returns true when the reply has been handled here, and callers must stop. A null reply
        // does not call onOffLine, because only an expired session does that. Local state is
        // cleared before the listener runs, so the listener already sees a logged-out user.
        if (json == null) {
            listener.result(false, "网络连接失败，请稍后再试");
        } else if (json.optBoolean("offline")) {
            YYPaySDK.getInstance().loginOut();
            listener.result(false, json.optString("msg"));
            onOffLine.result(true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设备ID登录，保存会话和会员信息
     */
    public void login(final OnBasicListener listener) {
        Context context = MyApp.getContext();
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", PhoneUtil.getIMEI(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("/login", body, new OnJson() {
            @Override
            public void result(JSONObject json) {
                if (json == null) {
                    listener.result(false, "网络连接失败，请稍后再试");
                } else if (json.optInt("code", -1) != 0) {
                    listener.result(false, json.optString("msg", "登录失败"));
                } else {
                    // The session is stored before saveUser, and loginByWx is reset to false for
                    // this kind of sign-in.
                    YYPaySDK.sp(MyApp.getContext()).edit()
                            .putString("sessionId", json.optString("sessionId"))
                            .putBoolean("loginByWx", false)
                            .apply();
                    saveUser(json);
                    listener.result(true, "登录成功");
                }
            }
        });
    }

    /**
     * 获取会员信息；会话过期时清除登录状态并通过onOffLine告知
     */
    public void findUserBean(final OnBasicListener listener, final OnOffLine onOffLine) {
        post("/user", session(), new OnJson() {
            @Override
            public void result(JSONObject json) {
                if (offline(json, listener, onOffLine)) {
                    return;
                }
                if (json.optInt("code", -1) != 0) {
                    listener.result(false, json.optString("msg"));
                } else {
                    saveUser(json);
                    // On success the listener hears first, then onOffLine(false).
                    listener.result(true, "");
                    onOffLine.result(false);
                }
            }
        });
    }

    /**
     * 开通会员：支付结果为准，支付成功后重新获取会员信息
     */
    public void pay(final OnBasicListener listener, final OnOffLine onOffLine) {
        post("/pay", session(), new OnJson() {
            @Override
            public void result(JSONObject json) {
                if (offline(json, listener, onOffLine)) {
                    return;
                }
                // A missing paid field counts as not paid.
                if (!json.optBoolean("paid")) {
                    listener.result(false, json.optString("msg", "支付未完成"));
                } else {
                    // Payment success is not reported directly; findUserBean refreshes the member
                    // data and gives the listener its result. If /user then fails, the listener
                    // gets false even though the payment went through.
                    findUserBean(listener, onOffLine);
                }
            }
        });
    }

    /**
     * 注销账号，成功后退出登录
     */
    public void delUser(final OnBasicListener listener) {
        post("/delete", session(), new OnJson() {
            @Override
            public void result(JSONObject json) {
                // Unlike the other session calls, this one does not check for an expired session.
                if (json == null) {
                    listener.result(false, "网络连接失败，请稍后再试");
                } else if (json.optInt("code", -1) != 0) {
                    listener.result(false, json.optString("msg", "注销失败"));
                } else {
                    // Local state is cleared before the listener runs, so the caller sees a
                    // logged-out state.
                    YYPaySDK.getInstance().loginOut();
                    listener.result(true, json.optString("msg"));
                }
            }
        });
    }
}
