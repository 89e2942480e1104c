/*
 * Shared constants for register modes, guest login modes, real-name states, persistent storage
 * keys, server endpoints and the wait between security code requests.
 */
package com.privirix.qcsdk;

/**
 * The register modes go into the mode extra for RegisterActivity. QCPlatform.login and loginImp
 * compare against the guest modes, and UserBean.getIsAdult is compared with the real-name values.
 */
public class SdkConst {
    // 注册用于登录
    public static final int REGISTER_FOR_LOGIN = 1;
    // 注册用于绑定
    public static final int REGISTER_FOR_BIND = 2;

    // 游客自动登录模式
    public static int GUEST_LOGIN_MODE_AUTO = 2;
    // 优先使用游客登录模式
    public static int GUEST_LOGIN_MODE_NORMAL = 1;
    // 游客登录模式无效，直接弹出登录界面
    public static int GUEST_LOGIN_MODE_DISABLE = 0;

    // 实名认证类型-未认证
    public static final int REAL_NAME_TYPE_UNAUTH = 0;
    // 实名认证类型-未成年
    public static final int REAL_NAME_TYPE_NONAGE = 1;
    // 实名认证类型-已成年
    public static final int REAL_NAME_TYPE_ADULT = 2;

    // 加密使用的key
    public static final String ENCRYPT_KEY = "YOUR_KEY";

    // 缓存账号数量的Key
    public static final String CACHE_ACCOUNT_COUNT = "cache_account_count";
    // 最后账号的Key
    public static final String LAST_ACCOUNT = "last_account";
    // 最后密码的Key
    public static final String LAST_PASSWORD = "last_password";
    // 游客账号的Key
    public static final String GUEST_ACCOUNT = "guest_account";
    // 游客密码的Key
    public static final String GUEST_PASSWORD = "guest_password";

    // 服务网络请求地址，系统属性 qcsdk.server 可指定其他服务器
    public static final String SERVER = System.getProperty("qcsdk.server", "https://sdk.gamesdk.example");
    /**
     * Each endpoint is built from SERVER when this class is initialised, so qcsdk.server must be
     * set before SdkConst is first used; changing it later does not move the endpoints.
     */
    public static final String URL_SDK_CONFIG = SERVER + "/config";
    public static final String URL_LOGIN = SERVER + "/login";
    public static final String URL_REG = SERVER + "/reg";
    public static final String URL_SMS = SERVER + "/sms";
    /**
     * Not built from SERVER, so the qcsdk.server property does not change this one.
     */
    public static final String URL_PROTOCOL = "https://account.gamesdk.example/index.php/Reg/agreement";
    public static final String URL_CREATE_GUEST = SERVER + "/guest";
    public static final String URL_BIND = SERVER + "/bind";
    public static final String URL_CHECK_ACCOUNT = SERVER + "/account";
    public static final String URL_CHANGE_PASSWORD = SERVER + "/password";
    public static final String URL_REAL_NAME_AUTH = SERVER + "/identity";
    public static final String URL_SERVICE = SERVER + "/customer";
    public static final String ALIPAY_ORDER_URL = SERVER + "/pay/alipay";
    public static final String WXPAY_ORDER_URL = SERVER + "/pay/wechat";

    // 请求验证码最短请求时间
    public static final int REQUEST_CODE_INTERVAL = 60;
}
