/*
 * Shows an about screen: initData puts the installed app version into a text view, and one click
 * listener sends three views to closing the screen, opening a web page, or starting a phone call.
 * The call path runs through requestCallPermission to either the system permission prompt or a
 * confirm dialog. onRequestPermissionsResult feeds a grant back into that same dialog, and only
 * the dialog's confirm button calls callServicePhone. BaseActivity is expected to call
 * getLayoutId, initViews, initData and initListeners in that order, so the views exist before data
 * and listeners touch them.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DialogUtil;

public class AboutUsActivity extends BaseActivity {
    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;
    private TextView versionTv;
    private TextView phoneTv;
    private LinearLayout aboutUsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleTv = (TextView) findView(R.id.id_top_center_tv);
        versionTv = (TextView) findView(R.id.id_version_tv);
        phoneTv = (TextView) findView(R.id.id_phone_num);
        aboutUsLayout = (LinearLayout) findView(R.id.id_about_us);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("");
    }

    @Override
    protected void initData() {
        // Reads versionName of this app's own package; the NameNotFoundException branch only
        // prints the trace and leaves versionTv unchanged.
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Concatenating with a string turns a null versionName into the text "null" instead of
            // throwing.
            String version = "" + info.versionName;
            versionTv.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        phoneTv.setOnClickListener(clickListener);
        aboutUsLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by all three clickable views and dispatches on view id; any other id
     * falls through with no action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_phone_num:
                    requestCallPermission();
                    break;
                case R.id.id_about_us:
                    openAboutPage();
                    break;
            }
        }
    };


    /**
     * Opens the in-app WebActivity on a fixed about-page address, passed under the "url" and
     * "title" extras that the web screen reads.
     */
    private void openAboutPage() {
        Intent intent = new Intent(activity, WebActivity.class);

        intent.putExtra("url", "https://app.company.example/about");
        intent.putExtra("title", "");

        startActivity(intent);
    }

    /**
     * The first button listener only closes dialogs; the second closes them and then places the
     * call, so a call is made only after the user confirms.
     */
    private void showCallConfirmDialog() {
        DialogUtil.showConfirmDialog(activity, "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                callServicePhone();
            }
        });
    }

    private void callServicePhone() {
        final Intent intent = new Intent();
        // ACTION_CALL dials at once without showing the dialer, which is why the CALL_PHONE
        // permission is checked before this point.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse(""));
        startActivity(intent);
    }


    /**
     * Below API 23 permissions are granted at install time, so the dialog shows at once. From 23
     * up, a missing runtime grant sends a request with code 100 instead, and the dialog appears
     * later from onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        //6.0及以上动态请求权限来代替之前安装前的静态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showCallConfirmDialog();
        } else {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        100);
            } else {
                showCallConfirmDialog();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 100 must match the request code used in requestCallPermission. An empty result array, as
        // when the request is interrupted, shows nothing at all.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                    showCallConfirmDialog();
                } else {
                    //用户拒绝了指定权限
                    //可以提示用户并通过设置界面主动授权
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        // Passing the result on to the superclass after handling lets any base-class handling
        // still run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
