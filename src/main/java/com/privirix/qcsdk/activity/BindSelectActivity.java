/*
 * Screen where a logged-in guest types the account to bind to. The next button asks the server
 * whether that account exists. For an existing account it opens LoginActivity in bind mode, and
 * for a new one it opens RegisterActivity with REGISTER_FOR_BIND; both receive the typed account.
 * When the config forces phone binding, the back key does nothing and the back button leads to the
 * phone binding confirmation screen.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCConfigManager;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class BindSelectActivity extends Activity {

    private static final String TAG = "BindSelectActivity";

    private EditText inputAccount = null;

    /**
     * 初始化绑定账号界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "qc_bind_select"));

        // 初始化界面组件
        inputAccount = (EditText) findViewById(ResUtil.getId(this, "input_account"));

        ActivityUtil.addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The config is read on every key press rather than once in onCreate.
        Boolean forcePhoneBind = QCConfigManager.getInstance().getConfigBean().getForcePhoneBinding();

        // Returning false without calling super skips the default back handling while binding is
        // forced; other keys, and back when binding is optional, go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && forcePhoneBind) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 用于处理用户点击返回按钮的触发
     * @param view
     */
    public void onClickBackButton(View view) {
        // This screen is closed first in both cases. With forced binding, RealNameConfirmActivity
        // is then opened with the PhoneBinding action.
        ActivityUtil.finishActivity(this);

        if (QCConfigManager.getInstance().getConfigBean().getForcePhoneBinding()) {
            Intent intent = new Intent();
            intent.setClass(BindSelectActivity.this, RealNameConfirmActivity.class);
            intent.putExtra("action", RealNameConfirmActivity.Action.PhoneBinding);
            ActivityUtil.openActivity(BindSelectActivity.this, intent);
        }
    }

    /**
     * 用于处理用户点击下一步进行账户确认，并且引导进入下一步操作
     */
    public void onClickNextButton(View view) {
        // The account is not checked locally; an empty string is sent to the server as it is.
        final String account = inputAccount.getText().toString();
        QCAccountManager.getInstance().checkAccount(account, new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject args) {
                if (args == null || args.length() == 0) {
                    // 不做任何处理
                    return;
                }

                try {
                    // A non-integer code, or a data entry that is not a JSON object, throws and is
                    // only logged.
                    int code = (Integer) args.get("code");
                    if (code == 0) {
                        JSONObject data = (JSONObject) args.get("data");
                        boolean exists = data.getBoolean("exists");

                        if (exists) {
                            // 跳转到登录界面绑定
                            Intent intent = new Intent();
                            intent.setClass(BindSelectActivity.this, LoginActivity.class);
                            intent.putExtra("bindMode", true);
                            intent.putExtra("bindAccount", account);
                            ActivityUtil.openActivity(BindSelectActivity.this, intent);
                        } else {
                            // 跳转到注册界面绑定
                            Intent intent = new Intent();
                            intent.putExtra("mode", SdkConst.REGISTER_FOR_BIND);
                            intent.putExtra("regAccount", account);
                            intent.setClass(BindSelectActivity.this, RegisterActivity.class);
                            ActivityUtil.openActivity(BindSelectActivity.this, intent);
                        }
                    } else {
                        // Any non-zero code becomes a message key; for example code 3 gives
                        // qc_check_account_error_3.
                        QCSdkToolkit.showLocalizedMessage(String.format("qc_check_account_error_%d", code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
