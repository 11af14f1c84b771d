package cn.sharesdk.system.text;

/**
 * Stand-in for ShareSDK's ShortMessage platform (ShareSDK is not served): its name only, as
 * cn.sharesdk.onekeyshare.OnekeyShare hands every share to Android's share chooser.
 */
public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
