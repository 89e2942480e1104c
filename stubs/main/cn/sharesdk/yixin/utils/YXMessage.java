package cn.sharesdk.yixin.utils;

/**
 * Stand-in for the share SDK's Yixin message (the share SDK is not served).
 */
public class YXMessage {
    public String messageData;
}
