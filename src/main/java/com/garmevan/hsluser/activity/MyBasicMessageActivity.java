/*
 * Shows the signed-in user's profile: avatar, nickname, phone, real-name status and work-card
 * status. From here the user can change the avatar, edit the nickname, start verification or call
 * customer service. loadUserInfo fetches the profile and showUserInfo draws it; showUserInfo also
 * stores the statuses that decide what the verification taps do. An avatar change runs camera or
 * album, then onActivityResult, uploadAvatar and updateAvatarUrl, each later step starting in an
 * async callback. Camera, album and call actions first pass a runtime-permission check, whose
 * answer comes back through onRequestPermissionsResult under a matching request code.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyBasicMessageActivity extends BaseActivity {

    // 标题栏
    private TextView titleText;// 标题
    private RelativeLayout backLayout;// 返回
    private ImageView backImage;// 返回

    private LinearLayout myHeaderLayout;// 我的头像
    private ImageView myHeader;// 我的头像
    private LinearLayout myNameLayout;// 昵称
    private TextView myNameText;// 昵称

    private ImageView sexImage;// 性别
    private LinearLayout myPhoneLayout;// 我的手机
    private TextView myPhoneText;// 我的手机
    private LinearLayout realNotifyLayout;// 实名认证提示
    private TextView realNotifyText;// 实名认证提示
    private RelativeLayout loadingLayout;// 遮罩层

    private LinearLayout workCertificateLayout;// 工作证布局
    private TextView workCertificateText;// 工作证
    private LinearLayout beWorkerLayout;// 成为工友入口
    private View workCardView;

    /**
     * Filled by the last profile load and passed as the default text to the nickname editor; null
     * until a load succeeds.
     */
    private String username;// 用户名
    private UserBean.User user;// 用户信息
    /**
     * Values 1 (pending) and 2 (verified) block openRealNameAuth; it stays 0 until a profile
     * loads, so a tap before then opens the verification screen.
     */
    private int realNameStatus;
    private String realNameReasons;
    /**
     * Refreshed only when liaisonMan is 1; otherwise it keeps its default 0, which lets
     * openWorkCardAuth open the form.
     */
    private int workCardStatus;
    private String workCardReasons;

    private String inviteCode;// 分享码
    private int liaisonMan;// 为 1 时显示工作证

    // 拍照
    private Uri photoUri;
    /**
     * Base name of the camera file, built from the time. It is saved with photoUri across
     * recreation so onActivityResult can still find the shot.
     */
    private String photoName;
    /**
     * These request codes are final ints with literal initializers, so they are constant
     * expressions and can serve as case labels in onActivityResult.
     */
    private final int cameraRequestCode = 100;
    private final int albumRequestCode = 101;

    private final int storagePermissionCode = 102;// app请求权限
    private final int cameraPermissionCode = 103;// 拍照权限
    /**
     * Set by a camera or album result and cleared by the next onResume, which skips one profile
     * reload.
     */
    private boolean photoTaken = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_basic_message;
    }

    @Override
    protected void initViews() {
        titleText = findView(R.id.id_title_tv);
        backLayout = findView(R.id.id_layout_back);
        backImage = findView(R.id.id_iv_back);

        myHeaderLayout = findView(R.id.id_layout_my_header);
        myHeader = findView(R.id.id_my_header);
        myNameLayout = findView(R.id.id_layout_my_name);
        myNameText = findView(R.id.id_my_name);
        myPhoneLayout = findView(R.id.id_layout_my_phone);
        myPhoneText = findView(R.id.id_my_phone);
        realNotifyLayout = findView(R.id.id_layout_real_notify);
        realNotifyText = findView(R.id.id_real_notify);
        loadingLayout = findView(R.id.id_layout_loading);
        sexImage = findView(R.id.id_my_sex);
        beWorkerLayout = findView(R.id.id_layout_be_worker);
        workCardView = findViewById(R.id.id_view_workCard);
        workCertificateLayout = findView(R.id.id_layout_workcertificate);
        workCertificateText = findView(R.id.id_workcertificate);

        titleText.setText("我");
        backImage.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);

        myHeaderLayout.setOnClickListener(clickListener);
        realNotifyLayout.setOnClickListener(clickListener);
        myNameLayout.setOnClickListener(clickListener);
        myPhoneLayout.setOnClickListener(clickListener);
        beWorkerLayout.setOnClickListener(clickListener);
        workCertificateLayout.setOnClickListener(clickListener);

    }


    /**
     * Routes clicks by view id; screens opened here for a result report back through
     * onActivityResult.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.id_layout_back:// 返回
                    finish();
                    break;
                case R.id.id_layout_my_header://上传头像
                    showPhotoSourcePopup();
                    break;
                case R.id.id_layout_real_notify://实名认证
                    openRealNameAuth();
                    break;
                case R.id.id_layout_my_name://用户名
                    openNameEditor("昵称", username);
                    break;
                case R.id.id_layout_be_worker://拨打客服电话
                    callCustomerServiceWithPermission();
                    break;
                case R.id.id_layout_workcertificate://工作证入口
                    openWorkCardAuth();
                    break;
            }
        }
    };

    protected void showPhotoSourcePopup() {
        // The popup is anchored on backLayout. Each button closes every popup before starting its
        // permission check, so no popup stays over the camera or album screen.
        PopupManager.showSelectPhotoPopup(activity, backLayout, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupManager.dismissAll();
                openCameraWithPermission();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupManager.dismissAll();
                openAlbumWithPermission();
            }
        });
    }

    protected void openCamera() {
        // 图片处理
        photoName = DateFormatUtil.formatNow("yyyyMMddHHmmss");
        // Two shots in the same second get the same name, so an existing file is deleted and
        // recreated empty. Failures are only logged, and the camera intent is still sent.
        File photoFile = new File(activity.getExternalCacheDir(), photoName + ".jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity, "com.garmevan.hsluser.fileProvider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to photoUri and its result
        // intent may carry no data, so the camera branch reads photoUri rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    protected void openAlbum() {
        // The chosen image comes back as the "path" extra, which the album branch of
        // onActivityResult reads.
        Intent intent = new Intent(activity, SinglePhotoActivity.class);
        startActivityForResult(intent, albumRequestCode);
    }

    /**
     * Request code 104 pairs with the branch in onRequestPermissionsResult that goes on to
     * callCustomerService once granted.
     */
    public void callCustomerServiceWithPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CALL_PHONE}, 104);
        } else {
            callCustomerService();
        }
    }

    // 选择相册/照相设置
    public void openAlbumWithPermission() {
        // Below Android 6.0, permissions are granted at install, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();
            return;
        }
        //判断该权限是否已经授权成功
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //去申请权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
            //申请权限之后需要在Activity中重写onRequestPermissionsResult方法，处理申请成功之后需要进行的操作
        } else {
            //已经授权成功啦！
            openAlbum();
        }
    }

    /**
     * The camera app may run long enough for this activity to be destroyed; saving the name and
     * URI lets the new instance still handle the camera result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoName", photoName);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoName = savedInstanceState.getString("photoName");
        photoUri = savedInstanceState.getParcelable("photoUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before onResume when returning from another screen, so setting photoTaken here
        // makes the next onResume skip its reload.
        switch (requestCode) {
            case cameraRequestCode:// 拍照上传
                try {
                    if (resultCode == RESULT_OK) {
                        photoTaken = true;
                        // Copies the captured image into the app directory, shows the copy at
                        // once, and uploads it; the header updates before the upload finishes.
                        String cameraPath = ImageUtil.saveImageToAppDir(photoUri, photoName + ".jpg", activity);
                        GlideUtil.display(activity, cameraPath, myHeader);
                        uploadAvatar(cameraPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case albumRequestCode:// 相册上传
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        photoTaken = true;
                        String localPath = data.getStringExtra("path");
                        String path = null;
                        if ("file".equals(localPath.substring(0, 4))) {// file://
                            path = localPath.substring(7);
                            GlideUtil.display(activity, path, myHeader);
                        } else {
                            GlideUtil.display(activity, localPath, myHeader);
                            path = localPath;
                        }

                        uploadAvatar(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 105 returns from the nickname editor and 99 from real-name verification. Both reload
            // the profile whatever the result code, so a cancelled edit also refreshes.
            case 105:// 修改信息
                loadUserInfo();
                break;
            case 99:
                loadUserInfo();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked. An empty
        // array, which Android passes when the request is interrupted, is ignored with no toast.
        if (requestCode == storagePermissionCode) {
            if (grantResults != null && grantResults.length > 0) {
                // 回调成功
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        if (requestCode == cameraPermissionCode) {
            if (grantResults != null && grantResults.length > 0) {
                // 回调成功
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        if (requestCode == 104) {
            if (grantResults != null && grantResults.length > 0) {
                // 回调成功
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCustomerService();
                } else {
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the profile except the one right after a camera or album result,
        // which only clears the flag. This keeps the old server avatar from replacing the new
        // local one while the upload runs.
        if (!photoTaken) {
            loadUserInfo();
        } else {
            photoTaken = false;
        }
    }

    // 昵称修改
    private void openNameEditor(String title, String header) {
        // The result returns under 105, which triggers a profile reload in onActivityResult.
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", header);
        intent.putExtra("key", "username");
        startActivityForResult(intent, 105);
    }

    // 拍照权限
    public void openCameraWithPermission() {
        // Same pattern as openAlbumWithPermission, using CAMERA and cameraPermissionCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            return;
        }
        //判断该权限是否已经授权成功
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //去申请权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            //申请权限之后需要在Activity中重写onRequestPermissionsResult方法，处理申请成功之后需要进行的操作
        } else {
            //已经授权成功啦！
            openCamera();
        }
    }

    // 上传头像
    private void uploadAvatar(String path) {

        // The mask stays up through the upload; the callbacks here or in updateAvatarUrl hide it.
        loadingLayout.setVisibility(View.VISIBLE);
        final File file = new File(path);
        final String filename = file.getName();
        Map<String, File> params = new HashMap<>();
        // The file is sent under a form key equal to its own name; for example, key a.jpg maps to
        // the file a.jpg.
        params.put(filename, file);
        HttpHelper.postFile("https://app.backend.example/upload", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-上传头像到阿里云=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // On code 0 the response data holds the hosted image URL, which is then written to
                // the user record. Any other code shows the server's message.
                final String avatarUrl = (String) bean.getData();
                if (code == 0) {
                    updateAvatarUrl(avatarUrl);
                } else {
                    showMessage(message);
                }
            }
        });
    }

    // 更新头像
    private void updateAvatarUrl(final String avatarUrl) {
        Map<String, String> params = new HashMap<>();
        // Only the avatar field is sent. On success the URL is also cached under header_imageurl,
        // and nothing is redrawn because the header already shows the local image.
        params.put("avatarImageUrl", avatarUrl);
        HttpHelper.postForm("https://app.backend.example/users/updateUser", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-上传头像到服务器=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    PreferenceUtil.putString("header_imageurl", avatarUrl);
                } else {
                    showMessage(message);
                }
            }
        });
    }

    private void callCustomerService() {

        // Asks for confirmation first; only the call button has a listener, and it leads to
        // dialPhone.
        DialogUtil.showWarningDialog(activity, "", "确认拨打 0000-00000000?", "取消", "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                dialPhone();
            }

        });
    }

    // 拨打电话
    private void dialPhone() {
        // ACTION_CALL places the call without the dialer, so CALL_PHONE must already be granted,
        // which callCustomerServiceWithPermission checks.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:0000-00000000"));
        startActivity(intent);
    }

    /**
     * Sends no parameters. It runs from onResume and from results 99 and 105; on code 0 it keeps
     * the user and draws it.
     */
    private void loadUserInfo() {
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        HttpHelper.get("https://app.backend.example/users/info", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=基本信息-=-==-", response);
                UserBean bean = GsonUtil.fromJson(response, UserBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    user = bean.getData();
                    // 显示
                    showUserInfo();
                } else {
                    showMessage(message);
                }
            }
        });
    }

    // 显示用户信息
    private void showUserInfo() {

        // A success response with no user data leaves every view and stored status as it was.
        if (user != null) {

            inviteCode = user.getInviteCode();
            String userPic = user.getAvatarImageUrl();
            username = user.getUsername();
            String phone = user.getPhone();
            realNameStatus = user.getRealNameStatus();
            String gender = user.getGender();
            realNameReasons = user.getReasons();
            liaisonMan = user.getLiaisonMan();

            // 头像
            if (!TextUtils.isEmpty(userPic)) {
                GlideUtil.display(activity, userPic, myHeader);
            }
            myNameText.setText(username);// 昵称
            myPhoneText.setText(phone);// 手机号

            // The work-card row appears only for liaison users. For others its visibility stays as
            // the layout sets it, and workCardStatus is not updated.
            if (liaisonMan == 1) {
                workCertificateLayout.setVisibility(View.VISIBLE);
                workCardStatus = user.getWorkCardStatus();
                workCardReasons = user.getWorkCardReasons();
                // Status 0 hides the row again; a value outside 0–3 keeps it visible with whatever
                // text it last had.
                switch (workCardStatus) {
                    case 0:
                        workCertificateLayout.setVisibility(View.GONE);
                        break;
                    case 1:// 审核中
                        workCertificateLayout.setVisibility(View.VISIBLE);
                        workCertificateText.setText("审核中");
                        break;
                    case 2:// 通过
                        workCertificateLayout.setVisibility(View.VISIBLE);
                        workCertificateText.setText("已认证");
                        break;
                    case 3:// 未通过
                        workCertificateLayout.setVisibility(View.VISIBLE);
                        String workSubmitText = "";
                        // A rejection reason is appended after a period; for example, reason X
                        // gives "审核失败.X".
                        if (!TextUtils.isEmpty(workCardReasons)){
                            workSubmitText = "审核失败." +workCardReasons;
                        }else {
                            workSubmitText = "审核失败";
                        }
                        workCertificateText.setText(workSubmitText);
                        break;
                }
            }

            // 实名认证
            switch (realNameStatus) {
                // default covers 0 and any unexpected value. The gender icon shows only once
                // verified, and any gender other than 女 gets the male icon. The other states set a
                // transparent colour to clear it.
                default:// 未认证
                    realNotifyText.setText("未认证");
                    sexImage.setImageResource(R.color.color_00000000);
                    break;
                case 1:// 待认证
                    realNotifyText.setText("认证中");
                    sexImage.setImageResource(R.color.color_00000000);
                    break;
                case 2:// 已认证
                    realNotifyText.setText("已认证");
                    sexImage.setImageResource("女".equals(gender) ? R.drawable.ic_female : R.drawable.ic_male);
                    break;
                case 3:// 审核失败
                    realNotifyText.setText("已拒绝");
                    sexImage.setImageResource(R.color.color_00000000);
                    break;
            }

        }
    }

    // 认证
    private void openRealNameAuth() {

        // Pending and verified users are stopped with a toast. Others open the form with their
        // status and last rejection reason, and the result comes back under 99.
        if (realNameStatus == 2) {
            showToast("已实名认证");
            return;
        }
        if (realNameStatus == 1) {
            showToast("正在审核中...");
            return;
        }
        Intent intent = new Intent(activity, AutonymActivity.class);
        intent.putExtra("realNameStatus", realNameStatus);
        intent.putExtra("realNameReasons", realNameReasons);
        startActivityForResult(intent, 99);
    }
    // 发起工作证认证
    private void openWorkCardAuth(){
        // Opened with startActivity rather than for a result, so a new status is picked up by the
        // reload in onResume.
        if (workCardStatus == 2) {
            showToast("已认证工作证");
            return;
        }
        if (workCardStatus == 1) {
            showToast("正在审核中...");
            return;
        }
        Intent intent = new Intent(activity, WorkCardActivity.class);
        startActivity(intent);
    }

}
