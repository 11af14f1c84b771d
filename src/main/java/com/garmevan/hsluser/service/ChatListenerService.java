package com.garmevan.hsluser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garmevan.hsluser.util.ViewUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Listens for chat messages while the app runs (started by MainActivity and at boot) and posts
 * "got_new_message" on the main thread for each arrival, so the unread badges and chat lists
 * reload. A "stopService" event (logout) stops it.
 */
public class ChatListenerService extends Service {

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The SDK calls back on its own thread; the subscribers update views.
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("got_new_message");
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onEventMainThread(String event) {
        if ("stopService".equals(event)) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EventBus.getDefault().unregister(this);
    }
}
