package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the share SDK's WeChat message (the share SDK is not served): the shared object.
 */
public class WXMediaMessage {
    public Object mediaObject;
}
