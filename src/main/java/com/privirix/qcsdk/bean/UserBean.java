/*
 * Holds one user's session state as plain mutable fields with getters and setters; nothing here
 * checks or links the fields, so callers must keep them consistent.
 */
package com.privirix.qcsdk.bean;

/**
 * The current user. isAdult follows SdkConst.REAL_NAME_TYPE_*, 0 until the real-name state is known.
 */
public class UserBean {
    /**
     * The defaults describe no user: not logged in, not a guest, a null account and id, and an
     * adult code of 0.
     */
    private boolean isLogin = false;
    private String account = null;
    private String userId = null;
    private boolean isGuest = false;
    private int isAdult = 0;

    public UserBean() {

    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }
}
