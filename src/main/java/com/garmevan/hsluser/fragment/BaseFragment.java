/*
 * Inflates the subclass layout and drives its setup hooks. It also moves a top bar below the
 * status bar, shows centered toasts and runs a one-shot location request. Location starts in
 * startLocation and ends in locationListener, which destroys the shared App client after the first
 * callback. The listener passes the result to onLocationReceived or handleLocationError. Some
 * error codes open dialogs that lead to system settings. Location restarts through
 * onActivityResult after the location settings screen, and through setUserVisibleHint(true) after
 * the app details page.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.LogUtil;

/**
 * Subclasses supply the layout, views, data and listeners. initViews runs from onCreateView;
 * initData, bindListeners and the status bar padding run from onActivityCreated(Bundle), in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without the container argument, so the XML layout params
        // of the root are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null, false);
        // activity is set before initWindowState and initViews, so subclasses can use it in both.
        activity = getActivity();
        initWindowState();
        initViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    /**
     * The cast is unchecked: T is taken from the caller's target type, so a wrong type fails at
     * the caller's assignment. This is valid only after onCreateView has set rootView.
     */
    protected <T> T findViewInRoot(int layoutId) {
        return (T) rootView.findViewById(layoutId);
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void bindListeners();

    /**
     * Hooks for subclasses: initWindowState runs before initViews, onVisibleChanged on every
     * visibility change, and the page hooks on resume, pause and destroy.
     */
    public void initWindowState() {
    }

    public void onVisibleChanged(boolean isVisible) {
    }

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    public void onPageDestroy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause();
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        bindListeners();
        applyStatusBarPadding();
    }

    private void applyStatusBarPadding() {
        // Runs only above API 18. It sets the top margin of the view with id id_item_layout to the
        // status bar height. A layout without that view, or whose params are neither LinearLayout
        // nor RelativeLayout params, is left unchanged. Any exception is printed and swallowed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                int statusBarHeight = App.getStatusHeight(activity);
                LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.id_item_layout);
                if (topLayout == null)
                    return;
                if (topLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.topMargin = statusBarHeight;
                } else if (topLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.topMargin = statusBarHeight;
                } else {
                    return;
                }
                // Needed because the margin was changed on the existing params object without
                // calling setLayoutParams.
                topLayout.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //=======获取位置=======

    private Toast toast;
    /**
     * Set when app settings are opened without a result, so location restarts on the next setUserVisibleHint(true)
     * instead of in onActivityResult.
     */
    private boolean pendingLocationSettings;
    /**
     * Shared by the location settings launch and the check in onActivityResult.
     */
    private final int REQUEST_CODE_SETTINGS = 88;

    protected void startLocation() {
        // The listener below destroys and clears the shared client after each fix, so it is
        // rebuilt here before use.
        if (App.mLocationClient == null)
            App.initGaode();
        App.mLocationClient.setLocationListener(locationListener);
        App.mLocationClient.startLocation();
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The first callback stops and destroys the shared client, so each startLocation
            // yields one result. The next call builds a new client.
            if (null != App.mLocationClient) {
                App.mLocationClient.stopLocation();
                App.mLocationClient.onDestroy();
                App.mLocationClient = null;
            }
            if (aMapLocation == null) {
                return;
            }
            // An error code of 0 means success; any other code goes to handleLocationError.
            int code = aMapLocation.getErrorCode();
            //0为定位成功
            if (code == 0) {
                BaseFragment.this.onLocationReceived(aMapLocation);
            } else {
                BaseFragment.this.handleLocationError(code, aMapLocation);
            }
        }
    };

    protected void onLocationReceived(AMapLocation location) {
    }

    /**
     * Codes 12 and 13 return after showing a dialog. Codes 14, 18, 19 and 11 set a message for the
     * toast at the end. Any other code is only logged.
     */
    protected void handleLocationError(int code, AMapLocation location) {
        String message;
        //按定位错误码给出提示
        switch (code) {
            case 12:
                // For code 12 the dialog depends on the GPS provider: if it is enabled the
                // permission dialog opens, if not the location settings dialog.
                LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                boolean isOpenGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isOpenGPS) {
                    showNoPermissionDialog();
                } else {
                    showEnableLocationDialog();
                }
                return;
            case 13:
                showEnableLocationDialog();
                return;
            case 14:
                message = "定位失败，当前GPS信号差，请前往开阔地带!";
                break;
            case 18:
                message = "定位失败，请关闭飞行模式并打开WIFI功能!";
                break;
            case 19:
                message = "定位失败，请为手机安装SIM卡并打开WIFI功能!";
                break;
            case 11:
                message = "定位失败，请确认该手机是否安装SIM卡!";
                break;
            default:
                // location is dereferenced only here; the listener never calls this with null.
                LogUtil.logInfo("AmapError", "location Error, ErrCode:" + code + ", errInfo:" + location.getErrorInfo());
                return;
        }
        showToast(message);
    }

    protected void showToast(String msg) {
        // Any toast still showing is cancelled first, so rapid calls replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // The view comes from a Toast.makeText toast because setText needs its message view; a
        // bare new Toast() has none. App.mContext is used, so a detached fragment can still show a
        // toast.
        View toastView = Toast.makeText(App.mContext, "", Toast.LENGTH_SHORT).getView();
        toast = new Toast(App.mContext);
        toast.setView(toastView);
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        //在中间显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the location settings screen restarts location, whatever the resultCode.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            startLocation();
        }
    }

    private void showNoPermissionDialog() {
        // Confirming leads to the app details page, where location restarts on the next visibility
        // hint rather than here.
        DialogUtil.showConfirmDialog(activity, "当前应用无定位权限，请前往开启", "取消", "去开启",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                        openAppSettings();
                    }
                });
    }

    private void showEnableLocationDialog() {
        DialogUtil.showConfirmDialog(activity, "开启位置服务，获取精准定位", "取消", "去开启",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Started for a result, so onActivityResult restarts location when the
                        // user comes back.
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gingerbread and later open this app's details page. Froyo and below use the
        // InstalledAppDetails activity with the package extra. Together the two branches cover
        // every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }

        // This is a plain startActivity, so onActivityResult is never reached, and the flag below
        // restarts location later.
        startActivity(intent);
        // Location restarts on the next setUserVisibleHint(true) after returning from app settings.
        pendingLocationSettings = true;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Every hint goes to onVisibleChanged. A pending settings trip restarts location on the
        // first true hint, and the flag is cleared so this happens only once.
        onVisibleChanged(visible);
        if (visible && pendingLocationSettings) {
            pendingLocationSettings = false;
            startLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onPageDestroy();
        // The toast is cancelled on destroy, so none outlives the fragment.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
