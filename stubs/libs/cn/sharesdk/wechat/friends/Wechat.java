package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
