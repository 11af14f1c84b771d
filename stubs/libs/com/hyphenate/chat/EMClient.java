package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK, whose native libraries and chat server can't be
 * had. The chat runs in this process: who is logged in (here), groups (EMGroupManager) and each
 * account's conversations (EMChatManager) last as long as the process. Callbacks run on the
 * calling thread.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private volatile EMChatManager chatManager = new EMChatManager();
    private volatile EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * A process starts logged out, with no groups or conversations.
     */
    public synchronized void init(Context context, EMOptions options) {
        currentUser = null;
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
    }

    public void setDebugMode(boolean debugMode) {
    }

    /**
     * There is no account server, so any non-empty name and password log in; like the SDK, a
     * second login before logout fails.
     */
    public synchronized void login(String username, String password, EMCallBack callback) {
        if (currentUser != null) {
            callback.onError(200, "User is already logged in");
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(101, "Invalid user name or password");
        } else {
            currentUser = username;
            callback.onSuccess();
        }
    }

    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * The logged-in user, for calls that need one.
     */
    String user() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException("User is not logged in");
        }
        return user;
    }
}
