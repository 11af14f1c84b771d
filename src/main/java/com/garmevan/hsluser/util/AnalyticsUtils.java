package com.garmevan.hsluser.util;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.application.App;

import java.util.Map;

/**
 * Both methods report through the application context, so no Activity is needed.
 */
public class AnalyticsUtils {
    /**
     * 统计事件是没有key-value的事件
     *
     * @param id 事件ID
     */
    public static void reportEvent(String id) {
        MobclickAgent.onEvent(App.mContext, id);
    }

    /**
     * 统计事件的key-value
     *
     * @param id  事件ID
     * @param map 事件的参数
     */
    public static void reportEventWithParams(String id, Map<String, String> map) {
        MobclickAgent.onEvent(App.mContext, id, map);
    }
}
