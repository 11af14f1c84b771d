/*
 * Runs the launch screen: it asks the server for the latest app version, offers or forces an
 * update with an in-app APK download and progress dialog, then asks the server whether the user is
 * logged in and opens MainActivity. Control passes from checkVersion to showUpdateDialog or
 * checkLogin, then to routeFirstStart, which requests permissions on a first start (routing
 * continues in onRequestPermissionsResult) or calls routeByLogin directly. State is shared through
 * fields: coerceUpdate decides whether declining or finishing a download closes the screen,
 * apkSize and totalSizeText feed the progress display, and isLoggedIn is set before routing.
 * Download progress arrives as EventBus events while the activity is registered between initViews
 * and onDestroy.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UpdateBean;
import com.garmevan.hsluser.bean.VersionBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.IndexHolder;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    /**
     * Download address from the version response; read by downloadApk when the user accepts the
     * update.
     */
    private String apkUrl;
    /**
     * Size from the version response; it is both the progress bar maximum and the divisor for the
     * percentage, so it must be in the same units as the positions carried by download events.
     */
    private long apkSize;

    private TextView rateText;
    private TextView currentSizeText;
    private ProgressBar progressBar;
    /**
     * Total size formatted once in checkVersion and reused as the right-hand side of every
     * "current/total" progress label.
     */
    private String totalSizeText;
    private AlertDialog progressDialog;
    /**
     * Value 1 makes the update forced: declining it, a finished download or a failed download all
     * close this activity instead of continuing to the login check.
     */
    private int coerceUpdate;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, the
     * main thread; used for the launch delay and for progress updates.
     */
    private Handler handler = new Handler();
    /**
     * Set only in checkLogin and read by routeByLogin, so it must be assigned before routing,
     * including the route taken after the permission result.
     */
    private boolean isLoggedIn = false;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this sets the shared IndexHolder index to 2 as a side
        // effect.
        IndexHolder.getInstance().setIndex(2);
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initViews call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        // Starts the startup chain; every later step is triggered from a network callback, a
        // dialog button or the permission result.
        checkVersion();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 运行时权限
     */
    public void requestStartPermissions() {
        // Runtime permissions exist only from API 23; on older systems they are granted at
        // install, so routing continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the five is missing, all five are requested together; the answer
            // arrives in onRequestPermissionsResult, which routes whether or not they were
            // granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // 动态申请权限：是否有权限。没有权限，申请授权
                // 第一个参数：上下文
                // 第二个参数：权限字符串
                // 第三个参数：请求码
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        100);
            } else {
                routeByLogin();
            }
        } else {
            routeByLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so download progress events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("appType", 1);
        HttpHelper.get("https://api.service.example/appEdition", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // A failed version request skips the update and still goes on to the login check.
                checkLogin();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-获取版本信息-=-", result);
                final UpdateBean bean = GsonUtil.fromJson(result, UpdateBean.class);
                final int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    UpdateBean.UpdateMessage data = bean.getData();
                    if (data != null) {
                        try {
                            // Server version remembered from an earlier launch; it is read before
                            // being overwritten below, so the comparison uses the previous value.
                            int versionCache = PreferenceUtil.getInt("LATEST_VERSION");
                            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
                            int versionCodeServer = data.getEditionNo();
                            coerceUpdate = data.getCoerceUpdate();
                            apkSize = data.getSize();
                            apkUrl = data.getUrl();
                            totalSizeText = ViewUtils.formatFileSize(activity, apkSize);

                            // Only a server version higher than the installed one counts as an
                            // update; an equal or lower one goes straight to the login check.
                            if (versionCodeServer > versionCode) {
                                //存储服务器版本号
                                PreferenceUtil.putInt("LATEST_VERSION", versionCodeServer);
                                // Forced updates always show the dialog; an optional one shows
                                // only once per server version. Example: installed 10, server 12,
                                // remembered 11 stores 12 and shows the dialog; the next launch
                                // reads 12, equal to the server, and skips to the login check.
                                if (coerceUpdate == 1) {
                                    showUpdateDialog(data);
                                } else {
                                    if (versionCache != versionCodeServer) {
                                        showUpdateDialog(data);
                                    } else {
                                        checkLogin();
                                    }
                                }
                            } else {
                                checkLogin();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        checkLogin();
                    }
                } else {
                    // A non-zero code shows the server message and continues without an update.
                    showToast(message);
                    checkLogin();
                }
            }
        });
    }

    /**
     * The first listener closes the dialog and either finishes (forced) or continues to the login
     * check; the second closes it and starts the download with its progress dialog.
     */
    private void showUpdateDialog(UpdateBean.UpdateMessage data) {
        DialogUtil.showUpdateDialog(activity, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                if (coerceUpdate == 1) {
                    finish();
                } else {
                    checkLogin();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                showDownloadDialog();
            }
        });
    }

    private void checkLogin() {
        // The result only sets isLoggedIn before routing, except that a non-zero code opens the
        // main screen directly.
        HttpHelper.get("https://api.service.example/users/isLogin", true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // A network failure is treated as logged out, and routing still continues.
                isLoggedIn = false;
                routeFirstStart();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取用户是否登录-=-=", result);
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                int code = simpleBean.getCode();
                Boolean data = (Boolean) simpleBean.getData();
                if (code == 0) {
                    // Only a code of 0 with a true data value counts as logged in; null or false
                    // data means logged out.
                    if (data != null && data) {
                        isLoggedIn = true;
                    } else {
                        isLoggedIn = false;
                    }
                } else {
                    // A non-zero code opens the main screen at once, bypassing both the
                    // first-start permission request and the launch delay.
                    isLoggedIn = false;
                    openMain();
                    return;
                }
                routeFirstStart();
            }
        });
    }

    /**
     * A stored COMES value of -1 marks a first start: it is changed to 1 and permissions are
     * requested, so the request runs only while the value is -1; otherwise routing continues
     * directly.
     */
    private void routeFirstStart() {
        if (PreferenceUtil.getInt("COMES") == -1) {
            PreferenceUtil.putInt("COMES", 1);
            requestStartPermissions();
        } else {
            routeByLogin();
        }
    }

    /**
     * Opens the main screen with no delay and finishes this one so back does not return here.
     */
    private void openMain() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * App.isSplash is a process-wide flag: the first call in a process sets it and opens the main
     * screen after 1000 ms; later calls open it immediately.
     */
    private void startMainDelayed() {
        if (App.isSplash) {
            Intent mainIntent = new Intent(activity, MainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            App.isSplash = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(activity, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Logged-in users go through the delayed path; others open the main screen at once.
     */
    private void routeByLogin() {
        if (isLoggedIn) {
            startMainDelayed();
        } else {
            openMain();
        }
    }

    /**
     * The download starts before the dialog views exist; the views assigned here are the ones the
     * progress events update.
     */
    private void showDownloadDialog() {
        downloadApk();
        progressDialog = new AlertDialog.Builder(activity, R.style.mineDialog).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_progress_dialog, null, false);
        TextView contentTV = (TextView) view.findViewById(R.id.id_content_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.id_pb_progressbar);
        currentSizeText = (TextView) view.findViewById(R.id.id_progress_current_tv);
        rateText = (TextView) view.findViewById(R.id.id_progress_rate_tv);

        // The maximum is the APK size as an int, so progress positions from events can be set
        // directly.
        int maxProgress = (int) apkSize;
        progressBar.setMax(maxProgress);

        // The dialog cannot be dismissed by touch or back, so it stays until a download callback
        // dismisses it.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Called after show so the custom view replaces the content the AlertDialog installs when
        // it is first shown.
        progressDialog.setContentView(view);

        // The view sits in a FrameLayout inside the dialog, so its params are FrameLayout params;
        // the width becomes the display width less 75 dp, centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = activity.getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(75);
        params.gravity = Gravity.CENTER;
    }

    private void downloadApk() {
        // Saves the file as HSLUser.apk; onSuccess receives its local path.
        HttpHelper.downloadFile(apkUrl, "HSLUser.apk", new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String filePath) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                Uri data;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
                    data = FileProvider.getUriForFile(activity, "com.garmevan.hsluser.fileProvider", file);//参数二:生成uri的唯一标识
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    data = Uri.fromFile(file);
                }
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                startActivity(intent);
                // The installer is already launched; a forced update closes this screen, an
                // optional one continues to the login check.
                if (coerceUpdate == 1) {
                    finish();
                } else {
                    checkLogin();
                }
            }

            @Override
            public void onError(String error) {
                // A failed download ends the same way as declining: the dialog closes and the
                // forced flag decides between finishing and checking login.
                showMessage("网络异常，请稍后重试!");

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (coerceUpdate == 1) {
                    finish();
                } else {
                    checkLogin();
                }
            }
        });
    }

    /**
     * Receives download progress events on the main thread; handler.post defers the view updates
     * to a later message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final VersionBean.DataBean data) {
        if (data != null) {
            // 主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int position = Integer.parseInt(data.getPosition());
                    // Float division gives the percentage, e.g. position 5,242,880 of apkSize
                    // 10,485,760 is 0.5 * 100 = 50%. With apkSize 0 the result is infinity or NaN,
                    // which the int cast turns into Integer.MAX_VALUE or 0.
                    int rate = (int) ((float) position / apkSize * 100);
                    rateText.setText(rate + "%");

                    // Widens the int position to long for Formatter.formatFileSize, which takes a
                    // byte count.
                    long positionLong = Long.parseLong(position + "");
                    String format = Formatter.formatFileSize(App.mContext, positionLong);
                    currentSizeText.setText(format + "/" + totalSizeText);
                    progressBar.setProgress(position);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes whatever the request code or grant results, so a denied permission does not stop
        // startup.
        routeByLogin();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
