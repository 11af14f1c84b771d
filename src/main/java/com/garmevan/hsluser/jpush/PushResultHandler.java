/*
 * Turns each JPush operation result into one info log line tagged "PushResultHandler". The line is
 * built from an operation label plus the message's sequence and error code. All four public
 * callbacks pass into the private log method and ignore the context argument. A single shared
 * instance is created lazily on the first getInstance call.
 */
package com.garmevan.hsluser.jpush;

import android.content.Context;

import com.garmevan.hsluser.util.LogUtil;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the alias, tag, check-tag and mobile-number results that MyJPushMessageReceiver hands
 * over. An error code of 0 means the operation succeeded.
 */
public class PushResultHandler {
    private static PushResultHandler instance;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized PushResultHandler getInstance() {
        if (instance == null) {
            instance = new PushResultHandler();
        }
        return instance;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // Only the alias callback puts a value taken from the message itself into the label.
        log("alias " + message.getAlias(), message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tags", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    private void log(String operation, JPushMessage message) {
        LogUtil.logInfo("PushResultHandler", operation + " sequence:" + message.getSequence()
                + ", errorCode:" + message.getErrorCode());
    }
}
