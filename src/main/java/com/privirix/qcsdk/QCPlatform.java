/*
 * Entry point that a game calls to start the SDK, log in, pay and open the account screens.
 * initSDK stores the activity, loads properties and persistent storage, starts the config fetch
 * and asks for storage permission. Login only runs once three things have happened, in any order:
 * the config has arrived, the permission reply has come back and the game has called login. Every
 * method here that opens a screen opens it from the activity saved by init, so initSDK must run
 * first. Login state, guest state and real-name state are read from QCAccountManager's user bean.
 */
package com.privirix.qcsdk;

import android.app.Activity;
import android.content.Intent;

import com.privirix.qcsdk.activity.BindSelectActivity;
import com.privirix.qcsdk.activity.ChangePasswordActivity;
import com.privirix.qcsdk.activity.HomeActivity;
import com.privirix.qcsdk.activity.LoginActivity;
import com.privirix.qcsdk.activity.PayActivity;
import com.privirix.qcsdk.activity.RealNameActivity;
import com.privirix.qcsdk.activity.ServiceActivity;
import com.privirix.qcsdk.activity.UserCenterActivity;
import com.privirix.qcsdk.bean.UserBean;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.callback.QCSDKCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.PermissionUtil;
import com.privirix.qcsdk.util.PersistentUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONObject;

public class QCPlatform {
    private static final String TAG = "QCPlatform";

    /**
     * Created lazily on the first getInstance call; its activity is only filled in later by init.
     */
    private static QCPlatform _instance;

    public static QCPlatform getInstance() {
        if (_instance == null) {
            _instance = new QCPlatform();
        }
        return _instance;
    }

    public static void initSDK(Activity activity, QCSDKCallback callback) {
        QCLog.d(TAG, "QCSDK init success");

        QCSdkToolkit.sCurrentActivity = activity;
        PropertiesUtil.init(activity);
        // Starts the config fetch; its callback may set mGotConfig before or after the permission
        // reply arrives.
        QCPlatform.getInstance().init(activity);
        QCAccountManager.getInstance().init(callback);
        // PersistentUtil must be set up before requestPermissions, because when no request is
        // shown requestPermissions calls onRequestPermissionsResult at once, and that reads the
        // persistent cache.
        PersistentUtil.getInstance().init(activity);
        // 这里获取权限，并在获取权限回调时读取缓存
        QCPlatform.getInstance().requestPermissions();
        QCAccountManager.getInstance().loadCacheAccountList();
    }

    /**********************************/
    /* private members */
    /**********************************/

    private int mRequestCode = PermissionUtil.CODE_READ_EXTERNAL_STORAGE | PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE;

    /**
     * Set only by init and used as the parent context for every screen this class opens, so it
     * stays null until initSDK runs.
     */
    private Activity mActivity = null;

    /**
     * Chosen by login; loginImp reads it to pick guest login, the home screen or the account login
     * screen.
     */
    private int mGuestMode = SdkConst.GUEST_LOGIN_MODE_NORMAL;

    /**
     * Set by the first permission reply with the matching request code and never cleared; one of
     * the three gates checked by tryLogin.
     */
    private boolean mGotPermissionResult = false;

    // 外部是否要求登录
    private boolean mRequestLogin = false;

    // 内部是否获取到config
    private boolean mGotConfig = false;

    /**********************************/
    /* public members */
    /**********************************/

    protected void init(Activity activity) {
        mActivity = activity;

        QCConfigManager.getInstance().init(new AsyncCallback<Object>() {
            @Override
            public void execute(Object args) {
                // Locks the same monitor as the synchronized login and onRequestPermissionsResult
                // methods, so all three flags are set and checked under one lock.
                synchronized (QCPlatform.this) {
                    mGotConfig = true;
                    // 获取到config后，开始尝试登录
                    tryLogin();
                }
            }
        });
    }

    /**
     * 用于登录弹出界面
     * @param guestMode 游客模式
     */
    public synchronized void login(int guestMode) {
        // Calling login before the config or the permission reply has arrived only records the
        // request; whichever event comes last runs the login.
        mGuestMode = guestMode;
        mRequestLogin = true;
        tryLogin();
    }

    /**
     * The JSON string is not parsed here; it is passed through as the params extra for
     * PayActivity.
     */
    public void pay(String jsonParams) {
        QCLog.d(TAG, "pay:jsonParams = " + jsonParams);

        Intent intent = new Intent();
        intent.setClass(mActivity, PayActivity.class);
        intent.putExtra("params", jsonParams);
        ActivityUtil.openActivity(mActivity, intent);
    }

    /**
     * 用于绑定账户界面弹出
     */
    public void bindAccount() {
        UserBean userBean = QCAccountManager.getInstance().getUserBean();
        // Only a logged-in guest reaches the bind screen; a logged-out user or a full account gets
        // a message instead.
        if (!userBean.getIsLogin()) {
            QCSdkToolkit.showLocalizedMessage("qc_bind_require_login");
            return;
        }

        if (!userBean.getIsGuest()) {
            QCSdkToolkit.showLocalizedMessage("qc_bind_already");
            return;
        }

        ActivityUtil.openActivity(mActivity, BindSelectActivity.class);
    }

    /**
     * 用于修改密码界面弹出
     */
    public void changePassword() {
        ActivityUtil.openActivity(mActivity, ChangePasswordActivity.class);
    }

    /**
     * 用于实名认证界面弹出
     */
    public void realNameAuth() {
        UserBean userBean = QCAccountManager.getInstance().getUserBean();
        if (!userBean.getIsLogin()) {
            QCSdkToolkit.showLocalizedMessage("qc_require_login");
            return;
        }

        // The checks run in order: logged in, not yet verified, then not a guest. A guest whose
        // isAdult is 1 therefore sees the already-verified message, not the guest one.
        if (userBean.getIsAdult() != SdkConst.REAL_NAME_TYPE_UNAUTH) {
            QCSdkToolkit.showLocalizedMessage("qc_adult_already");
            return;
        }

        if (userBean.getIsGuest()) {
            QCSdkToolkit.showLocalizedMessage("qc_invalid_for_guest");
            return;
        }

        ActivityUtil.openActivity(mActivity, RealNameActivity.class);
    }

    /**
     * 用于强制实名认证界面弹出
     */
    public void forceRealNameAuth() {
        UserBean userBean = QCAccountManager.getInstance().getUserBean();
        if (!userBean.getIsLogin()) {
            QCSdkToolkit.showLocalizedMessage("qc_require_login");
            return;
        }

        if (userBean.getIsAdult() != SdkConst.REAL_NAME_TYPE_UNAUTH) {
            QCSdkToolkit.showLocalizedMessage("qc_adult_already");
            return;
        }

        if (userBean.getIsGuest()) {
            QCSdkToolkit.showLocalizedMessage("qc_invalid_for_guest");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mActivity, RealNameActivity.class);
        // The only difference from realNameAuth is this forceRealName extra set to true.
        intent.putExtra("forceRealName", true);
        ActivityUtil.openActivity(mActivity, intent);
    }

    /**
     * 用于用户中心界面弹出
     */
    public void showUserCenter() {
        ActivityUtil.openActivity(mActivity, UserCenterActivity.class);
    }

    /**
     * 用于联系客服界面弹出
     */
    public void manualService() {
        ActivityUtil.openActivity(mActivity, ServiceActivity.class);
    }

    /**
     * 获取当前用户信息
     * @return
     */
    public JSONObject getUserInfo() {
        UserBean userBean = QCAccountManager.getInstance().getUserBean();
        JSONObject userJson = new JSONObject();

        // JSONObject.put can throw JSONException; it is caught so the caller still gets an object,
        // which then lacks the key that failed and any key after it.
        try {
            userJson.put("userId", userBean.getUserId());
            userJson.put("isGuest", userBean.getIsGuest());
            userJson.put("isAdult", userBean.getIsAdult());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userJson;
    }

    /**
     * 立即退出当前账号登录
     */
    public void logout() {
        // The reply callback is empty, so nothing in this class reacts to the logout's outcome.
        QCAccountManager.getInstance().logout(new AsyncCallback<JSONObject>() {
            @Override
            public void execute(JSONObject args) { }
        });
    }

    /**
     * 清理运行中本地数据，仅供调试使用
     */
    public void debugClearData() {
        QCAccountManager.getInstance().clearCachedNormalAccount();
        QCAccountManager.getInstance().clearCachedGuestAccount();
        QCAccountManager.getInstance().clearCachedLoginAccountList();
    }

    /**
     * App 权限返回回调
     */
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            // 其它 requestCode 直接返回
            return;
        }
        // The permission and grant arrays are not inspected: any reply with this request code
        // counts, whether or not access was granted.
        mGotPermissionResult = true;
        // 获取权限结果之后读取私有缓存
        PersistentUtil.getInstance().restoreData();
        // 获取权限结果之后，尝试登录
        tryLogin();
    }

    /**********************************/
    /* private methods */
    /**********************************/

    private void requestPermissions() {
        boolean requesting = PermissionUtil.requestPermission(mActivity, mRequestCode);
        if (!requesting) {
            // 如果没有调用到权限获取则手动调用一次
            onRequestPermissionsResult(mRequestCode, new String[0], new int[0]);
        }
    }

    private void loginImp() {
        QCLog.d(TAG, "login");

        // Both values must be non-null to log in again with the saved account; if either is
        // missing, the guest mode decides what happens.
        String lastAccount = PersistentUtil.getInstance().getPersistentValue(SdkConst.LAST_ACCOUNT);
        String lastPassword = PersistentUtil.getInstance().getPersistentValue(SdkConst.LAST_PASSWORD);
        // 如果本地有上次的登录场景，优先使用上次的登录用户登录
        if (lastAccount != null && lastPassword != null) {
            QCAccountManager.getInstance().accountLogin(lastAccount, lastPassword, new AsyncCallback<JSONObject>() {
                @Override
                public void execute(JSONObject args) {
                    if (args != null && args.length() != 0) {
                        try {
                            // The code is cast to Integer, so a non-integer code throws and is
                            // only logged. Codes other than 99101 get no handling here.
                            int code = (Integer) args.get("code");
                            // 返回 99101 时清除缓存账号，并重新弹出登录界面
                            if (code == 99101) {
                                QCAccountManager.getInstance().clearCachedNormalAccount();

                                // After this failed saved login, NORMAL and AUTO both open the
                                // home screen; only DISABLE opens the account login screen.
                                if (mGuestMode != SdkConst.GUEST_LOGIN_MODE_DISABLE) {
                                    ActivityUtil.openActivity(mActivity, HomeActivity.class);
                                } else {
                                    ActivityUtil.openActivity(mActivity, LoginActivity.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }

        // A mode outside 0, 1 and 2 matches no branch, so nothing opens and no login starts.
        if (mGuestMode == SdkConst.GUEST_LOGIN_MODE_AUTO) {
            // 尝试直接使用游客登录
            QCAccountManager.getInstance().guestLogin(new AsyncCallback<JSONObject>() {
                @Override
                public void execute(JSONObject args) { }
            });
        } else if (mGuestMode == SdkConst.GUEST_LOGIN_MODE_NORMAL) {
            // 弹出主界面，可选择游客登录或账号登录
            ActivityUtil.openActivity(mActivity, HomeActivity.class);
        } else if (mGuestMode == SdkConst.GUEST_LOGIN_MODE_DISABLE) {
            // 直接弹出账号登录界面
            ActivityUtil.openActivity(mActivity, LoginActivity.class);
        }
    }

    private void tryLogin() {
        // Each of the three events sets its flag and calls this method under this object's lock, so
        // the config thread and the main thread see each other's flags and only the last of the
        // three runs loginImp. Once all three flags are set, every later call runs loginImp again.
        if (mGotPermissionResult && mRequestLogin && mGotConfig) {
            loginImp();
        }
    }
}
