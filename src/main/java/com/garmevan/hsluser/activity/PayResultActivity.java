/*
 * Shows the result of a payment whose details come in as Intent extras, and hands the success flag
 * and link id back to the caller. initViews must run before initData, because initData writes
 * straight into the views that initViews looks up. The close area and the complete button both
 * finish with the result, while the doubt text starts a phone-call path. That path checks
 * CALL_PHONE, asks for it at runtime with request code 100 on Android 6 and later, and resumes in
 * onRequestPermissionsResult once it is granted.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DialogUtil;

import java.math.BigDecimal;

public class PayResultActivity extends BaseActivity {
    /**
     * Read from the "isPaySuccess" extra and false when the caller omits it; it picks the result
     * icon and is echoed back in returnResult.
     */
    private boolean paySuccess; //标识 支付是否成功
    private String payTime;
    private BigDecimal payMoney;
    private String payContent;
    private String payMethod;
    private String payFor;
    /**
     * Stays -1 when the caller passes no "linkId"; it is returned unchanged in the result Intent.
     */
    private int linkId;

    private ImageView backIcon;
    private RelativeLayout closeLayout;
    private TextView titleView ;
    private ImageView resultIcon;
    private TextView payForView;
    private TextView statusView;
    private TextView typeView; //缴费方式
    private TextView nameView; //缴费内容
    private TextView remarkView; //备注信息
    private TextView timeView;
    private TextView moneyView ;
    private Button completeButton;//完成 按钮
    private TextView doubtView ;//疑问 TextView

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initViews() {
        backIcon = findView(R.id.id_top_back_iv);
        closeLayout = findView(R.id.id_layout_top_left);
        titleView = findView(R.id.id_top_title_tv);
        resultIcon = findView(R.id.id_pay_result_iv);
        payForView = findView(R.id.id_pay_for);
        statusView = findView(R.id.id_pay_status);
        typeView = findView(R.id.id_pay_type);
        nameView = findView(R.id.id_pay_name);
        remarkView = findView(R.id.id_remark_tv);
        timeView = findView(R.id.id_pay_time);
        moneyView = findView(R.id.id_pay_money);
        completeButton = findView(R.id.id_complite_btn);
        doubtView = findView(R.id.id_doubt_tv);

        titleView.setText("");
        backIcon.setImageResource(R.drawable.ic_back);

    }

    @Override
    protected void initData() {
        payFor = getIntent().getStringExtra("payFor");
        payContent = getIntent().getStringExtra("payContent");
        payTime = getIntent().getStringExtra("payTime");
        payMethod = getIntent().getStringExtra("payMethod");
        paySuccess = getIntent().getBooleanExtra("isPaySuccess",false);
        // Null when the extra is missing; string concatenation later shows that as the text null
        // rather than throwing.
        payMoney = (BigDecimal)getIntent().getSerializableExtra("payMoney");
        linkId  = getIntent().getIntExtra("linkId",-1);


        payForView.setText(payFor);
        // The name view shows payFor, the same value as the header, while payContent goes to the
        // remark view.
        nameView.setText(payFor);
        timeView.setText(payTime);
        typeView.setText(payMethod);
        remarkView.setText(payContent);
        if(paySuccess == true){
            resultIcon.setImageResource(R.drawable.ic_pay_complite);
            statusView.setText("");
        }else{
            resultIcon.setImageResource(R.drawable.ic_pay_error);
            statusView.setText("");
        }

        // BigDecimal keeps its scale, so an amount of new BigDecimal("12.50") is shown as 12.50,
        // not 12.5.
        moneyView.setText(payMoney+"");
    }

    @Override
    protected void initListeners() {
        // All three views share one listener that dispatches on view id.
        closeLayout.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        doubtView.setOnClickListener(clickListener);
    }


    /**
     * RESULT_OK is set whether or not the payment succeeded, so the caller must read isPaySuccess
     * to tell the outcomes apart.
     */
    private void returnResult(){
        Intent intent = new Intent();
        intent.putExtra("isPaySuccess",paySuccess);
        intent.putExtra("linkId",linkId);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * ACTION_CALL needs the CALL_PHONE permission; this is reached only from the confirm dialog
     * after the permission check has passed.
     */
    private void makeCall() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse(""));
        startActivity(intent);
    }

    private void showCallDialog() {
        // The first listener only closes the dialog; the second closes it and then places the
        // call.
        DialogUtil.showConfirmDialog(activity, "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                makeCall();
            }
        });

    }

    private void requestCallPermission() {
        // Before Android 6, permissions are granted at install time, so the dialog is shown
        // without a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showCallDialog();
            return;
        }

        int checkResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which matches on this same request
            // code 100.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            showCallDialog();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_top_left:
                case R.id.id_complite_btn: //完成 按钮
                    returnResult();
                    break;

                case R.id.id_doubt_tv: //疑问 按钮
                    requestCallPermission(); //请求 拨号权限
                    break;
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The length check skips the empty array delivered when the request is interrupted; only
        // index 0 is read because one permission was requested.
        if (requestCode == 100 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCallDialog();
            } else {
                showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
