/*
 * Collects a real name, an ID number and photos of both sides of an identity card, then submits
 * them for real-name verification. A tap on either card image records which side is being filled,
 * then offers the camera or a picker activity, asking for the matching runtime permission first
 * when needed. onActivityResult routes each result by request code into showSelectedPhoto, which
 * stores the path for the recorded side. Submitting validates the inputs, shows a loading overlay
 * and uploads the front photo, then the back photo, chained through uploadStage. It then posts the
 * user details with both returned URLs, and on success returns RESULT_OK and finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AutonymActivity extends BaseActivity{

    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout backButton;

    private EditText realNameInput;
    private EditText idNumberInput;
    private ImageView frontCardView;
    private ImageView backCardView;
    private TextView agreeTextView;
    private TextView ruleTextView;
    private Button submitButton;

    private RelativeLayout loadingView;

    /**
     * Static, so the value outlives a recreated activity within the same process; set by a card
     * tap and read by showSelectedPhoto to decide which image a result fills.
     */
    private static String currentSide;
    private String realName;
    private String idNumber;
    /**
     * Timestamp naming the camera's output file; reused when the captured image is copied in
     * onActivityResult.
     */
    private String photoTimestamp;
    /**
     * Local file paths of the chosen photos; submitAuthentication refuses to upload until both are
     * set.
     */
    private String frontPath;
    private String backPath;
    /**
     * Remote URLs returned by the upload endpoint, sent on in updateUserInfo.
     */
    private String frontUrl;
    private String backUrl;
    /**
     * Static stage marker ("upload_front" or "upload_back") telling the shared upload callback
     * which photo just finished.
     */
    private static String uploadStage;
    private boolean agreed = false;
    /**
     * Where the camera writes its photo; saved and restored with the instance state so result 103
     * can still find the file if the activity is recreated.
     */
    private Uri photoUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonym;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.ic_nav_back);
        titleText = (TextView) findViewById(R.id.id_header_title);
        backButton = (RelativeLayout) findViewById(R.id.id_close);
        realNameInput = (EditText) findViewById(R.id.id_real_name);
        idNumberInput = (EditText) findViewById(R.id.id_card_num);
        frontCardView = (ImageView) findViewById(R.id.id_front_card);
        backCardView = (ImageView) findViewById(R.id.id_back_card);
        agreeTextView = (TextView) findViewById(R.id.id_isagree_tv);
        ruleTextView = (TextView) findViewById(R.id.id_user_own_rule);
        submitButton = (Button) findViewById(R.id.id_submit_btn);
        loadingView = (RelativeLayout) findViewById(R.id.id_loading_layout);

        titleText.setText("上传身份证照片");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {

        // Defaults to -1 when the extra is absent; only status 3 shows the rejection tip with the
        // server's reasons.
        int realNameStatus = this.getIntent().getIntExtra("realNameStatus",-1);
        String realNameReasons = this.getIntent().getStringExtra("realNameReasons");
        if(realNameStatus == 3){
            showTip("审核未通过: "+realNameReasons);
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(clickListener);
        frontCardView.setOnClickListener(clickListener);
        backCardView.setOnClickListener(clickListener);
        agreeTextView.setOnClickListener(clickListener);
        ruleTextView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // The overlay has a listener that falls to the default branch, so taps on it are consumed
        // while uploads run and do not reach the views beneath.
        loadingView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Picks which input's keyboard to hide: front uses realNameInput, back uses
            // idNumberInput; it stays null for other ids, which never use it.
            EditText targetEdit = null;
            switch (v.getId()){
                case R.id.id_close:
                    finish();
                    break;
                case R.id.id_front_card:
                    currentSide="card_front";
                    targetEdit = realNameInput;
                    break;
                case R.id.id_back_card:
                    currentSide="card_back";
                    targetEdit = idNumberInput;
                    break;
                case R.id.id_isagree_tv:
                    toggleAgreement();
                    break;
                case R.id.id_submit_btn:
                    submitAuthentication();
                    break;
                case R.id.id_user_own_rule:
                    requestAgreement();
                    break;
                default:
            }

            if(v.getId() == R.id.id_front_card || v.getId() == R.id.id_back_card){
                ViewUtils.hideKeyboard(targetEdit);
                showPhotoSourcePopup();
            }

        }
    };

    protected void showPhotoSourcePopup() {

        // The first handler launches the camera and the second the picker; both dismiss the popup
        // first.
        PopupManager.showSelectPhotoPopup(activity,backButton, "",
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupManager.dismissAll();

                        openCameraWithPermission();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupManager.dismissAll();

                        openAlbumWithPermission();
                    }
                });
    }

    protected void openAlbum() {
        Intent intent = new Intent(activity, SinglePhotoActivity.class);
        // Request code 102; the picker is expected to return the chosen file as a "path" string
        // extra.
        startActivityForResult(intent, 102);
    }

    public void openAlbumWithPermission() {
        int checkExternalStorage;
        // Below Android 6 permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();

            return;
        }

        checkExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkExternalStorage != PackageManager.PERMISSION_GRANTED) {
            // Request code 101; onRequestPermissionsResult opens the picker once the user grants
            // it.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 101);
        } else {
            openAlbum();
        }
    }

    public void openCameraWithPermission() {
        int checkCameraPermission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            return;
        }
        checkCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 100; onRequestPermissionsResult opens the camera once granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // Names have one-second resolution, so two shots in the same second share a name; the
        // existing file is deleted and recreated empty.
        photoTimestamp = DateFormatUtil.formatNow("yyyyMMddHHmmss");
        File fileDir = new File(this.activity.getExternalCacheDir(), photoTimestamp+".jpg");
        try {
            if (fileDir.exists()) {
                fileDir.delete(); // delete the old
            }
            // Failures here are only printed; the camera intent is still sent.
            fileDir.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.garmevan.hsluser.fileProvider";
            photoUri = FileProvider.getUriForFile(activity, authority, fileDir);
        } else {
            photoUri = Uri.fromFile(fileDir);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 103; the result carries no data because the image is written to photoUri.
        this.startActivityForResult(captureIntent, 103);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("photoTimestamp", photoTimestamp);
        outState.putString("currentSide", currentSide);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("photoUri");
        photoTimestamp = savedInstanceState.getString("photoTimestamp");
        // The static currentSide may still hold a value if the process survived; the saved copy is
        // used only when it was lost.
        if (currentSide == null) {
            currentSide = savedInstanceState.getString("currentSide");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 102:
                if (resultCode == RESULT_OK && data != null) {
                // 获取选择器返回的数据
                try {
                    String resultPath = data.getStringExtra("path");
                    if ("file".equals(resultPath.substring(0,4))) {
                        resultPath = resultPath.substring(7);
                    }
                    showSelectedPhoto(resultPath);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case 103:
                if(resultCode == RESULT_OK){
                    try {
                        // Copies the captured image from photoUri into a file named after
                        // photoTimestamp and shows the returned path; any exception asks the user
                        // to retake the photo.
                        showSelectedPhoto(ImageUtil.saveImageToAppDir(photoUri, photoTimestamp + ".jpg", activity));
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast("图片保存失败，请重新拍照!");
                    }
                }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each request asks for a single permission, so only grantResults[0] is checked; an empty
        // array (request cancelled) does nothing.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限
                    openAlbum();
                } else {
                    //拒绝权限
                    showTip("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }

        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限
                    openCamera();
                } else {
                    //拒绝权限
                    showTip("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }

        // The base class is called after both codes are handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showSelectedPhoto(String selectedImagePath) {
        // The side comes from the last card tapped; any other value leaves both paths unchanged.
        switch (currentSide){
            case "card_front":
                frontPath = selectedImagePath;
                GlideUtil.display(AutonymActivity.this.activity, frontPath,frontCardView);
                break;
            case "card_back":
                backPath = selectedImagePath;
                GlideUtil.display(AutonymActivity.this.activity, backPath,backCardView);
                break;
            default:
                break;
        }
    }

    private void openUserRule(String ruleUrl){
        Intent intent = new Intent(activity,UserRuleActivity.class);
        intent.putExtra("ruleUrl",ruleUrl);
        startActivity(intent);
    }

    private void requestAgreement(){
        Map<String,Object> requestParams = new HashMap<>();
        requestParams.put("taskName",-3);
        HttpHelper.get("https://app.service.example/agreement", false, requestParams, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取个人协议-=-=",response);
                SimpleBean simpleBean = GsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String result = simpleBean.getMessage();
                String data = (String) simpleBean.getData();
                if(code == 0){
                    // The server returns a path that is appended to the service host, and the
                    // result is shown in UserRuleActivity.
                    openUserRule("https://app.service.example"+data);
                }else{
                    showToast(result);
                }
            }
        });
    }

    /**
     * Side 0 uploads the front photo and 1 the back, each keyed by its file name in the multipart
     * map; any other value uploads an empty map without changing the stage.
     */
    private void uploadPhoto(int side){

        Map<String,Object> requestParams = new HashMap<>();
        File file;
        switch (side){
            case 0:
                uploadStage = "upload_front";
                file = new File(frontPath);
                requestParams.put(file.getName(), file);
                break;
            case 1:
                uploadStage = "upload_back";
                file = new File(backPath);
                requestParams.put(file.getName(), file);
                break;
            default:
                break;
        }
        uploadImages(requestParams);
    }

    private void uploadImages(Map map){
        HttpHelper.postFile("https://app.service.example/upload", true, map, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-上传图片到阿里云=-=",response);
                SimpleBean simpleBean = GsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String result = simpleBean.getMessage();
                String data = (String) simpleBean.getData();

                if(code == 0){

                    // Chain step: a finished front upload stores its URL and starts the back
                    // upload; a finished back upload stores its URL and sends the user details.
                    // The overlay stays up until the final response or the first error.
                    if(uploadStage.equals("upload_front")){
                        frontUrl = data;
                        uploadStage = "upload_back";
                        uploadPhoto(1);
                    }else if(uploadStage.equals("upload_back")){
                        backUrl = data;
                        updateUserInfo();
                    }
                }else{
                    loadingView.setVisibility(View.GONE);
                    showToast(result);
                }
            }
        });
    }

    /**
     * Flips the agreement flag and swaps the dot drawable to match; submission is blocked while it
     * is false.
     */
    private void toggleAgreement(){
        if(agreed){
            agreed = false;
            ViewUtils.setDrawableLeft(activity,agreeTextView, R.drawable.ic_gray_fitment_dot);
        }else{
            agreed = true;
            ViewUtils.setDrawableLeft(activity,agreeTextView, R.drawable.ic_green_fitment_dot);
        }
    }

    /**
     * 提交认证
     */
    private void submitAuthentication() {
        // Both inputs are trimmed, so whitespace-only entries count as empty.
        realName = realNameInput.getText().toString().trim();
        idNumber = idNumberInput.getText().toString().trim();

        if (TextUtils.isEmpty(realName)) {
            showTip("请填写真实姓名!");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showTip("请填写身份证号码!");
            return;
        }
        // Checks run in order name, ID, front photo, back photo, agreement; the first failure
        // shows its tip and stops.
        if(TextUtils.isEmpty(frontPath)){
            showTip("请上传身份证正面照!");
            return;
        }
        if(TextUtils.isEmpty(backPath)){
            showTip("请上传身份证反面照!");
            return;
        }
        if(!agreed){
            showTip("请同意示例平台个人协议!");
            return;
        }

        // The overlay is shown before the chain starts and hidden by any upload failure, a nonzero
        // upload code or the final response.
        loadingView.setVisibility(View.VISIBLE);
        uploadPhoto(0);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        Map<String, Object> requestParams = new HashMap<>();
        LogUtil.logInfo("-=-photoUrl=-=",frontUrl+"==="+backUrl);
        requestParams.put("realName", realName);
        requestParams.put("idNo", idNumber);
        requestParams.put("positiveImageUrl", frontUrl);
        requestParams.put("negativeImageUrl", backUrl);
        // isAgree is sent as "1" because this point is reached only after the agreement check
        // passed; realNameStatus is sent as "1" with it.
        requestParams.put("isAgree", "1");
        requestParams.put("realNameStatus", "1");
        HttpHelper.postForm("https://app.service.example/users/updateUser", true, requestParams, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                loadingView.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=onResponse--=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String result = simpleBean.getMessage();

                if(code == 0){
                    showToast("已提交验证，请耐心等待!");
                    Intent intent = new Intent();
                    // RESULT_OK lets the caller know the submission was accepted before this
                    // screen closes.
                    AutonymActivity.this.setResult(RESULT_OK,intent);
                    finish();
                }else{
                    showToast(result);
                }
            }
        });
    }

}
