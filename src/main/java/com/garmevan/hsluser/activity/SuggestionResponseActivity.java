/*
 * Collects a feedback text and optional photos, uploads the photos one after another, then posts
 * the text with the uploaded photo URLs joined by commas. Photos come from the camera (result 102,
 * after the CAMERA permission under code 101) or from a picker screen (result 103, after the
 * storage permission under code 100). Both paths append to imagePaths, which the adapter displays,
 * and to imageItems, which the zoom screen receives. submit starts the upload chain at index 0,
 * and each successful upload callback calls onImageUploaded, which either uploads the next index
 * or sends the feedback, so uploadUrls builds up across asynchronous callbacks. photoName and
 * photoUri are set before the camera opens, read when it returns, and saved and restored with the
 * instance state.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseImageAdapter;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.callback.SelectionListener;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionResponseActivity extends BaseActivity implements SelectionListener{
    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;

    private EditText suggestEdit;
    private RecyclerView imageRecycler;
    private Button submitButton;
    private RelativeLayout loadingLayout;
    private CaseImageAdapter imageAdapter;
    /**
     * Local file paths of the chosen photos. The same list instance is handed to CaseImageAdapter
     * in initViews, so changing it and calling notifyDataSetChanged is how the strip updates. Its
     * order is also the upload order.
     */
    private List<String> imagePaths=new ArrayList<>();
    /**
     * One map per photo, with the single key "local" holding the path. It is kept in the same
     * order as imagePaths, so index i here and index i there refer to the same photo.
     */
    private List<Map<String, String>> imageItems =new ArrayList<>();//图片item列表
    private List<Map<String, String>> imageMaps =new ArrayList<>();//图片item列表
    /**
     * Comma-joined upload results for the current submit. With three photos whose uploads return
     * a, b and c, it becomes "a,b,c", with no trailing comma.
     */
    private String uploadUrls="";

    /**
     * Timestamp base name of the file the camera writes to. openCamera sets it and the 102 result
     * reads it back.
     */
    private String photoName;
    private Uri photoUri ;  //图片Uri


    //图片添加完成，点击放大图片
    private void openZoomImage(int position){
        // Passes the tapped index and the whole imageItems list, so the zoom screen can page
        // through every chosen photo.
        Intent intent = new Intent(activity, ZoomImageActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("NETLIST", (Serializable) imageItems);
        startActivityForResult(intent, 104);
    }

    //提交
    private void submit(){
        // Text that is empty after trimming stops here, before any network call, and the button is
        // re-enabled so the user can try again.
        String suggestString = suggestEdit.getText().toString().trim();
        if(TextUtils.isEmpty(suggestString)) {
            showMessage("请输入建议反馈内容!");
            submitButton.setEnabled(true);
            return;
        }
        // Cleared on every attempt, so a retry after a failed upload does not append to URLs left
        // over from the previous try.
        uploadUrls="";
        if(imagePaths!=null&&imagePaths.size()>0) {
            // With photos, the feedback is posted only after the last upload succeeds, through
            // onImageUploaded. Without photos, imageUrl is sent as the empty string.
            uploadImage(0);
        }else{
            submitFeedback(suggestString, uploadUrls);
        }
    }

    //提交意见反馈
    private void submitFeedback(String suggestString,String imageUrl){
        // The overlay stays up until one of the two callbacks below hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("content", suggestString);
        jsonParams.put("imageUrl", imageUrl);
        String loadUrl = "https://app.example/suggestions";
        HttpHelper.postForm(loadUrl,true, jsonParams, new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=提交意见反馈-=-", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    // Only code 0 closes the screen. Any other code shows the server's message and
                    // keeps the typed text. A response that does not parse only hides the overlay.
                    if (code==0) {//0:成功
                        showToast("提交成功!");
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }

        });
    }
    //点击提交时先上传图片
    private void uploadImage(final int position){
        loadingLayout.setVisibility(View.VISIBLE);
        // Each call uploads exactly one file, the one at position, keyed in the form by its file
        // name.
        final String path=imagePaths.get(position);
        Map<String, File> fileParams = new HashMap<String, File>();
        File file = new File(path);
        String fileName = file.getName();
        fileParams.put(fileName, file);
        String loadUrl = "https://app.example/upload";
        HttpHelper.postFile(loadUrl,true, fileParams, new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=上传图片-=-=", json);
                // The total is read when the response arrives, from the list's current size.
                int totalNum=imagePaths.size();
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                // A response that does not parse ends the chain: later photos are not uploaded, no
                // feedback is posted, and the button is re-enabled.
                if (bean == null) {
                    submitButton.setEnabled(true);
                    showToast("网络异常，请稍后重试!");
                    loadingLayout.setVisibility(View.GONE);
                    return;
                }
                int code = bean.getCode();
                String msg = bean.getMessage();
                // The server's data field is cast to String and taken as the URL of the image just
                // uploaded.
                String imageUrl = (String) bean.getData();

                if (code==0) {//0:成功
                    // On success the overlay stays visible, because either the next upload or the
                    // feedback post follows.
                    onImageUploaded(position,totalNum,imageUrl);
                } else {
                    submitButton.setEnabled(true);
                    showToast(msg);
                    loadingLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                loadingLayout.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }

        });

    }

    /**
     * Example with two photos: position 0 gives num 1, and 2>1, so "u0," is appended and index 1
     * is uploaded. Position 1 gives num 2, which is not less than 2, so "u1" is appended and
     * "u0,u1" is posted. The text is read again from the field at this point.
     */
    private void onImageUploaded(int position,int totalNum,String imageUrl){
        int num=position+1;
        if(totalNum>num){
            uploadUrls+=imageUrl+",";
            uploadImage(num);
        }else{
            String suggestString = suggestEdit.getText().toString().trim();
            uploadUrls+=imageUrl;
            submitFeedback(suggestString, uploadUrls);
        }
    }

    @Override
    public void onDelete(int position) {
        imagePaths.remove(position);

        imageMaps =new ArrayList<>();
        imageItems.clear();
        for(int i=0;i<imagePaths.size();i++){
            String path=imagePaths.get(i);
            Map<String, String> netItem = new HashMap<>();
            netItem.put("local", path);
            imageItems.add(netItem);

        }
        LogUtil.logInfo("--list--",imageItems.toString());
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onImageClick(int position) {
        openZoomImage(position);
    }

    /**
     * One listener serves both the submit button and the back area, and it dispatches on the view
     * id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_submit_btn:
                    submit();
                    break;
                case R.id.id_back_layout:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion_response;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_title_text);

        suggestEdit=findView(R.id.id_suggest_et);
        imageRecycler=findView(R.id.id_add_image);
        submitButton=findView(R.id.id_submit_btn);
        loadingLayout=findView(R.id.id_loading_layout);

        //添加
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方向
        imageRecycler.setLayoutManager(mLinearLayoutManager);
        // The adapter reports add, delete and image taps back through this activity's
        // SelectionListener methods.
        imageAdapter = new CaseImageAdapter(this,imagePaths);
        imageAdapter.setListener(this);
        imageRecycler.setAdapter(imageAdapter);


        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("意见反馈");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onAddClick() {
        showPhotoSourcePopup();
    }


    /**
     * The first click handler leads to the camera through the permission check, and the second
     * leads to the picker. Each handler dismisses the popup before continuing.
     */
    protected void showPhotoSourcePopup() {
        // Choose between taking a photo and picking one from the album
        PopupManager.showSelectPhotoPopup(activity,backLayout, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.dismissAll();
                checkCameraPermission();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.dismissAll();
                openAlbumWithPermission();

            }
        });
    }


    protected void openCamera() {
        // Names the file by the current time to the second. An existing file with that name is
        // deleted and recreated empty, so the camera writes into a fresh file.
        photoName = DateFormatUtil.formatNow("yyyyMMddHHmmss");
        File output = new File(activity.getExternalCacheDir(),photoName+".jpg");
        try {
            if(output.exists()){
                output.delete();
            }
            output.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity,"com.garmevan.hsluser.fileProvider", output);
        }else{
            photoUri = Uri.fromFile(output);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(cameraIntent, 102);
    }

    protected void openAlbum() {
        Intent intent = new Intent(activity, PhotoActivity.class);
        // Tells the picker how many photos are already chosen.
        int count = imagePaths.size();
        intent.putExtra("COUNT", count);
        startActivityForResult(intent, 103);
    }

    public void openAlbumWithPermission() {
        // Below Marshmallow, permissions are granted at install time, so the picker opens straight
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();
            return;
        }
        int storagePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            // Code 100 routes the user's answer to onRequestPermissionsResult, which opens the
            // picker only if the permission is granted.
            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    100);
            return;
        }
        openAlbum();
    }



    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode){
            case 103:
                if (resultCode == RESULT_OK&&data!=null) {
                    try{
                        // Picker results are appended after the photos already chosen, never
                        // replacing them.
                        List<Map<String, String>> netList = (List<Map<String, String>>) data.getSerializableExtra("SELECT_LIST");
                        if(netList!=null){
                            for(int i=0;i<netList.size();i++){
                                Map<String, String> map=netList.get(i);
                                String path=map.get("local");
                                String substring = path.substring(0, 4);
                                if("file".equals(substring)){
                                    path=path.substring(7);
                                }
                                imagePaths.add(path);

                                Map<String, String> netItem = new HashMap<>();
                                netItem.put("local", path);
                                imageItems.add(netItem);

                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
            case 102:
                try {
                    // A cancelled capture leaves the lists untouched.
                    if (resultCode == RESULT_OK ) {
                        // Relies on photoUri and photoName from openCamera. The copy saved by
                        // ImageUtil, not the cache file, is what gets uploaded.
                        String outputPath = ImageUtil.saveImageToAppDir(photoUri, photoName+".jpg", activity);
                        imagePaths.add(outputPath);
                        Map<String, String> netItem = new HashMap<>();
                        netItem.put("local", outputPath);
                        imageItems.add(netItem);
                        LogUtil.logInfo("照片",outputPath);
                        imageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target, so a recreated activity can still locate the file when the 102
        // result arrives.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 100 leads to the picker and code 101 to the camera. An empty grantResults array, as
        // when the request is interrupted, does nothing.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, open the photo picker
                    openAlbum();
                } else {
                    showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, open the camera
                    openCamera();
                } else {
                    showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Follows the same steps as openAlbumWithPermission, but for CAMERA and request code 101.
     */
    public void checkCameraPermission() {
        // Check required permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
            return;
        }
        int cameraPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.CAMERA },
                    101);
            return;
        }
        openCamera();
    }


}
