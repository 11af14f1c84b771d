package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class QQ {
    public static final String NAME = "QQ";
}
