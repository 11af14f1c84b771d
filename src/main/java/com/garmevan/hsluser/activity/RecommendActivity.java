/*
 * Shows the invite code passed in by the caller, lets the user copy it to the clipboard, and
 * shares a link built from it. Tapping the invite button first fetches the user's profile. On
 * success it stores the liaison and work-card values and opens a share popup whose link depends on
 * those two values. All three link forms use the same platform list, and the platform the user
 * picks is handed to ShareHelper along with the link.
 */
package com.garmevan.hsluser.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity
        extends BaseActivity {
    private ImageView ivBack;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private TextView tvInviteCode;
    private TextView tvCopy;
    private TextView tvInviteBtn;
    private String inviteCode;
    // 剪贴板管理器
    private ClipboardManager clipboardManager;
    //剪贴的内容信息
    private ClipData clipData;
    /**
     * Both values are set from the latest user-info response just before showSharePopup reads
     * them, so each popup reflects a fresh fetch.
     */
    private int workCardStatus;
    private int liaisonMan;

    //点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_rl:
                    finish();
                    break;
                case R.id.id_icon_copy:
                    copyInviteCode();
                    break;
                // The invite button refetches the profile on every tap rather than reusing values
                // from an earlier fetch.
                case R.id.id_invite_btn:
                    loadUserInfo();
                    break;
            }
        }
    };

    /**
     * Copies the trimmed text shown in tvInviteCode, not the inviteCode field, as a plain-text
     * clip labelled "text", then confirms with a toast.
     */
    private void copyInviteCode() {
        //实例剪贴工具
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //实例剪贴的内容信息
        clipData = ClipData.newPlainText("text", tvInviteCode.getText().toString().trim());
        //设置剪贴工具的剪贴内容
        clipboardManager.setPrimaryClip(clipData);
        showToast("复制成功!");
    }

    /**
     * A failed request and a response that does not parse both show the generic network error. A
     * non-zero code shows the server message, and only code 0 reaches the share popup.
     */
    private void loadUserInfo() {
        HttpHelper.get("https://app.service.example/users/info", true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-获取基本信息-=-", response);
                UserBean bean = GsonUtil.fromJson(response, UserBean.class);
                if (bean == null) {
                    showError("网络异常，请稍后重试!");
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    UserBean.User user = bean.getData();
                    liaisonMan = user.getLiaisonMan();
                    workCardStatus = user.getWorkCardStatus();
                    showSharePopup();
                } else {
                    showError(message);
                }
            }
        });
    }

    /**
     * Picks one of three link forms. liaisonMan 1 with workCardStatus 0 gives a link with
     * invitationCode=6 and beInviteCode set to the code. liaisonMan 1 with any other status adds
     * code=true to that form. Any other liaisonMan value puts the invite code itself in
     * invitationCode: liaisonMan 0 with code ABC gives ...?type=3&invitationCode=ABC.
     */
    private void showSharePopup() {
        List<Map<String, Object>> shareItems;
        PopupManager.SharePlatformListener listener;
        if (liaisonMan == 1) {
            if (workCardStatus == 0) {
                shareItems = DataSource.getShareItems();
                listener = new PopupManager.SharePlatformListener() {
                    @Override
                    public void onPlatformSelected(String platformName) {
                        String shareUrl = "https://app.service.example/?type=3&invitationCode=6&beInviteCode=" + inviteCode;
                        ShareHelper.getInstance().shareUrl(RecommendActivity.this.activity, platformName, shareUrl);
                    }
                };
            } else {
                shareItems = DataSource.getShareItems();
                listener = new PopupManager.SharePlatformListener() {
                    @Override
                    public void onPlatformSelected(String platformName) {
                        String shareUrl = "https://app.service.example/?type=3&invitationCode=6&code=true&beInviteCode=" + inviteCode;
                        ShareHelper.getInstance().shareUrl(RecommendActivity.this.activity, platformName, shareUrl);
                    }
                };
            }
        } else {
            shareItems = DataSource.getShareItems();
            listener = new PopupManager.SharePlatformListener() {
                @Override
                public void onPlatformSelected(String platformName) {
                    String shareUrl = "https://app.service.example/?type=3&invitationCode=" + inviteCode;
                    ShareHelper.getInstance().shareUrl(RecommendActivity.this.activity, platformName, shareUrl);
                }
            };
        }
        // The popup is anchored to the title view.
        PopupManager.showSharePopup(activity, tvTitle, shareItems, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findView(R.id.id_back_iv);
        rlBack = (RelativeLayout) findView(R.id.id_back_rl);
        tvTitle = (TextView) findView(R.id.id_title_tv);
        tvInviteCode = (TextView) findView(R.id.id_invite_code);
        tvCopy = (TextView) findView(R.id.id_icon_copy);
        tvInviteBtn = (TextView) findView(R.id.id_invite_btn);
        App.setTextTypeFace(tvCopy);

        ivBack.setImageResource(R.drawable.ic_back);
        tvTitle.setText("邀请码");
    }

    @Override
    protected void initData() {
        // The code comes only from the launching intent; it is displayed as given and used in
        // every share link.
        inviteCode = getIntent().getStringExtra("inviteCode");
        tvInviteCode.setText(inviteCode);
    }

    @Override
    protected void initListeners() {
        rlBack.setOnClickListener(clickListener);
        tvCopy.setOnClickListener(clickListener);
        tvInviteBtn.setOnClickListener(clickListener);
    }

}
