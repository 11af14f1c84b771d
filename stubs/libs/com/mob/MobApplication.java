package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's MobApplication (MobSDK/ShareSDK is not served): the app's Application
 * base. Sharing needs no set-up here (see cn.sharesdk.onekeyshare.OnekeyShare).
 */
public class MobApplication extends Application {
}
