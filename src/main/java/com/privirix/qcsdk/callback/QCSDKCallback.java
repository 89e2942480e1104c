/*
 * Events reported to the host through string payloads, one method each for login, logout, binding,
 * real-name and payment.
 */
package com.privirix.qcsdk.callback;

public interface QCSDKCallback {
    /*
    登录回调，当用户注册、登录、切换账号时触发。
     */
    void loginCallback(String loginData);

    /*
    注销回调，当用户注销时触发。
     */
    void logoutCallback(String logoutData);

    /*
    绑定回调，当用户绑定手机时候触发。
     */
    void bindAccountCallback(String bindData);
	
	/*
    认证回调，当用户实名认证时触发。
     */
    void realNameCallback(String realNameData);

    /*
    支付回调，当用户支付时候触发。
     */
    void payCallback(String payData);
}
