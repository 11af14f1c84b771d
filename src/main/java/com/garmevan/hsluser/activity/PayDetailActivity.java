/*
 * Displays the outcome of one payment from values passed in the starting Intent, and offers a way
 * to phone for help. Tapping the doubt text runs a permission check. Below Android 6.0, or when
 * CALL_PHONE is already granted, a confirm dialog opens directly; otherwise the permission is
 * requested with code 100, and onRequestPermissionsResult opens the dialog once it is granted.
 * Confirming the dialog dismisses it and starts an ACTION_CALL intent, while back and the complete
 * button both just finish the screen.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DialogUtil;

import java.math.BigDecimal;

/**
 * 支付详情
 */
public class PayDetailActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;

    private TextView payForText;
    private TextView payStatusText;
    private TextView payTypeText;
    private TextView payNameText;
    private TextView remarkText;
    private TextView payTimeText;
    private TextView payMoneyText;

    private Button completeButton;
    private TextView doubtText;

    private String payFor;
    private String payTime;
    private String payMethod;
    private BigDecimal payMoney;
    private boolean isPaySuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_tv_title);
        payForText = findView(R.id.id_pay_for);
        payStatusText = findView(R.id.id_pay_status);
        payTypeText = findView(R.id.id_pay_type);
        payNameText = findView(R.id.id_pay_name);
        remarkText = findView(R.id.id_remark_tv);
        payTimeText = findView(R.id.id_pay_time);
        payMoneyText = findView(R.id.id_pay_money);
        completeButton = findView(R.id.id_complite_btn);
        doubtText = findView(R.id.id_doubt_tv);

        titleText.setText("");
        backImage.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        payFor = getIntent().getStringExtra("payFor");
        payTime = getIntent().getStringExtra("payTime");
        payMethod = getIntent().getStringExtra("payMethod");
        isPaySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
        // The cast requires the extra, if present, to be a BigDecimal. Any other Serializable type
        // throws ClassCastException, and a missing extra yields null.
        payMoney = (BigDecimal) getIntent().getSerializableExtra("payMoney");

        payForText.setText(payFor);
        payNameText.setText(payFor);
        payTimeText.setText(payTime);
        payTypeText.setText(payMethod);
        payStatusText.setText(isPaySuccess ? "" : "");
        // String concatenation renders a null payMoney as the text null rather than failing.
        payMoneyText.setText("" + payMoney);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        doubtText.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back and complete share one outcome, so the screen closes on either.
            if (id == R.id.id_back_layout || id == R.id.id_complite_btn) {
                finish();
                return;
            } else if (id == R.id.id_doubt_tv) {
                checkCallPermission();
                return;
            }
        }
    };

    private void dialPhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call without a dialer step and needs CALL_PHONE on Android 6.0
        // and later. This method is reached only from the confirm dialog, which opens only through
        // the permission check or a granted request.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("");
        intent.setData(data);
        startActivity(intent);
    }

    private void showCallConfirmDialog() {
        DialogUtil.showConfirmDialog(activity, "", "", "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog.
                DialogUtil.dismissAll();
            }

        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialogs are dismissed before the call intent starts, so none remain over the
                // screen on return.
                DialogUtil.dismissAll();
                dialPhone();
            }
        });
    }

    private void checkCallPermission() {
        // Runtime permissions began with Android 6.0 (API 23); earlier versions grant CALL_PHONE
        // at install, so the dialog opens at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showCallConfirmDialog();
            return;
        }
        // Request code 100 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 请求授权
            ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.CALL_PHONE
            }, 100);
        } else {
            showCallConfirmDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An empty grantResults array, as when the request is interrupted, leads to neither
            // the dialog nor the denial message.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallConfirmDialog();
                } else {
                    showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        // Forwarded to the superclass for every request code, so handlers higher in the hierarchy
        // still see results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
