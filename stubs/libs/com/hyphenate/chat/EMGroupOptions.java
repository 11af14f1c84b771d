package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMGroupOptions (see EMClient).
 */
public class EMGroupOptions {
    public int maxUsers;
    public EMGroupManager.EMGroupStyle style;
}
