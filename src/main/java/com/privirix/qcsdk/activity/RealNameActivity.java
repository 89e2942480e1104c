/*
 * Collects a name and ID-card number, sends them to QCAccountManager.realNameAuth, and closes
 * every activity tracked by ActivityUtil once the asynchronous reply carries code 0. The screen
 * registers itself with ActivityUtil on creation so that finishAllActivities can close it too. The
 * boolean extra "forceRealName" decides whether the hardware back key is swallowed and whether the
 * on-screen back button returns to RealNameConfirmActivity rather than simply leaving.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class RealNameActivity extends Activity {
	private static final String TAG = "RealNameActivity";
	
	private EditText inputName = null;
	private EditText inputIdCard = null;
	private boolean mForceRealName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "qc_real_name"));
		inputName = (EditText)this.findViewById(ResUtil.getId(this, "input_name"));
		inputIdCard = (EditText)this.findViewById(ResUtil.getId(this, "input_id_card"));
		mForceRealName = getIntent().getBooleanExtra("forceRealName", false);
		ActivityUtil.addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In forced mode the key is reported unhandled without calling super, so the default
			// finish never runs and the screen stays up.
			if (mForceRealName) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClickBackButton(View view) {
		ActivityUtil.finishActivity(this);
		// Reopening the confirmation screen keeps a forced user inside the real-name flow after
		// this screen closes.
		if (mForceRealName) {
			ActivityUtil.openActivity(this, RealNameConfirmActivity.class);
		}
	}
	
	public void onClickBlank(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void onClickSubmitButton(View view) {
		String name = inputName.getText().toString();
		String idCard = inputIdCard.getText().toString();
		QCAccountManager.getInstance().realNameAuth(name, idCard, new AsyncCallback<JSONObject>() {
			@Override
			public void execute(JSONObject data) {
				// A null or empty reply is ignored and the screen stays open.
				if (data != null && data.length() != 0) {
					try {
						// A missing or non-Integer "code" throws and is caught below; any nonzero
						// code leaves the screen open with no further action here.
						int code = (Integer) data.get("code");
						if (code == 0) {
							ActivityUtil.finishAllActivities();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
