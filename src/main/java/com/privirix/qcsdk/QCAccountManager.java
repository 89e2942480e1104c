/*
 * Manages the player's account session: account and guest login, registration, guest binding,
 * password change, real-name verification, SMS codes, payment dispatch, logout, and a stored list
 * of recently used accounts. Each network call builds its parameters, runs the HTTP request on a
 * new thread, and shows a localized message chosen from the response code or a failure key. Where
 * the call changes session state, it updates the shared UserBean. It then passes the raw response
 * to the per-call AsyncCallback on that background thread. Session events go to the QCSDKCallback
 * set by init, which may be null. Login reads the flags that QCConfigManager.init fills in, and
 * mForceRealName carries a held-back login from accountLogin to realNameAuth.
 */
package com.privirix.qcsdk;

import android.text.TextUtils;

import com.privirix.qcsdk.bean.ConfigBean;
import com.privirix.qcsdk.bean.UserBean;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.callback.QCSDKCallback;
import com.privirix.qcsdk.plugin.alipay.AlipayDelegate;
import com.privirix.qcsdk.plugin.wechat.WechatDelegate;
import com.privirix.qcsdk.util.HttpUtil;
import com.privirix.qcsdk.util.PersistentUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QCAccountManager {
    private static final String TAG = "QCAccountManager";
    private static QCAccountManager _instance;

    /**
     * Session listener set by init. Every notification checks it for null, so calls made before
     * init skip those notifications but still reach the per-call AsyncCallback.
     */
    private QCSDKCallback      mCallback    = null;
    /**
     * Current session state. accountLogin, bindAccount and realNameAuth fill it from responses,
     * and logout replaces it with a fresh instance rather than clearing its fields.
     */
    private UserBean           mUserBean    = null;

    /**
     * Set when login succeeded but the config forces real-name verification for an unverified
     * user. The login notification is then held back until realNameAuth succeeds and clears this
     * flag.
     */
    private boolean            mForceRealName = false;
    /**
     * Remembered accounts in memory, oldest first. Changes reach storage only through
     * saveCachedLoginAccountList, and loadCacheAccountList replaces the whole list.
     */
    private List<CacheAccount> mCacheAccountList = new ArrayList<>();

    public void init(QCSDKCallback delegate) {
        mCallback = delegate;
    }

    public QCAccountManager() {
        mUserBean = new UserBean();
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static QCAccountManager getInstance() {
        if (_instance == null) {
            _instance = new QCAccountManager();
        }

        return _instance;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    //region LoginAPI;
    public void accountLogin(final String account, final String password, final AsyncCallback<JSONObject> callback) {
        // An existing session skips the request. The listener gets the current userId again, and
        // the per-call callback is never invoked.
        if(mUserBean.getIsLogin()) {
            if (mCallback != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", mUserBean.getUserId());
                    mCallback.loginCallback(QCSdkToolkit.serializeJson(jsonObject));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("game_id", PropertiesUtil.getPropertyValue("kGameId"));
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so everything below, including both kinds of callback,
                // executes off the caller's thread.
                JSONObject userInfo = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_LOGIN, urlParams));
                if(userInfo != null && userInfo.length() != 0) {
                    try {
                        // The cast unboxes the parsed value. A code that is not an Integer throws,
                        // lands in the catch and skips the session update, but the callback below
                        // still runs.
                        int code = (int)userInfo.get("code");
                        // The key is built for every code, success included. For example, code 0
                        // shows "qc_login_error_0" and code 1002 shows "qc_login_error_1002".
                        String msg = String.format("qc_login_error_%d", code);
                        QCSdkToolkit.showLocalizedMessage(msg);

                        if(code == 0) {
                            JSONObject data = (JSONObject)userInfo.get("data");
                            mUserBean.setIsLogin(true);
                            mUserBean.setAccount(data.getString("account"));
                            mUserBean.setUserId(data.getString("uuid"));
                            mUserBean.setIsGuest(data.getBoolean("is_guest"));
                            mUserBean.setIsAdult(data.getInt("is_adult"));

                            // Only a successful login records this pair as the last-used
                            // credentials; logout erases them through clearCachedNormalAccount.
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_ACCOUNT, account);
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_PASSWORD, password);

                            ConfigBean configuration = QCConfigManager.getInstance().getConfigBean();
                            // The post-login gates are checked in order and at most one applies. A
                            // guest under forced phone binding is sent to binding. Otherwise an
                            // unverified user under forced real name is sent to verification. Only
                            // when neither applies does loginCallback fire now.
                            if(configuration.getForcePhoneBinding() && mUserBean.getIsGuest()) {
                                QCPlatform.getInstance().bindAccount();
                            }
                            else if(configuration.getForceRealName() && data.getInt("is_adult") == SdkConst.REAL_NAME_TYPE_UNAUTH) {
                                // Set before verification starts, so that realNameAuth knows to
                                // deliver the pending loginCallback.
                                mForceRealName = true;
                                QCPlatform.getInstance().forceRealNameAuth();
                            }
                            else {
                                if(mCallback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userId", data.getString("uuid"));
                                    mCallback.loginCallback(QCSdkToolkit.serializeJson(jsonObject));
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_login_failed");
                }
                
                // Called for every outcome, with the parsed response or with a null or empty
                // object on transport failure, so callers must check it themselves.
                if(callback != null) {
                    callback.execute(userInfo);
                }
            }
        }).start();
    }

    public void guestLogin(final AsyncCallback<JSONObject> callback) {
        // Unlike accountLogin, an existing session returns here silently, without notifying
        // anyone.
        if(mUserBean.getIsLogin()) {
            return;
        }

        String account = PersistentUtil.getInstance().getPersistentValue(SdkConst.GUEST_ACCOUNT);
        String password = PersistentUtil.getInstance().getPersistentValue(SdkConst.GUEST_PASSWORD);

        // Stored guest credentials are reused; a new guest is created on the server only when none
        // are stored.
        if(account != null && password != null) {
            accountLogin(account, password, new AsyncCallback<JSONObject>() {
                @Override
                public void execute(JSONObject param) {
                    try {
                        int code = (int)param.get("code");
                        // Login code 99101 discards the stored guest pair, so the next guestLogin
                        // creates a fresh guest instead of retrying this one. A null param throws
                        // inside the try, and the outer callback still receives it.
                        if(code == 99101) {
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_ACCOUNT, null);
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_PASSWORD, null);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    if(callback != null) {
                        callback.execute(param);
                    }
                }
            });
            
            // Returning here keeps the guest-creation request below from also being sent.
            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", PropertiesUtil.getPropertyValue("kGameId"));
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject userInfo = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_CREATE_GUEST, urlParams));
                if(userInfo != null && userInfo.length() != 0) {
                    try {
                        int code = (int)userInfo.get("code");
                        if(code == 0) {
                            JSONObject data = (JSONObject)userInfo.get("data");
                            String account = (String)data.get("account");
                            String password = (String)data.get("password");

                            // The pair is stored before logging in, so a failed login still leaves
                            // it for the next guestLogin.
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_ACCOUNT, account);
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_PASSWORD, password);

                            // Chains into accountLogin from this background thread, which starts
                            // another thread. Returning keeps the outer callback from firing
                            // twice, because accountLogin delivers the login response to it.
                            accountLogin(account, password, callback);
                            return;
                        }
                        else {
                            QCSdkToolkit.showLocalizedMessage(String.format("qc_create_guest_error_%d", code));
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_create_guest_failed");
                }
                
                // Reached only when guest creation failed or threw; the callback then receives the
                // creation response, not a login response.
                if(callback != null) {
                    callback.execute(userInfo);
                }
            }
        }).start();
    }
    //endregion

    //region AccountAPI;
    public void checkAccount(String account, final AsyncCallback<JSONObject> callback) {
        // An empty account returns with no request and no callback.
        if(TextUtils.isEmpty(account)) {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);
        // Unlike the POST calls, this is a GET with the parameters in the query string.
        final String urlString = String.format("%s?%s", SdkConst.URL_CHECK_ACCOUNT, urlParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpGet(urlString));
                // Only a missing or empty response shows a message; the server's code is left for
                // the callback to interpret.
                if(response == null || response.length() == 0) {
                    QCSdkToolkit.showLocalizedMessage("qc_check_account_failed");
                }
                
                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }

    public void registerAccount(final String account, final String password, String code, final AsyncCallback<JSONObject> callback) {
        // All three fields must be non-empty, otherwise nothing is sent and the callback is not
        // called. A successful registration does not log in.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_REG, urlParams));
                if(response == null || response.length() == 0) {
                    QCSdkToolkit.showLocalizedMessage("qc_reg_failed");
                }

                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }

    public void bindAccount(final String account, final String password, final AsyncCallback<JSONObject> callback) {
        // Binding needs the guest pair saved by guestLogin; without it, or with an empty account
        // or password, the call returns silently.
        String guestAccount = PersistentUtil.getInstance().getPersistentValue(SdkConst.GUEST_ACCOUNT);
        String guestPassword = PersistentUtil.getInstance().getPersistentValue(SdkConst.GUEST_PASSWORD);

        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(guestAccount) || TextUtils.isEmpty(guestPassword)) {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("guest_account", guestAccount);
        params.put("guest_password", guestPassword);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_BIND, urlParams));
                if(response != null && response.length() != 0) {
                    try {
                        int code = (int)response.get("code");
                        // "data" is read before the code is checked, so a response lacking it
                        // throws here, before any message is shown.
                        JSONObject data = (JSONObject)response.get("data");

                        String msg = String.format("qc_bind_error_%d", code);
                        QCSdkToolkit.showLocalizedMessage(msg);

                        if(code == 0) {
                            // The userId is left unchanged; only the account, guest status and
                            // adult flag change.
                            mUserBean.setAccount(account);
                            mUserBean.setIsGuest(false);
                            mUserBean.setIsAdult(data.getInt("is_adult"));

                            // The bound account becomes the last-used pair, while the stored guest
                            // pair stays as it was.
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_ACCOUNT, account);
                            PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_PASSWORD, password);

                            if(mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                // The listener receives an empty JSON object.
                                mCallback.bindAccountCallback(QCSdkToolkit.serializeJson(jsonObject));
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_bind_failed");
                }

                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }

    /**
     * Sends the new password together with the SMS code. Local session state and the stored last
     * password are not touched.
     */
    public void changePassword(String account, String password, String code, final AsyncCallback<JSONObject> callback) {
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_CHANGE_PASSWORD, urlParams));
                if(response != null && response.length() != 0) {
                    try {
                        // This local holds the response code and shadows the method's code
                        // parameter, which the thread never reads.
                        int code = (int)response.get("code");
                        String msg = String.format("qc_change_password_error_%d", code);
                        QCSdkToolkit.showLocalizedMessage(msg);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_change_password_failed");
                }

                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }

    public void realNameAuth(String realName, String cardNo, final AsyncCallback<JSONObject> callback) {
        // Verification applies to the logged-in account taken from mUserBean. Without one, the
        // method only logs and never calls back.
        final String account = mUserBean.getAccount();
        if (TextUtils.isEmpty(account)) {
            QCLog.d(TAG, "real name auth failed, account is empty");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("real_name", realName);
        params.put("card_no", cardNo);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_REAL_NAME_AUTH, urlParams));
                if(response != null && response.length() != 0) {
                    try {
                        int code = (int)response.get("code");
                        String msg = String.format("qc_real_name_error_%d", code);
                        QCSdkToolkit.showLocalizedMessage(msg);

                        if(code == 0) {
                            JSONObject data = (JSONObject)response.get("data");

                            mUserBean.setIsAdult(data.getInt("is_adult"));

                            // realNameCallback fires before any held-back login, so the listener
                            // sees verification first.
                            if(mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                mCallback.realNameCallback(jsonObject.toString());
                            }

                            // Completes a login held back by accountLogin: the listener gets the
                            // userId now, and clearing the flag stops later verifications from
                            // repeating it.
                            if(mForceRealName) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userId", mUserBean.getUserId());

                                if(mCallback != null) {
                                    mCallback.loginCallback(QCSdkToolkit.serializeJson(jsonObject));
                                }
                                mForceRealName = false;
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_real_name_failed");
                }

                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }

    /**
     * No input check here; mobile and channel go to the server as given, and the response only
     * produces a per-code message.
     */
    public void requestSecurityCode(String mobile, String channel, final AsyncCallback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("channel", channel);
        final String urlParams = QCSdkToolkit.generateUrlParams(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = QCSdkToolkit.deserializeJson(HttpUtil.httpPost(SdkConst.URL_SMS, urlParams));
                if(response != null && response.length() != 0) {
                    try {
                        int code = (int)response.get("code");
                        String msg = String.format("qc_sms_error_%d", code);
                        QCSdkToolkit.showLocalizedMessage(msg);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QCSdkToolkit.showLocalizedMessage("qc_sms_failed");
                }

                if(callback != null) {
                    callback.execute(response);
                }
            }
        }).start();
    }
    //endregion

    //region PayAPI;
    public void pay(String channel, JSONObject order) {
        // A null channel throws NullPointerException from the string switch. Any channel other
        // than "alipay" or "wechat" does nothing and no callback fires.
        switch (channel) {
            case "alipay": {
                // The delegate's result string is passed to payCallback unchanged.
                AlipayDelegate.getInstance().pay(order, new AsyncCallback<String>() {
                    @Override
                    public void execute(String result) {
                        if(mCallback != null) {
                            mCallback.payCallback(result);
                        }
                    }
                });
                
                break;
            }
            case "wechat": {
                WechatDelegate.getInstance().pay(order, new AsyncCallback<String>() {
                    @Override
                    public void execute(String result) {
                        if(mCallback != null) {
                            mCallback.payCallback(result);
                        }
                    }
                });
                
                break;
            }
        }
    }
    
    //endregion

    //region Others;
    public void logout(AsyncCallback<JSONObject> callback) {
        // Requires an active session; otherwise only a message is shown and neither callback runs.
        if(!mUserBean.getIsLogin()) {
            QCSdkToolkit.showLocalizedMessage("qc_require_login");
            return;
        }

        QCSdkToolkit.showLocalizedMessage("qc_logout_success");
        // Only the last-used pair is erased. The guest pair and the remembered-account list
        // remain, so guestLogin can resume the same guest.
        clearCachedNormalAccount();
        // Replacing the bean resets isLogin and every user field at once. A reference obtained
        // earlier from getUserBean keeps the old values.
        mUserBean = new UserBean();

        // The same empty object goes to the callback and then, as a string, to logoutCallback.
        JSONObject jsonObject = new JSONObject();
        if(callback != null) {
            callback.execute(jsonObject);
        }

        if (mCallback != null) {
            mCallback.logoutCallback(jsonObject.toString());
        }
    }

    public void manualService() {
        QCSdkToolkit.openUrl(SdkConst.URL_SERVICE);
    }
    //endregion

    //region CacheAccount;
    public void clearCachedNormalAccount() {
        // Both keys are set to null, the same way the other clear methods and
        // saveCachedLoginAccountList drop stored values.
        PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_ACCOUNT, null);
        PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_PASSWORD, null);
    }

    public void clearCachedGuestAccount() {
        PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_ACCOUNT, null);
        PersistentUtil.getInstance().setPersistentValue(SdkConst.GUEST_PASSWORD, null);
    }

    public void clearCachedLoginAccountList() {
        // Clears the list and persists at once; the count check in saveCachedLoginAccountList then
        // nulls every stored slot.
        mCacheAccountList.clear();
        saveCachedLoginAccountList();
    }

    public int getCacheAccountListSize() {
        return mCacheAccountList.size();
    }

    public CacheAccount getCacheAccount(int index) {
        // Indexes follow list order, oldest first; an out-of-range index throws
        // IndexOutOfBoundsException.
        return mCacheAccountList.get(index);
    }

    public void cacheLoginAccount(String account, String password) {
        final QCAccountManager.CacheAccount cacheAccount = new CacheAccount(account, password);
        // Equality is by account only, so caching an account again moves it to the end with the
        // new password. For example, [a, b] plus a with a new password gives [b, a]. Nothing is
        // persisted here.
        if(mCacheAccountList.contains(cacheAccount)) {
            mCacheAccountList.remove(cacheAccount);
        }

        mCacheAccountList.add(cacheAccount);
    }

    public void removeCachedLoginAccount(String account) {
        // Only the first entry with a matching account is removed.
        for(int idx = 0 ; idx < mCacheAccountList.size(); ++ idx) {
            if(mCacheAccountList.get(idx).account.equals(account)) {
                mCacheAccountList.remove(idx);
                break;
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public void removeCachedLoginAccount(int index) {
        mCacheAccountList.remove(index);
    }

    public void saveCachedLoginAccountList() {
        // Drops at most one entry whose account is empty before writing.
        removeCachedLoginAccount("");
        
        // The previously stored count decides which slots are now stale. A non-numeric value makes
        // parseInt throw NumberFormatException out of this method.
        String oldCount = PersistentUtil.getInstance().getPersistentValue(SdkConst.CACHE_ACCOUNT_COUNT);
        if(oldCount != null) {
            int count = Integer.parseInt(oldCount);
            if(count > mCacheAccountList.size()) {
                // Slots past the new size are nulled. For example, a stored count of 5 with 3
                // entries now clears slots 3 and 4.
                for(int idx = mCacheAccountList.size() ; idx < count; ++ idx) {
                    PersistentUtil.getInstance().setPersistentValue(String.format("cache_account_%d", idx), null);
                    PersistentUtil.getInstance().setPersistentValue(String.format("cache_password_%d", idx), null);
                }
            }
        }

        // Slots are written as cache_account_N and cache_password_N for N counting from 0,
        // matching what loadCacheAccountList reads.
        PersistentUtil.getInstance().setPersistentValue(SdkConst.CACHE_ACCOUNT_COUNT, String.valueOf(mCacheAccountList.size()));
        for(int idx = 0 ; idx < mCacheAccountList.size() ; ++ idx) {
            CacheAccount cacheAccount = mCacheAccountList.get(idx);
            PersistentUtil.getInstance().setPersistentValue(String.format("cache_account_%d", idx), cacheAccount.account);
            PersistentUtil.getInstance().setPersistentValue(String.format("cache_password_%d", idx), cacheAccount.password);
        }
    }

    /**
     * Replaces the list with what storage holds, so unsaved in-memory changes are lost. A slot
     * with no stored value yields an entry with null fields.
     */
    void loadCacheAccountList() {
        mCacheAccountList = new ArrayList<>();
        
        String oldCount = PersistentUtil.getInstance().getPersistentValue(SdkConst.CACHE_ACCOUNT_COUNT);
        if(oldCount != null) {
            int count = Integer.parseInt(oldCount);

            for(int idx = 0 ; idx < count ; ++ idx) {
                String account = PersistentUtil.getInstance().getPersistentValue(String.format("cache_account_%d", idx));
                String password = PersistentUtil.getInstance().getPersistentValue(String.format("cache_password_%d", idx));
                mCacheAccountList.add(new CacheAccount(account, password));
            }
        }
    }
    
    /**
     * Non-static inner class, so each instance is tied to a QCAccountManager; it holds one
     * remembered account and password pair.
     */
    public class CacheAccount {
        public String account;
        public String password;
        
        CacheAccount(String acc, String pwd) {
            account = acc;
            password = pwd;
        }
        
        @Override
        public boolean equals(Object object) {
            if(object == null) {
                return false;
            }
            if(this == object) {
                return true;
            }
            
            if(object instanceof CacheAccount) {
                CacheAccount other = (CacheAccount)object;
                return account.equals(other.account);
            }
            
            return false;
        }
    }
    //endregion
}
