/*
 * Camera screen that shows a product image over a live camera preview and saves the combined view
 * as a JPEG. The SurfaceHolder callback drives the camera's lifetime: creating the surface opens
 * the camera, each size change picks a preview size and starts the preview, and destroying the
 * surface releases it. The capture button grabs one preview frame through onPreviewFrame, puts it
 * in surfaceBg behind the product image, and saves a capture of photoLayout to a file. surfaceBg's
 * visibility then marks the shot state, which switches the top-right button from adding to the
 * cart to sharing and the back button from closing to retaking. Adding to the cart first checks
 * the login state over HTTP.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.ProductImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍摄界面
 */
public class CameraViewActivity extends BaseActivity implements Camera.PreviewCallback {
    private LinearLayout parentLayout;
    private RelativeLayout backLayout;
    private ImageView closeIcon;
    private RelativeLayout topRightLayout;
    private ImageView topRightIcon;
    private RelativeLayout photoLayout;
    private SurfaceView surfaceView;
    private ProductImageView productImage;
    private ImageView surfaceBg;
    private ImageView takePictureBtn;

    private SurfaceHolder surfaceHolder;
    //保存图片的路径
    private String savedPath;
    /**
     * Passed to Camera.open when the surface is created.
     */
    private int cameraId = 0;
    // 摄像头
    private Camera camera;
    // 原图路径
    private String imageUrl;
    /**
     * Holds -1 when the intent carries no productId, and is sent unchanged to the cart request.
     */
    private int productId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_view;
    }

    @Override
    protected void initViews() {
        parentLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        closeIcon = (ImageView) findView(R.id.id_back_iv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        topRightIcon = (ImageView) findView(R.id.id_top_right_iv);
        photoLayout = (RelativeLayout) findView(R.id.id_layout_photo);
        surfaceView = (SurfaceView) findView(R.id.id_surface_view);
        takePictureBtn = (ImageView) findView(R.id.id_take_picture);
        productImage = (ProductImageView) findView(R.id.id_product_iv);
        surfaceBg = (ImageView) findView(R.id.id_surface_bg);
        // 背景透明
        Drawable drawable = parentLayout.getBackground();
        // mutate gives this view its own drawable state, so setting the alpha to zero does not
        // change other views that share the same background.
        drawable.mutate().setAlpha(0);
        // 设置关闭图标
        closeIcon.setImageResource(R.drawable.ic_cancel_white);
        // 设置购物车图标
        topRightIcon.setImageResource(R.drawable.ic_shop_car_white);
    }

    @Override
    protected void initData() {
        //URL
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");
        productId = getIntent().getIntExtra("productId", -1);
        //加载原图
        if (!TextUtils.isEmpty(imageUrl)) {
            // The product image is drawn over the preview; nothing loads for a null or empty URL.
            ImageLoader.getInstance().displayImage(imageUrl, productImage);
        }
        // 设置Surface
        setupSurface();
    }

    @Override
    protected void initListeners() {
        surfaceView.setOnClickListener(clickListener);
        takePictureBtn.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        // A short tap on the product image refocuses the camera, the same as a tap on the preview.
        productImage.setOnShortClick(new ProductImageView.ShortClickListener() {
            @Override
            public void onShortClick() {
                refocus();
            }
        });
        productImage.setOnLongClick(new ProductImageView.LongClickCallback() {
            @Override
            public void onLongClick(View view) {

            }
        });
    }

    private Camera.AutoFocusCallback autoFocusCallback = null;
    /**
     * Counts successful focuses for the life of the activity and is never reset, so only the first
     * success schedules another focus.
     */
    int focusCount = 0;
    /**
     * Message 110 is the only one handled; it asks for autofocus again on the thread that created
     * the handler, and only if the camera is still open.
     */
    private Handler focusHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                if (camera != null) camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * 设置预览控件
     */
    private void setupSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        //   设置SurfaceView自己不管理的缓冲区
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Focus loop, started only by refocus: a failure always retries, while a success retries
        // only while focusCount is at most 1. Example: fail, fail, success (count 1, retry),
        // success (count 2, stop); every later success stops at once.
        autoFocusCallback = new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    focusCount++;
                    if (focusCount <= 1) {
                        focusHandler.sendEmptyMessage(110);
                    }
                    LogUtil.logInfo("qtt", "myAutoFocusCallback1: success..." + focusCount);
                } else {
                    // 未对焦成功
                    focusHandler.sendEmptyMessage(110);
                    LogUtil.logInfo("qtt", "myAutoFocusCallback1: 失败...");
                }
            }
        };
    }

    /**
     * SurfaceView的拍摄事件监听
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Runs after surfaceCreated and again on every size change, so the preview size is chosen
        // afresh for the new dimensions.
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            startPreview();
        }

        public void surfaceCreated(SurfaceHolder holder) {
            openCamera(cameraId);
        }

        // The preview callback is cleared before stopping and releasing, so no frame is delivered
        // for a released camera; setting camera to null turns later taps and focus messages into
        // no-ops.
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };

    /**
     * 开启预览
     */
    private void startPreview() {
        // Returns early when openCamera failed to open the camera.
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        //设置预览尺寸(返回的是最佳预览尺寸)
        Camera.Size size = chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView.getWidth(), surfaceView.getHeight());
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    /**
     * 打开摄像头
     */
    protected void openCamera(int cameraId) {
        // setPreviewDisplay has to follow open and come before startPreview, which surfaceChanged
        // calls later. The 90-degree display rotation does not change the frame bytes, which is
        // why onPreviewFrame rotates the bitmap itself.
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            //将画面顺时针翻转90度
            camera.setDisplayOrientation(90);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the partly opened camera is released and set to null, so startPreview and
            // the tap handlers skip it.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            e.printStackTrace();
            showToast("启动摄像头失败,请开启摄像头权限");
        }
    }

    /**
     * 根据照片控件大小选择最佳的尺寸
     *
     * @return 最佳预览尺寸
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> resolutionList, int width, int height) {
        // First pass: sizes whose ratio is within 0.1 of the target, picking the nearest height.
        // For example, 720x1280 gives 1.778, so a size with ratio 1.7 qualifies. If none
        // qualifies, the second pass ignores the ratio. A null list returns null.
        double aspectTolerance = 0.1;
        // 目标相片宽高比
        double targetRatio = (double) Math.max(width, height) / Math.min(width, height);

        if (resolutionList == null) return null;

        Camera.Size optimalSize = null;

        // 最小差距设为最大
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : resolutionList) {
            // targetRatio is longer side over shorter side, so a portrait surface still compares
            // against sizes listed width first.
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > aspectTolerance) continue;
            //找到高度差最小的一个
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                // The comparison uses the surface height, and a tie keeps the earlier size because
                // the test is strict. Example: a 720x1280 surface keeps 1920x1080 (difference 200)
                // over 1280x720 (difference 560).
                minDiff = Math.abs(size.height - height);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Reset before the fallback pass, which takes the nearest height whatever the ratio.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : resolutionList) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_take_picture:
                    // 拍摄
                    takePicture();
                    break;
                case R.id.id_layout_back:
                    // 返回
                    onBackClick();
                    break;
                case R.id.id_layout_top_right:
                    // 分享或加入购物车
                    onTopRightClick();
                    break;
                case R.id.id_surface_view:
                    // 重新对焦
                    refocus();
                    break;
            }
        }
    };

    /**
     * Starts one autofocus; its callback then continues the retry loop.
     */
    private void refocus() {
        // 重新对焦
        if (camera != null) {
            if (camera != null) camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * A visible surfaceBg means a photo has been taken, so the button shares it; otherwise it adds
     * the product to the cart after a login check.
     */
    private void onTopRightClick() {
        // 已拍摄则分享，否则加入购物车
        if (surfaceBg.getVisibility() == View.VISIBLE) {
            showShareMenu();
        } else {
            checkLogin();
        }
    }

    private void checkLogin() {
        // 检测是否已登录
        Map<String, Object> map = new HashMap<>();
        // The login check gates addToCart: only code 0 with data true adds the product, code 0
        // with any other data opens LoginActivity, any other code shows the server message, and a
        // response that cannot be parsed is ignored without a message.
        HttpHelper.get("https://api.mall.example/users/isLogin", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取是否登录=-=-=",result);
                SimpleBean e = GsonUtil.fromJson(result, SimpleBean.class);
                if (e == null) return;
                int code = e.getCode();
                String message = e.getMessage();
                Boolean status = (Boolean) e.getData();
                if (code == 0) {
                    // 获取成功
                    if (status != null && status) {
                        // 已登录
                        // 加入商品到购物车
                        addToCart();
                    } else {
                        showMessage("请先登录!");
                        Intent i = new Intent(activity, LoginActivity.class);
                        App.isOpenMain=false;
                        startActivity(i);
                    }
                } else {
                    showMessage(message);
                }
            }
        });
    }

    private void addToCart() {
        Map<String, Object> map = new HashMap<>();
        // productId may be -1 when the intent carried none; it is sent as it is.
        map.put("goodsId", productId);
        HttpHelper.postForm("https://api.mall.example/goodsItems", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=加入商品到购物车-=-=",result);
                SimpleBean e = GsonUtil.fromJson(result, SimpleBean.class);
                if (e != null) {
                    int retCode = e.getCode();
                    String message = e.getMessage();
                    // Code 0 replaces the server message with a fixed success text; any other code
                    // shows the server's own message.
                    if (retCode == 0) {
                        // 成功
                        message = "添加成功!";
                    }
                    showMessage(message);
                }
            }
        });
    }

    /**
     * Back first discards a shot and returns to the live preview; only a press in preview state
     * closes the screen.
     */
    private void onBackClick() {
        if (surfaceBg.getVisibility() == View.VISIBLE) {
            // 已经拍摄
            // 显示重新拍摄按钮
            showCaptureButton();
        } else {
            // 关闭当前界面
            finish();
        }
    }

    /**
     * 拍摄
     */
    private void takePicture() {
        // surfaceBg becomes visible with a transparent image before the frame arrives, so the shot
        // state starts at once; setOneShotPreviewCallback delivers only the next frame to
        // onPreviewFrame.
        if (camera != null) {
            surfaceBg.setImageResource(R.color.color_00000000);
            surfaceBg.setVisibility(View.VISIBLE);
            takePictureBtn.setVisibility(View.GONE);
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 重置拍摄按钮状态
     */
    private void resetCaptureState() {
        // 设置分享图标
        topRightIcon.setImageResource(R.drawable.ic_share_white);
        // Capture stays disabled while the shot is shown; showCaptureButton enables it again.
        takePictureBtn.setEnabled(false);
    }

    /**
     * 显示重新拍摄按钮
     */
    private void showCaptureButton() {
        // Hiding surfaceBg is what the back and top-right handlers test to see that the screen is
        // back in preview state.
        surfaceBg.setVisibility(View.GONE);
        takePictureBtn.setVisibility(View.VISIBLE);
        // 购物车
        topRightIcon.setImageResource(R.drawable.ic_shop_car_white);
        takePictureBtn.setEnabled(true);
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu() {
        // 设置监听器
        ShareHelper.getInstance().setShareCallback(new ShareHelper.ShareCallback() {
            // After a share goes out, the screen returns to preview state for the next shot.
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // 显示重新拍摄按钮
                showCaptureButton();
            }
        });
        List<Map<String, Object>> list = DataSource.getShareItems();
        // 显示分享菜单
        PopupManager.showSharePopup(activity, backLayout, list, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platformName) {
                // savedPath holds the file written by onPreviewFrame; if saving failed, the screen
                // has already returned to preview, so this menu cannot be opened for that shot.
                ShareHelper.getInstance().shareImagePath(activity, savedPath, platformName);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
        final int w = size.width;  //宽度
        final int h = size.height;
        // The frame arrives as NV21 bytes at the preview size; it is encoded as a JPEG at quality
        // 80 and then decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩
        image.compressToJpeg(new Rect(0, 0, w, h), 80, baos);
        byte[] rawImage = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
        //　将位图旋转90度
        bitmap = ViewUtils.rotateBitmap(bitmap, 90);
        //位图覆盖到SurfaceBg
        surfaceBg.setImageBitmap(bitmap);
        // 重置拍摄按钮状态
        resetCaptureState();
        //从photoLayout中截取图片
        Bitmap photoBitmap = ViewUtils.captureView(photoLayout);
        // A timestamp to the second names the file, so two shots in the same second get the same
        // name. What gets saved is the capture of photoLayout, meaning the frame with the product
        // image over it.
        String fileName = DateFormatUtil.formatNow("yyyyMMddHHmmss") + ".jpg";
        try {
            //保存图片, 生成文件
            savedPath = ImageUtil.saveBitmapToDir(photoBitmap, fileName, activity).getAbsolutePath();
            //保存成功
            showToast("保存成功!");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败!");
            // On failure the shot is discarded and preview state is restored.
            showCaptureButton();
        }

    }
}
