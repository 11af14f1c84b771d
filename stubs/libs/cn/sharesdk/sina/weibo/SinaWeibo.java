package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's SinaWeibo platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
