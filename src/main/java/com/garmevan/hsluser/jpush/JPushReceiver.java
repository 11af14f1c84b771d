/*
 * Receives JPush SDK broadcasts and logs each action together with a readable dump of its extras.
 * The only action with an effect beyond logging is an opened notification: it starts MainActivity
 * with the push extras and posts a "toFitment" string on EventBus. bundleToString formats each
 * extra according to its expected type and expands the JSON extra into one line per field.
 */
package com.garmevan.hsluser.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.util.LogUtil;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static String bundleToString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        for (String key: bundle.keySet()) {
            // The notification id is stored as an int and the connection flag as a boolean;
            // Bundle.getString returns null for non-String values, so these keys need typed
            // getters.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID"))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if (key.equals("cn.jpush.android.CONNECTION_CHANGE"))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA"))
            {
                // A missing or empty extra payload is logged and skipped, and the remaining keys
                // are still formatted.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")))
                {
                    LogUtil.logInfo("JPushReceiver","This message has no Extra data");
                    continue;
                }
                try
                {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext())
                    {
                        String myKey = it.next();
                        // Each JSON field becomes its own line under the EXTRA key, e.g. {"a":"1"}
                        // gives "key:cn.jpush.android.EXTRA, value: [a - 1]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON is only logged; the loop goes on with the next key.
                    LogUtil.logInfo("JPushReceiver","Get message extra JSON error!");
                }
            }
            else
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception below, including one raised while formatting the extras, is caught and
        // dropped, so a failure silently ends handling of this broadcast.
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.logInfo("JPushReceiver",
                    "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity,业务通知
                Intent mainIntent = new Intent(context,MainActivity.class);
                mainIntent.putExtras(bundle);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context, and CLEAR_TOP reuses an existing MainActivity by clearing the
                // activities above it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
                // A plain String event, so it reaches any subscriber whose event type is String;
                // it is posted right after startActivity returns.
                EventBus.getDefault().post("toFitment");  //通知主界面跳转
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state is read straight from the intent, defaulting to false when
                // the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.logInfo("JPushReceiver", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                LogUtil.logInfo("JPushReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){}
    }


}
