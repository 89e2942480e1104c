/*
 * Shows the signed-in user's state and passes each menu tap to QCPlatform. Both labels start
 * hidden. A logged-in guest sees only the guest label, and any other logged-in user sees the
 * account label, prefixed with a localized caption. A logged-out user sees neither. The labels are
 * filled only in onCreate, so they show the state from when the screen opened. The real-name row
 * is hidden by a properties switch. The screen registers with ActivityUtil so that it can be
 * closed with the other SDK screens.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.bean.UserBean;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.ResUtil;

public class UserCenterActivity extends Activity {
    private static final String TAG = "UserCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResUtil.getLayout(this, "qc_user_center"));

        TextView labelAccount = (TextView) this.findViewById(ResUtil.getId(this, "labelAccount"));
        TextView labelGuest = (TextView) this.findViewById(ResUtil.getId(this, "labelGuest"));
        labelAccount.setVisibility(View.GONE);
        labelGuest.setVisibility(View.GONE);

        UserBean userInfo = QCAccountManager.getInstance().getUserBean();
        if (userInfo.getIsLogin()) {
            if (userInfo.getIsGuest()) {
                labelAccount.setVisibility(View.GONE);
                labelGuest.setVisibility(View.VISIBLE);
            } else {
                labelAccount.setVisibility(View.VISIBLE);
                labelGuest.setVisibility(View.GONE);
                labelAccount.setText(String.format("%s%s", ResUtil.getString(this, "qc_current_account"), userInfo.getAccount()));
            }
        }

        String kHideRealName = PropertiesUtil.getPropertyValue("kHideRealName");

        // Only the exact value "1" hides the row. Any other value leaves it visible.
        if (kHideRealName.equals("1")) {
            LinearLayout real_name = (LinearLayout)this.findViewById(ResUtil.getId(this, "real_name"));
            real_name.setVisibility(View.GONE);
        }

        ActivityUtil.addActivity(this);
    }

    public void onClickBackButton(View view) {
        ActivityUtil.finishActivity(this);
    }

    public void onClickBindButton(View view) {
        QCPlatform.getInstance().bindAccount();
    }

    public void onClickChangePasswordButton(View view) {
        QCPlatform.getInstance().changePassword();
    }
	
	public void onClickRealNameButton(View view) {
        QCPlatform.getInstance().realNameAuth();
    }

    /**
     * The logout runs before this screen closes, so the user does not come back to a stale account
     * label.
     */
    public void onClickLogoutButton(View view) {
        QCPlatform.getInstance().logout();
        ActivityUtil.finishActivity(this);
    }
}
