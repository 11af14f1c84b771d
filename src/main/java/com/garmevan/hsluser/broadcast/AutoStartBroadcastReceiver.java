/*
 * Starts ChatListenerService once the system reports boot completion; every other broadcast that
 * reaches this receiver is only logged.
 */
package com.garmevan.hsluser.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmevan.hsluser.service.ChatListenerService;
import com.garmevan.hsluser.util.LogUtil;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logInfo("-=-=-=-=", "-=-开机=-=");
        // The comparison needs a non-null action, and only the boot-completed action leads to
        // starting the service.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Intent serviceIntent = new Intent(context, ChatListenerService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceIntent);
        }
    }
}
