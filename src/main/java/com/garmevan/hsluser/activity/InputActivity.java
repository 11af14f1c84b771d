/*
 * A reusable one-field editor for user profile values. The caller supplies the "title", "default"
 * and "key" extras. Saving posts the trimmed text under that key to the update-user endpoint, and
 * a zero result code closes the screen with a success toast.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class InputActivity extends BaseActivity {

    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;
    private EditText inputEt;
    private Button saveBtn;

    private String title;
    private String defaultValue;
    /**
     * Used as the form parameter name, so this one screen can edit whichever profile field the
     * caller names.
     */
    private String key;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back);
        titleTv = (TextView) findView(R.id.id_title);
        inputEt = (EditText) findView(R.id.id_input_et);
        saveBtn = (Button) findView(R.id.id_save_btn);

        backIv.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        defaultValue = getIntent().getStringExtra("default");
        key = getIntent().getStringExtra("key");

        titleTv.setText(title);
        inputEt.setText(defaultValue);

        // Puts the cursor after the prefilled value so that typing adds to it.
        ViewUtils.moveCursorToEnd(inputEt);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back:
                    finish();
                    break;
                case R.id.id_save_btn:
                    saveInput();
                    break;
                default:
                    break;

            }
        }
    };


    // 提交修改
    private void saveInput() {
        // Empty text is not rejected. After trimming, it is sent as an empty value.
        String value = inputEt.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        HttpHelper.postForm("https://app.service.example/users/updateUser", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception exception) {
                // On a network failure the screen stays open with the typed text, so the user can
                // save again.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-修改返回=-=", response);

                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();

                // Any nonzero code keeps the screen open and shows the server's message.
                if (code == 0) {
                    showToast("修改成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

}
