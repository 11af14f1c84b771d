package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMOptions (see EMClient). This chat keeps no contacts and
 * lives only as long as the process, so neither setting changes anything.
 */
public class EMOptions {
    public void setAcceptInvitationAlways(boolean accept) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }
}
