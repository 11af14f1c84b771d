package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class QZone {
    public static final String NAME = "QZone";
}
