/*
 * Login home screen offering account login, guest login, registration, forgotten password and
 * customer service. Guest login goes through QCAccountManager and closes this screen on code 0,
 * and registration opens RegisterActivity in REGISTER_FOR_LOGIN mode. Forgotten password and
 * service go through QCPlatform, so those screens open from the activity passed to initSDK rather
 * than from this one.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class HomeActivity extends Activity {

    private static final String TAG = "HomeActivity";

    /**
     * 初始化登录主界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.getLayout(this, "qc_home"));

        // 标记注册、忘记密码与联系客服为下划线形式
        TextView labelRegister = (TextView) findViewById(ResUtil.getId(this, "btnRegister"));
        // The three links are underlined in code through each view's paint.
        labelRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView labelForgetPassword = (TextView) findViewById(ResUtil.getId(this, "btnForgetPassword"));
        labelForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView labelService = (TextView) findViewById(ResUtil.getId(this, "btnService"));
        labelService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ActivityUtil.addActivity(this);
    }

    /**
     * 用于处理用户点击返回按钮的触发
     * @param view
     */
    public void onClickBackButton(View view) {
        ActivityUtil.finishActivity(this);
    }

    /**
     * 用于处理用户点击账号登录按钮的触发
     * @param view
     */
    public void onClickAccountLoginButton(View view) {
        ActivityUtil.openActivity(HomeActivity.this, LoginActivity.class);
    }

    /**
     * 用于处理用户点击游客登录按钮的触发
     * @param view
     */
    public void onClickGuestLoginButton(View view) {
        // Any non-zero code keeps this screen open, so the user can choose another way to log in.
        QCAccountManager.getInstance().guestLogin(new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject args) {
                if (args == null || args.length() == 0) {
                    // 不做任何处理
                    return;
                }

                try {
                    // A non-integer code throws and is only logged, which also leaves the screen
                    // open.
                    int code = (Integer) args.get("code");
                    if (code == 0) {
                        // 登录成功之后关闭界面
                        ActivityUtil.finishActivity(HomeActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用于处理用户点击立即注册按钮的触发
     * @param view
     */
    public void onClickRegisterButton(View view) {
        Intent intent = new Intent();
        intent.putExtra("mode", SdkConst.REGISTER_FOR_LOGIN);
        intent.setClass(HomeActivity.this, RegisterActivity.class);
        ActivityUtil.openActivity(HomeActivity.this, intent);
    }

    /**
     * 用于处理用户点击忘记密码按钮的触发
     * @param view
     */
    public void onClickForgetPasswordButton(View view) {
        // Forgotten password uses the same change password screen, where the user gets a security
        // code for the account and sets a new password.
        QCPlatform.getInstance().changePassword();
    }

    /**
     * 用于处理用户点击联系客服按钮的触发
     * @param view
     */
    public void onClickServiceButton(View view) {
        QCPlatform.getInstance().manualService();
    }
}
