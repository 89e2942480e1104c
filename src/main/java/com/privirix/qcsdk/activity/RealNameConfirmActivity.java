/*
 * Shows a confirmation prompt for either phone binding or real-name authentication, choosing the
 * layout from the "action" intent extra. The stored action, together with the forced flags in
 * QCConfigManager's ConfigBean, decides whether the back key is swallowed. Each button finishes
 * this screen first, then hands off to QCPlatform to log out, start forced real-name
 * authentication, or bind an account.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.privirix.qcsdk.QCConfigManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.bean.ConfigBean;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ResUtil;

public class RealNameConfirmActivity extends Activity {
	private static final String TAG = "RealNameConfirmActivity";
	
	public class Action {
		public static final String PhoneBinding = "qc_phone_bind_confirm";
		public static final String RealName = "qc_real_name_confirm";
	}
	
	private String mConfirmAction = Action.RealName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String layoutName = Action.RealName;
		String action = this.getIntent().getStringExtra("action");
		// Any non-empty action is stored, but only PhoneBinding changes the layout; an
		// unrecognized action shows the real-name layout yet matches neither branch in onKeyDown,
		// so back is not blocked for it.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(Action.PhoneBinding)) {
				layoutName = Action.PhoneBinding;
			}
			mConfirmAction = action;
		}
		setContentView(ResUtil.getLayout(this, layoutName));
		ActivityUtil.addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfigBean configBean = QCConfigManager.getInstance().getConfigBean();
			// Returning false without calling super keeps the prompt on screen while the matching
			// step is forced by config.
			if (mConfirmAction.equals(Action.PhoneBinding) && configBean.getForcePhoneBinding()) {
				return false;
			} else if (mConfirmAction.equals(Action.RealName) && configBean.getForceRealName()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClickExitButton(View view) {
		ActivityUtil.finishActivity(this);
		QCPlatform.getInstance().logout();
	}
	
	public void onClickRealNameButton(View view) {
		ActivityUtil.finishActivity(this);
		QCPlatform.getInstance().forceRealNameAuth();
	}
	
	public void onClickPhoneBindButton(View view) {
		ActivityUtil.finishActivity(this);
		QCPlatform.getInstance().bindAccount();
	}
}
