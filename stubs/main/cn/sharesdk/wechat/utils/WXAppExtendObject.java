package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the share SDK's WeChat app message object (the share SDK is not served): the
 * app's own info that a shared message carries back.
 */
public class WXAppExtendObject {
    public String extInfo;
}
