/*
 * Shows the password settings menu and routes taps: the back row closes the screen, the
 * login-password row opens FindPasswordActivity and the pay-password row opens
 * SetPayPasswordActivity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

public class SetPasswordActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleView;
    private LinearLayout loginPasswordLayout;
    private LinearLayout payPasswordLayout;

    /**
     * Starts SetPayPasswordActivity with no extras and no result request, so nothing comes back to
     * this screen.
     */
    private void openSetPayPassword() {
        startActivity(new Intent(activity, SetPayPasswordActivity.class));
    }

    /**
     * Opens FindPasswordActivity and is used by the login-password row.
     */
    private void openFindPassword() {
        startActivity(new Intent(activity, FindPasswordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findView(R.id.id_img_back);
        backLayout = (RelativeLayout) findView(R.id.id_rl_back);
        titleView = (TextView) findView(R.id.id_title_view);
        loginPasswordLayout = (LinearLayout) findView(R.id.id_layout_login_password);
        payPasswordLayout = (LinearLayout) findView(R.id.id_layout_pay_password);

        backImage.setImageResource(R.drawable.ic_back);
        titleView.setText("密码设置");
    }

    /**
     * Nothing to load; the screen only reacts to the clicks wired in initListeners.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        loginPasswordLayout.setOnClickListener(clickListener);
        payPasswordLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three rows and tells them apart by view id; ids it does not match
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_rl_back:
                    finish();
                    break;
                case R.id.id_layout_login_password:
                    openFindPassword();
                    break;
                case R.id.id_layout_pay_password:
                    openSetPayPassword();
                    break;
            }
        }
    };
}
