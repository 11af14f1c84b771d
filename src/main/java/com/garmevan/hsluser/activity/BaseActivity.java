/*
 * Abstract base for the app's screens. onCreate inflates getLayoutId and checks the shared
 * IndexHolder index: -1 sends the user to MainActivity, and only 2 registers the screen in
 * App.activityList and runs initViews, initData and initListeners in that order, then applies
 * status-bar padding and styling. It also drives a single location request through the shared
 * App.mLocationClient. The client is torn down on the first callback, and failures become toasts
 * or dialogs that can open system settings, after which location restarts. A global-layout
 * listener, installed once after setBottomViews, moves a bottom view by the height of the window
 * hidden below the visible frame. Toasts share one static instance, so each new message replaces
 * the last.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.IndexHolder;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.NavigationBarUtil;
import com.garmevan.hsluser.util.StatusBarUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Request code for the location-source settings screen; onActivityResult restarts location
     * only when this code comes back.
     */
    private final int LOCATION_REQUEST_CODE = 88;
    /**
     * Static, so every screen shares one toast. showToast cancels it before showing a new one, and
     * onDestroy cancels it, so destroying any screen also removes a toast that another screen
     * started.
     */
    private static Toast toast;
    /**
     * Assigned in onCreate only on the index-2 path and otherwise stays null; the dialogs and
     * showToast pass it as their context, so they assume that path ran.
     */
    protected Activity activity;
    /**
     * The same screen as activity, for the Kotlin screens, but set from construction on.
     */
    protected Activity mContext = this;
    /**
     * Handles a single fix. The shared client is stopped, destroyed and set to null on the first
     * callback, so each startLocation yields at most one result and the next call has to rebuild
     * the client.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (App.mLocationClient != null) {
                App.mLocationClient.stopLocation();
                App.mLocationClient.onDestroy();
                App.mLocationClient = null;
            }
            // A null result is ignored; error code 0 goes to onLocationReceived and any other code
            // goes to handleLocationError.
            if (amapLocation != null) {
                int errorCode = amapLocation.getErrorCode();
                if (errorCode == 0) {
                    onLocationReceived(amapLocation);
                } else {
                    //定位失败
                    handleLocationError(errorCode, amapLocation);
                }
            }
        }
    };
    /**
     * 定位成功的回调
     *
     * @param amapLocation 定位结果
     */
    protected void onLocationReceived(AMapLocation amapLocation) {
    }

    /**
     * The confirm button opens the location-source settings screen; its result reaches
     * onActivityResult with LOCATION_REQUEST_CODE, which starts location again.
     */
    private void showGpsDialog() {
        DialogUtil.showConfirmDialog(activity, "开启位置服务，获取精准定位", "取消", "去开启",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                }
        );
    }

    /**
     * The confirm button goes to openAppSettings, which sets returnedFromSettings so that the next
     * onResume restarts location.
     */
    private void showPermissionDialog() {
        DialogUtil.showConfirmDialog(activity, "当前应用无定位权限，请前往开启", "取消", "去开启",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        // 转到用户当前App的设置界面，引导用户开启定位权限
                        openAppSettings();
                    }
                }
        );
    }

    /**
     * 处理定位发生的错误
     *
     * @param errorCode    错误码
     * @param amapLocation 定位结果
     */
    protected void handleLocationError(int errorCode, AMapLocation amapLocation) {
        //定位失败
        LogUtil.logInfo("AmapError", "location Error, ErrCode:"
                + errorCode + ", errInfo:"
                + amapLocation.getErrorInfo());
        // Codes 11, 18, 19 and 14 only show a toast, 12 and 13 open a dialog, and any other code
        // is logged a second time.
        if (errorCode == 11) {
            showToast("定位失败，请确认该手机是否安装SIM卡!");
        } else if (errorCode == 18) {
            showToast("定位失败，请关闭飞行模式并打开WIFI功能!");
        } else if (errorCode == 19) {
            showToast("定位失败，请为手机安装SIM卡并打开WIFI功能!");
        } else if (errorCode == 12) {
            // For code 12 the state of the gps provider picks the dialog: if it is off, the user
            // is asked to turn on location services; if it is on, the user is sent to the app's
            // permission settings.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enable = locationManager.isProviderEnabled("gps");
            if (!enable) {
                // 提示用户开启GPS位置服务
                showGpsDialog();
            } else {
                // 提示用户打开应用的定位权限
                showPermissionDialog();
            }
        } else if (errorCode == 13) {
            showGpsDialog();
        } else if (errorCode == 14) {
            showToast("定位失败，当前GPS信号差，请前往开阔地带!");
        } else {
            // 其他信息
            LogUtil.logInfo("AmapError", "location Error, ErrCode:"
                    + errorCode + ", errInfo:"
                    + amapLocation.getErrorInfo());
        }
    }

    /**
     * Must be called before the window first gains focus, because onWindowFocusChanged skips
     * installing the layout listener while watchedView is null and installs it only once.
     */
    public void setBottomViews(View watchedView, View bottomView) {
        this.watchedView = watchedView;
        this.bottomView = bottomView;
    }

    /**
     * 根据id查找view
     *
     * @param id  控件id
     * @param <T> 控件类型
     * @return 查找到的控件
     */
    protected <T> T findView(int id) {
        // Unchecked cast: the type the caller assigns to decides T, so a wrong type fails with
        // ClassCastException at the call site rather than here.
        return (T) findViewById(id);
    }

    /**
     * 封装下Toast
     *
     * @param text 要显示的文字
     */
    public void showToast(String text) {
        // Cancelling the previous static toast first means repeated calls replace the message
        // instead of queuing it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // 复用系统默认的Toast布局
        View toastLayout = Toast.makeText(activity, "", Toast.LENGTH_SHORT).getView();
        // 设置一个Toast对象
        toast = new Toast(activity);
        // Borrows the view of a throwaway default toast so that setText has a standard message
        // view to write into.
        toast.setView(toastLayout);
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Shown centred on the screen instead of at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * showMessage, showTip, showError and showShortToast all delegate to showToast; only
     * showLongToast bypasses the shared instance.
     */
    public void showMessage(String text) {
        showToast(text);
    }

    public void showTip(String text) {
        showToast(text);
    }

    public void showError(String text) {
        showToast(text);
    }

    public void showShortToast(String text) {
        showToast(text);
    }

    public void showLongToast(String text) {
        // Not kept in the static field, so neither later showToast calls nor onDestroy cancel it.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 返回布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are two ways back from settings: this one handles the location-source screen, and
        // onResume handles the app-details screen.
        if (requestCode == LOCATION_REQUEST_CODE) {
            // 位置信息请求结果
            startLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The shared index gates setup. Any value other than -1 or 2 leaves the layout inflated
        // but activity null, and none of the init hooks run.
        int index = IndexHolder.getInstance().getIndex();
        if (index != -1) {
            if (index == 2) {
                activity = this;
                App.activityList.add(this);
                // Views are looked up before data loads and listeners attach; CameraViewActivity,
                // for example, reads views in initData that initViews assigned.
                initViews();
                initData();
                initListeners();
                //设置Top_Margin
                applyTopMargin();
                // 设置状态栏透明
                ViewUtils.setStatusBarTransparent(activity);
                // 设置状态栏深色模式(ZoomImageActivity、CasePhotoActivity除外)
                if (!(activity instanceof ZoomImageActivity) && !(activity instanceof CasePhotoActivity)) {
                    // Dark status-bar content is applied on every screen except the two image
                    // viewers, which are skipped.
                    StatusBarUtil.setMeizuStatusBarDarkMode(activity.getWindow(), true);
                    StatusBarUtil.setMiuiStatusBarDarkMode(activity, true);
                    StatusBarUtil.setLightStatusBar(true, activity);
                }
            }
        } else {
            // 回到首页
            gotoMainActivity();
        }
    }

    /**
     * 回到首页
     */
    protected void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes action value 9 under key_home_action to MainActivity.
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the add that onCreate made to the shared activity list.
        App.activityList.remove(this);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activity != null) {
            // Navigation bar presence and screen height are refreshed on every resume, so the
            // layout listener compares against current values.
            navBarShown = NavigationBarUtil.hasNavigationBar(activity.getWindowManager());
        }
        screenHeight = ViewUtils.getScreenHeight();
        // 清空角标
        updateBadge();
        // 从设置界面返回后重新定位
        if (returnedFromSettings) {
            // Cleared before restarting so that a later resume does not start location again.
            returnedFromSettings = false;
            startLocation();
        }
    }

    /**
     * 开始定位
     */
    protected void startLocation() {
        // If an earlier callback tore the client down, it is rebuilt through App.initGaode before
        // the listener is attached.
        if (App.mLocationClient == null) {
            // 若没有初始化成功，就去初始化
            App.initGaode();
        }
        App.mLocationClient.setLocationListener(locationListener);
        App.mLocationClient.startLocation();
    }

    /**
     * State for the bottom-margin adjustment: watchedView supplies the visible frame, bottomView
     * receives the margin, and lastBottom keeps the last frame bottom seen so that unchanged
     * layouts are skipped.
     */
    private View watchedView;
    private View bottomView;
    private int lastBottom;
    private boolean layoutListenerAdded;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes repeat, so the flag keeps a single listener attached.
        if (watchedView == null || layoutListenerAdded) {
            return;
        }
        layoutListenerAdded = true;
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                watchedView.getWindowVisibleDisplayFrame(r);
                // When navigation bar visibility flips, screenHeight is read again, because the
                // usable height changes.
                boolean navBarShown = NavigationBarUtil.hasNavigationBar(activity.getWindowManager());
                if (BaseActivity.this.navBarShown != navBarShown) {
                    screenHeight = ViewUtils.getScreenHeight();
                    BaseActivity.this.navBarShown = navBarShown;
                }
                // screenHeight only grows to cover the frame, so the hidden height is never
                // negative. Example: screenHeight 1920 and frame bottom 1100 give 820 as the
                // bottom margin; when the bottom returns to 1920 the margin goes back to 0.
                if (screenHeight < r.bottom) {
                    screenHeight = r.bottom;
                }
                // 不可视区域的高度
                int keyboardHeight = screenHeight - r.bottom;
                // The margin is updated only when the frame bottom moved, so the relayout that
                // requestLayout triggers, which fires this listener again, does not repeat the
                // update.
                if (lastBottom != r.bottom) {
                    applyBottomMargin(keyboardHeight);
                    lastBottom = r.bottom;
                }
            }
        });
    }

    /**
     * Sets the status bar height as the top margin of the header with id_item_layout, so the
     * header starts below the transparent status bar. It does nothing on API 18 and lower, and it
     * bolds id_title_tv when present, even if no header exists.
     */
    private void applyTopMargin() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        try {
            int statusHeight = App.getStatusHeight(activity);
            ViewGroup parentView = (ViewGroup) findView(android.R.id.content);
            if (parentView.getChildCount() > 0) {
                View contentView = parentView.getChildAt(0);
                //获取第一个子控件, 即头部
                LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.id_item_layout);
                TextView titleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
                if (titleTv != null) {
                    ViewUtils.setBold(titleTv);
                }
                if (topLayout == null) {
                    return;
                }
                // Only LinearLayout and RelativeLayout params are handled; any other parent type
                // leaves the header unchanged.
                if (topLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) topLayout.getLayoutParams()).topMargin = statusHeight;
                } else if (topLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).topMargin = statusHeight;
                } else {
                    return;
                }
                topLayout.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative heights are ignored, and, as with the top margin, only RelativeLayout and
     * LinearLayout params are adjusted. Subclasses can override this to react to the hidden height
     * in other ways.
     */
    protected void applyBottomMargin(final int keyboardHeight) {
        if (bottomView == null) {
            return;
        }
        if (keyboardHeight >= 0) {
            if (bottomView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) bottomView.getLayoutParams()).bottomMargin = keyboardHeight;
            } else if (bottomView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) bottomView.getLayoutParams()).bottomMargin = keyboardHeight;
            } else {
                return;
            }
            bottomView.requestLayout();
        }
    }

    /**
     * 清空角标
     */
    private void updateBadge() {
        // Resets the launcher badge to 0 on every resume, choosing the mechanism by App.brand; any
        // exception is caught and printed so that resume carries on.
        try {
            // The first three branches use launcher-specific routes (a content-provider call,
            // reflection on a notification field, and a broadcast), and every other brand falls
            // back to ShortcutBadger.
            if ("Huawei".equalsIgnoreCase(App.brand)) {
                Bundle extra = new Bundle();
                extra.putString("package", getPackageName());
                extra.putString("class", getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
                extra.putInt("badgenumber", 0);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            } else if ("Xiaomi".equalsIgnoreCase(App.brand)) {
                // Has its own catch, so a reflection failure is printed here without reaching the
                // outer handler.
                try {
                    Notification notif = new Notification.Builder(this).build();
                    Field field = notif.getClass().getDeclaredField("extraNotification");
                    Object extraNotification = field.get(notif);
                    Class<?> notificationClass = extraNotification.getClass();
                    Method method = notificationClass.getDeclaredMethod("setMessageCount", int.class);
                    method.invoke(extraNotification, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("Vivo".equalsIgnoreCase(App.brand)) {
                Intent badgeIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                badgeIntent.putExtra("packageName", getPackageName());
                badgeIntent.putExtra("className", getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
                badgeIntent.putExtra("notificationNum", 0);
                sendBroadcast(badgeIntent);
            } else {
                //使用开源的api
                ShortcutBadger.applyCount(App.mContext, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * screenHeight and navBarShown are refreshed by onResume and the layout listener;
     * returnedFromSettings is set by openAppSettings and consumed by onResume.
     */
    private int screenHeight;
    private boolean navBarShown;
    private boolean returnedFromSettings;

    /**
     * 跳转到设置界面
     */
    private void openAppSettings() {
        Intent appIntent = new Intent();
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions cover every API level: from 9 up, the app-details action is used with
        // a package URI; below that, the older settings component is named directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            appIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            appIntent.setAction(Intent.ACTION_VIEW);
            appIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            appIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(appIntent);
        // Set after startActivity, so the next onResume, on return from settings, restarts
        // location.
        returnedFromSettings = true;
    }
}
