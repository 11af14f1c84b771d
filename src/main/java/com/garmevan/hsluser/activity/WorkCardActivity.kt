/*
 * Lets the user pick a work card photo from the camera or from the in-app album screen, shows it,
 * then submits it in two chained requests. First the file goes to the upload endpoint, then the
 * returned URL is posted as the workCardUrl form field to the user update endpoint. imagePath
 * links the pickers to the upload: showCardImage sets it, and validateAndUpload refuses to start
 * while it is empty. photoTimestamp and imageUri are kept in the instance state so the camera
 * result can still be found if the activity is recreated while the camera app is open. On final
 * success the screen returns RESULT_OK and finishes.
 */
package com.garmevan.hsluser.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import com.garmevan.hsluser.R
import com.garmevan.hsluser.bean.SimpleBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.DateFormatUtil
import com.garmevan.hsluser.util.GlideUtil
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.ImageUtil
import com.garmevan.hsluser.util.LogUtil
import com.garmevan.hsluser.util.PopupManager
import com.garmevan.hsluser.util.ViewUtils
import kotlinx.android.synthetic.main.activity_workcard.*
import java.io.File

class WorkCardActivity : BaseActivity() {

    companion object

    /**
     * Local file path of the chosen photo. It stays empty until a picker result arrives, and that
     * emptiness blocks uploading.
     */
    private var imagePath = ""
    /**
     * URL returned by the upload endpoint. It is only sent on to the user update request.
     */
    private var workCardUrl = ""
    /**
     * Output location handed to the camera app: a content URI on Android N and later, a file URI
     * before that.
     */
    private var imageUri: Uri? = null
    /**
     * Name stem of the camera file, a 14-digit local time stamp from the yyyyMMddHHmmss pattern.
     * Request code 103 reuses it to name the saved copy.
     */
    private var photoTimestamp = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_workcard
    }

    override fun initViews() {
        id_top_center_tv.text = "工作证"
        id_top_left_iv.apply {
            setImageResource(R.drawable.ic_back)
        }
        ViewUtils.setBold(id_top_center_tv)
    }

    override fun initData() {
    }

    override fun initListeners() {
        id_upload_check_btn.setOnClickListener {
            //上传资料审核
            validateAndUpload()
        }

        id_work_card.setOnClickListener {
            showPhotoSourcePopup()
        }

        id_layout_top_left.setOnClickListener {
            finish()
        }
    }

    /**
     * Stops with a tip when no photo has been chosen yet. Otherwise it starts the two-step upload.
     */
    private fun validateAndUpload() {
        if (TextUtils.isEmpty(imagePath)) {
            showTip("请上传身份证正面照!")
            return
        }
        uploadImage()
    }

    private fun uploadImage() {

        // Keyed by file name, so the map holds exactly the one chosen photo.
        val fileList = HashMap<String, File>()
        val file = File(imagePath)
        fileList[file.name] = file
        id_layout_progress_bar.visibility = View.VISIBLE
        HttpHelper.postFile("https://api.example/upload", true, fileList, object : JsonCallback() {
            override fun onSuccess(response: String) {
                LogUtil.logInfo("-=-上传图片到阿里云=-=", response)
                val baseBean = GsonUtil.fromJson(response, SimpleBean::class.java)
                val code = baseBean.code
                val message = baseBean.message
                // data is the uploaded file URL; an error answer may carry none.
                val data = baseBean.data as? String ?: ""
                // A zero code with a non-empty URL chains into postWorkCardUrl and leaves the
                // progress overlay up for it. A non-zero code shows the server message and ends
                // the flow.
                if (code == 0) {
                    workCardUrl = data
                    if (!TextUtils.isEmpty(workCardUrl)) {
                        postWorkCardUrl()
                    }
                } else {
                    showToast(message)
                    id_layout_progress_bar.visibility = View.GONE
                }
            }

            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
                id_layout_progress_bar.visibility = View.GONE
            }
        })
    }

    /**
     * Second step: stores the uploaded URL on the user record. It runs only after the upload
     * answered with code 0.
     */
    private fun postWorkCardUrl() {
        val params = HashMap<String, String>()
        params["workCardUrl"] = workCardUrl
        HttpHelper.postForm(
            "https://api.example/users/updateUser",
            true,
            params,
            object : JsonCallback() {
                override fun onSuccess(response: String) {
                    id_layout_progress_bar.visibility = View.GONE
                    LogUtil.logInfo("-=-=onResponse--=", response)
                    val baseBean = GsonUtil.fromJson(response, SimpleBean::class.java)
                    val code = baseBean.code
                    val message = baseBean.message
                    // On code 0 the caller receives RESULT_OK with an empty intent and this screen
                    // closes. Other codes keep it open so the user can retry.
                    if (code == 0) {
                        showToast("已提交验证，请耐心等待!")
                        val intent = Intent()
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        showToast(message)
                    }
                }

                override fun onFailure(e: Exception) {
                    showToast("网络异常，请稍后重试!")
                    id_layout_progress_bar.visibility = View.GONE
                }

            })
    }

    /**
     * The first callback is the camera choice and the second is the album choice. Each one closes
     * all popups before acting.
     */
    private fun showPhotoSourcePopup() {
        PopupManager.showSelectPhotoPopup(mContext, id_layout_top_left, "", "", {
            //拍照请求相机权限
            PopupManager.dismissAll()
            openCameraWithPermission()
        }, {
            PopupManager.dismissAll()
            //相册
            openAlbumWithPermission()
        })
    }

    /**
     * Below API 23, permissions are granted at install, so the camera opens at once. Otherwise a
     * missing CAMERA permission sends request 100 and returns without opening the camera.
     */
    private fun openCameraWithPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            openCamera()
            return
        }
        val cameraPermission =
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, arrayOf(Manifest.permission.CAMERA), 100)
            return
        } else {
            openCamera()
        }
    }

    /**
     * Same pattern as the camera path, with WRITE_EXTERNAL_STORAGE and request code 101.
     */
    private fun openAlbumWithPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            openAlbum()
            return
        }
        val storagePermission =
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(
                mContext,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                101
            )
            return
        } else {
            openAlbum()
        }
    }

    /**
     * Prepares a fresh empty file in the external cache dir, replacing any file with the same
     * name. Creation errors are only printed, and the capture intent is still sent.
     */
    private fun openCamera() {
        photoTimestamp = DateFormatUtil.formatNow("yyyyMMddHHmmss")
        val file = File(mContext.externalCacheDir, "$photoTimestamp.jpg")
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // From Android N, exposing file URIs to other apps throws, so a FileProvider URI is used.
        // Its authority must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                mContext,
                "com.garmevan.hsluser.fileProvider", file
            )
        } else {
            imageUri = Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, 103)
    }

    /**
     * The album screen answers under request code 102 with a "path" string extra.
     */
    private fun openAlbum() {
        val intent = Intent(mContext, SinglePhotoActivity::class.java)
        startActivityForResult(intent, 102)
    }

    /**
     * Each pick replaces the previous photo both in imagePath and in the preview view.
     */
    private fun showCardImage(url: String) {
        imagePath = url
        GlideUtil.display(mContext, imagePath, id_work_card)
    }

    /**
     * The camera app can cause this activity to be destroyed. Saving the timestamp and URI keeps
     * request 103 able to locate the captured image afterwards.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoTimestamp", photoTimestamp)
        outState.putParcelable("imageUri", imageUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        photoTimestamp = savedInstanceState.getString("photoTimestamp", "")
        imageUri = savedInstanceState.getParcelable("imageUri")
    }

    /**
     * Results whose resultCode is not RESULT_OK are ignored, and so is any unknown request code.
     * In both cases the previous photo stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            102 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        // The !! throws when the extra is missing, and the catch below absorbs
                        // that.
                        var picturePath = data.getStringExtra("path")!!
                        if ("file" == picturePath.substring(0, 4)) {
                            picturePath = picturePath.substring(7)
                        }
                        showCardImage(picturePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            103 -> {
                //相机
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Copies the captured image, via the saved URI, under the timestamped
                        // name. The returned absolute path becomes imagePath, and on an exception
                        // the previous photo stays.
                        val absolutePath =
                            ImageUtil.saveImageToAppDir(imageUri, "$photoTimestamp.jpg", mContext)
                        showCardImage(absolutePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
