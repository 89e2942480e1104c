/*
 * Registers a user with an account, a security code and a password, then, depending on the "mode"
 * extra, either logs in with the new account or binds it to the current user. Asking for a
 * security code starts a countdown that disables the request button and relabels it each second
 * until it is usable again. The views are looked up by name in onCreate, so onCreate must run
 * before any click handler or requestSecurityCode. The activity registers itself with
 * ActivityUtil, so a successful login or bind closes it along with the other registered screens
 * through finishAllActivities.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCConfigManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private static final String TAG = "RegisterActivity";
	// 1: register and log in, 2: register and bind the current account
    private int mode = SdkConst.REGISTER_FOR_LOGIN;

	private int remainSeconds = 0;
	// One countdown at a time: a new one drops the ticks of the one before.
	private final Handler handler = new Handler();

	private EditText inputAccount = null;
	private EditText inputSecurityCode = null;
	private EditText inputPassword = null;
	private EditText inputPasswordVerify = null;
	private Button btnRequestSecurityCode = null;
	private CheckBox checkboxProtocol = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResUtil.getLayout(this, "qc_register"));

		Intent intent = getIntent();
		// If the extra is absent, the screen behaves as register-and-login.
		mode = intent.getIntExtra("mode", SdkConst.REGISTER_FOR_LOGIN);

        inputAccount = (EditText) this.findViewById(ResUtil.getId(this, "input_account"));
        inputSecurityCode = (EditText) this.findViewById(ResUtil.getId(this, "input_security_code"));
        inputPassword = (EditText) this.findViewById(ResUtil.getId(this, "input_password"));
        inputPasswordVerify = (EditText) this.findViewById(ResUtil.getId(this, "input_password_verify"));
        btnRequestSecurityCode = (Button) this.findViewById(ResUtil.getId(this, "btn_request_security_code"));
		checkboxProtocol = (CheckBox) this.findViewById(ResUtil.getId(this, "checkbox_protocol"));

		// In bind mode a "regAccount" extra fills in the account and asks for a code at once,
		// starting the countdown if that succeeds. Without the extra, the user types the account
		// and taps the button.
		if (mode == SdkConst.REGISTER_FOR_BIND)
		{
			String regAccount = intent.getStringExtra("regAccount");
			if (regAccount != null)
			{
				inputAccount.setText(regAccount);
				requestSecurityCode();
			}
		}

		ActivityUtil.addActivity(this);
	}

	public void onClickBackButton(View view)
    {
        ActivityUtil.finishActivity(this);
    }

	public void onClickBlank(View view)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void onClickRequestSecurityCodeButton(View view)
	{
        requestSecurityCode();
	}
	
	public void onClickProtocolButton(View view)
	{
		Intent intent = new Intent();
		intent.setClass(this, ServiceActivity.class);
		intent.putExtra("url", SdkConst.URL_PROTOCOL);
		intent.putExtra("title", ResUtil.getString(this, "qc_protocol_2"));
		ActivityUtil.openActivity(this, intent);
	}
	
	/**
	 * Only two checks are made here: the passwords must match and the protocol box must be ticked.
	 * The account and the code go unchecked to registerAccount. Code 0 chains to accountLogin or
	 * bindAccount, chosen by mode.
	 */
	public void onClickSubmitButton(View view)
    {
		final String account = inputAccount.getText().toString();
		String securityCode = inputSecurityCode.getText().toString();
		final String password = inputPassword.getText().toString();
		String passwordVerify = inputPasswordVerify.getText().toString();
		
		if (!password.equals(passwordVerify))
		{
			QCSdkToolkit.showLocalizedMessage("qc_password_not_equal");
			return;
		}

		if (!checkboxProtocol.isChecked()) {
			QCSdkToolkit.showLocalizedMessage("qc_accept_protocol");
			return;
		}

		QCAccountManager.getInstance().registerAccount(
			account, 
			password, 
			securityCode, 
			new AsyncCallback<JSONObject>() {
    
            @Override
            public void execute(JSONObject result) {
                // A null or empty reply is dropped without any message.
                if (null == result || 0 == result.length()) {
                    return;
                }
                
                try {
                    // "code" must be a JSON integer. A missing key or any other type throws into
                    // the catch, which only prints the stack trace.
                    int code = (Integer) result.get("code");
                    if (code == 0) {
						if (RegisterActivity.this.mode == SdkConst.REGISTER_FOR_LOGIN)
						{
							QCAccountManager.getInstance().accountLogin(
								account, 
								password, 
								new AsyncCallback<JSONObject>() {
					
									@Override
									public void execute(JSONObject result) {
										if (null == result || 0 == result.length()) {
											return;
										}
										
										try {
											int code = (Integer) result.get("code");
											if (code == 0) {
												// A failed login after a successful registration
												// shows nothing and leaves this screen open.
												ActivityUtil.finishAllActivities();
											}
										}
										catch (Exception e){
											e.printStackTrace();
										}
									}
								});
						}
						else {
							QCAccountManager.getInstance().bindAccount(
								account,
								password,
								new AsyncCallback<JSONObject>() {
					
									@Override
									public void execute(JSONObject result) {
										if (null == result || 0 == result.length()) {
											return;
										}
										
										try {
											int code = (Integer) result.get("code");
											if (code == 0) {
												// After the bind, real-name auth starts only when
												// the config forces it and the user is still
												// unauthenticated. The screens close in either case.
												int isAdult = QCAccountManager.getInstance().getUserBean().getIsAdult();
												if (QCConfigManager.getInstance().getConfigBean().getForceRealName() 
													&& isAdult == SdkConst.REAL_NAME_TYPE_UNAUTH) {
													QCPlatform.getInstance().forceRealNameAuth();
												}
												ActivityUtil.finishAllActivities();
											}
										}
										catch (Exception e){
											e.printStackTrace();
										}
									}
								}
							);
						}
					}
                    else
                    {
                        // Each nonzero code picks its own message key, e.g. code 3 shows
                        // "qc_reg_error_3".
                        QCSdkToolkit.showLocalizedMessage(String.format("qc_reg_error_%d", code));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
	}
	
	/**
	 * Sends the typed account with the purpose "reg". Focus moves to the code field at once,
	 * without waiting for the reply. Only code 0 starts the countdown, and failures show no
	 * message.
	 */
	private void requestSecurityCode()
	{
		String account = inputAccount.getText().toString();

		QCAccountManager.getInstance().requestSecurityCode(
			account, 
			"reg", 
			new AsyncCallback<JSONObject>() {
    
            @Override
            public void execute(JSONObject result) {
                if (null == result || 0 == result.length()) {
                    return;
                }
                
                try {
                    int code = (Integer) result.get("code");
                    if (code == 0) {
						// The countdown changes views and posts to the Handler made on this
						// activity's thread, so it is run through runOnUIThread.
						QCSdkToolkit.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								RegisterActivity.this.startCountDown();
							}
						});
					}
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
		
		inputSecurityCode.requestFocus();
	}
	
	/**
	 * The first tick is posted with no delay. With an interval of 3, the label shows 3, 2 and 1
	 * one second apart. At 0 the button is enabled again, its label is restored and nothing more
	 * is posted.
	 */
	private void startCountDown()
	{
		btnRequestSecurityCode.setEnabled(false);
		
		remainSeconds = SdkConst.REQUEST_CODE_INTERVAL;
		handler.removeCallbacksAndMessages(null);
		Runnable runnable = new Runnable() { 
			@Override 
			public void run() { 
				if (remainSeconds == 0)
				{
					btnRequestSecurityCode.setEnabled(true);
					btnRequestSecurityCode.setText(ResUtil.getString(RegisterActivity.this, "qc_request_security_code"));
					handler.removeCallbacks(this);
				}
				else
				{
					// The localized text is used as a format string, filled with the seconds left.
					String text = String.format(ResUtil.getString(RegisterActivity.this, "qc_request_security_code_again"), remainSeconds);
					btnRequestSecurityCode.setText(text);					
					handler.postDelayed(this, 1000);
				}
				
				// The decrement runs after both branches, so the next tick shows one second less.
				--remainSeconds;
			} 
		};
		
		handler.postDelayed(runnable, 0);
	}
}
