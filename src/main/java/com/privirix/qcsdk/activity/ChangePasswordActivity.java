/*
 * Password reset form: the user asks for a security code for an account, then submits that code
 * with a new password typed twice. A successful code request starts a countdown of
 * REQUEST_CODE_INTERVAL seconds that keeps the request button disabled. A successful change closes
 * the screen. Both server calls go through QCAccountManager and reply with JSON holding a code
 * field, where only 0 counts as success here.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {

    private static final String TAG = "ChangePasswordActivity";

    /**
     * Seconds left before the request button is enabled again; each new countdown resets it to
     * REQUEST_CODE_INTERVAL.
     */
    private int remainSeconds = 0;
    // One countdown at a time: a new one drops the ticks of the one before.
    private final Handler handler = new Handler();

    private EditText inputAccount = null;
    private EditText inputSecurityCode = null;
    private EditText inputPassword = null;
    private EditText inputPasswordVerify = null;

    private Button btnRequestSecurityCode = null;

    /**
     * 初始化修改密码界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "qc_change_password"));

        TextView labelTitle = (TextView) findViewById(ResUtil.getId(this, "labelTitle"));
        labelTitle.setText(ResUtil.getString(this, "qc_change_password"));

        Button btnSubmit = (Button) findViewById(ResUtil.getId(this, "btnSubmit"));
        btnSubmit.setText(ResUtil.getString(this, "qc_submit_change"));

        // 初始化界面组件
        inputAccount = (EditText) findViewById(ResUtil.getId(this, "input_account"));
        inputSecurityCode = (EditText) findViewById(ResUtil.getId(this, "input_security_code"));
        inputPassword = (EditText) findViewById(ResUtil.getId(this, "input_password"));
        inputPasswordVerify = (EditText) findViewById(ResUtil.getId(this, "input_password_verify"));
        btnRequestSecurityCode = (Button) findViewById(ResUtil.getId(this, "btn_request_security_code"));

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
     * 用于处理用户点击空白处消去软键盘
     */
    public void onClickBlank(View view) {
        InputMethodManager imm= (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token, so the keyboard is hidden for the whole window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 用于处理用户点击发送安全码的触发
     * @param view
     */
    public void onClickRequestSecurityCodeButton(View view) {
        final String account = inputAccount.getText().toString();
        // The account goes to the server with the pwd type and no local check; focus moves to the
        // code field at once, before any reply.
        QCAccountManager.getInstance().requestSecurityCode(account, "pwd", new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject args) {
                if (args == null || args.length() == 0) {
                    // 不做任何处理
                    return;
                }

                try {
                    // Only code 0 starts the countdown; any other code leaves the button enabled,
                    // so the user can ask again at once.
                    int code = (Integer) args.get("code");
                    if (code == 0) {
                        QCSdkToolkit.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 修改UI的交互
        inputSecurityCode.requestFocus();
    }

    /**
     * 用于处理用户点击修改密码按钮的触发
     * @param view
     */
    public void onClickSubmitButton(View view) {
        // Only the two password fields are compared with each other; an empty password typed twice
        // passes and is sent to the server.
        String account = inputAccount.getText().toString();
        String securityCode = inputSecurityCode.getText().toString();
        String password = inputPassword.getText().toString();
        String passwordVerify = inputPasswordVerify.getText().toString();

        // 验证两次密码必须相同
        if (!password.equals(passwordVerify)) {
            QCSdkToolkit.showLocalizedMessage("qc_password_not_equal");
            return;
        }

        // The arguments are passed as account, password, then code, which differs from the order
        // of the fields on screen.
        QCAccountManager.getInstance().changePassword(account, password, securityCode, new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject args) {
                if (args == null || args.length() == 0) {
                    // 不做任何处理
                    return;
                }

                try {
                    // Any non-zero code leaves the form open with its input kept.
                    int code = (Integer) args.get("code");
                    if (code == 0) {
                        // 修改成功之后关闭界面
                        ActivityUtil.finishActivity(ChangePasswordActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 启动计时器，用于更新发送安全码按钮的显示 UI
     */
    private void startCountDown() {
        // 关闭点击事件的触发
        btnRequestSecurityCode.setEnabled(false);
        // 设置默认消耗时间
        remainSeconds = SdkConst.REQUEST_CODE_INTERVAL;
        // The Handler belongs to the UI thread, which is why startCountDown is only reached through
        // runOnUIThread.
        handler.removeCallbacksAndMessages(null);
        // The first tick runs without delay, then each tick posts itself again after 1000 ms.
        // Trace: with 60, the first tick shows 60 and drops to 59; the 60th tick, at about 59 s,
        // shows 1 and drops to 0; the 61st tick, at about 60 s, enables the button and restores
        // its text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The zero branch posts nothing more, which ends the loop.
                if (remainSeconds == 0) {
                    // 恢复按钮到到初始状态
                    btnRequestSecurityCode.setEnabled(true);
                    btnRequestSecurityCode.setText(ResUtil.getString(ChangePasswordActivity.this, "qc_request_security_code"));
                    handler.removeCallbacks(this);
                } else {
                    // 每次延迟1s调用
                    String buttonText = String.format(ResUtil.getString(ChangePasswordActivity.this, "qc_request_security_code_again"), remainSeconds);
                    btnRequestSecurityCode.setText(buttonText);
                    handler.postDelayed(this, 1000);
                }
                remainSeconds--;
            }
        }, 0);
    }
}
