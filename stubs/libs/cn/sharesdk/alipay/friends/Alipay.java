package cn.sharesdk.alipay.friends;

/**
 * Stand-in for ShareSDK's Alipay platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class Alipay {
    public static final String NAME = "Alipay";
}
