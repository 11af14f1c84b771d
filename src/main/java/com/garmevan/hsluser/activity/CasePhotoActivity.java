/*
 * Shows a pager of case photos over a horizontal product strip and tracks whether the photo on
 * screen is in the user's collection. Each page selection and each resume calls showImageAt, which
 * records currentImageUrl and starts a chain of requests: a login check, then, if logged in, a
 * collection-state check whose reply sets the star only if that photo is still on screen. The star
 * button adds or removes currentImageUrl depending on collected, and the share button sends it to
 * the chosen platform. Tapping a photo slides the product strip out of view or back in.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CasePhotoPagerAdapter;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.ProductAdapter;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CasePhotoActivity extends BaseActivity {
    private String currentImageUrl;
    private LinearLayout topLayout;
    private RelativeLayout backLayout;
    private ImageView backButton, threeDButton, collectButton, shareButton;
    private ViewPager photoPager;
    private RecyclerView productRecyclerView;
    private TextView pageIndexView;
    private ProductAdapter productAdapter;

    private List<CaseImageBean.CaseImage.ImagesBean> imageList;
    private List<ProductListBean.ItemProduct.Product> productList = new ArrayList<>();
    /**
     * Null means the state is unknown yet; it is treated as not collected, so a click then adds.
     */
    private Boolean collected;
    /**
     * Tracks whether the product strip is in its shown position; flipped on each photo tap.
     */
    private boolean headerVisible = true;
    /**
     * Set after the login screen is opened once so that later page changes do not open it again;
     * cleared when a check finds the user logged in.
     */
    private boolean loginPrompted;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_activity_back_layout:
                    finish();
                    break;
                case R.id.id_top_second_iv:
                    // With no images currentImageUrl stays null and the request is still sent with
                    // it.
                    if (collected != null && collected) {
                        removeCollection(currentImageUrl);
                    } else {
                        addCollection(currentImageUrl);
                    }
                    break;
                case R.id.id_top_right_iv:
                    showShareMenu(currentImageUrl);
                    break;
            }
        }
    };

    private void checkLoginThenRun(final String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        // No parameters are sent; a failed request is only logged, so the star keeps its last
        // state.
        HttpHelper.get("https://app.shop.example/users/isLogin", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.logInfo("-=-isLogin_error=--", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-isLogin_response=--", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                // A reply that does not parse is ignored without any message.
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();
                Boolean islogin = (Boolean) simpleBean.getData();
                if (code == 0) {
                    if (islogin != null && islogin) {
                        // Clearing the flag lets a later logout trigger the login prompt again.
                        loginPrompted = false;
                        checkCollected(imageUrl);
                    } else if (!loginPrompted) {
                        loginPrompted = true;
                        showToast("请先登录!");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void showShareMenu(final String imageUrl) {
        List<Map<String, Object>> items = DataSource.getShareItems();
        PopupManager.showSharePopup(activity, backLayout, items, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platform) {
                ShareHelper.getInstance().shareImageUrl(activity, imageUrl, platform);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions are zero-based, so position 2 of 5 photos shows "3/5".
            pageIndexView.setText((position + 1) + "/" + imageList.size());
            showImageAt(position);
        }
    };

    private HeaderFooterAdapter.OnItemClickListener productClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            // The click position is used directly as an index into productList.
            int productId = productList.get(position).getId();
            openProductDetail(productId);
        }
    };

    private void openProductDetail(int productId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        activity.startActivity(intent);
    }

    /**
     * 添加收藏（图片收藏）
     */
    private void addCollection(String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        // Adding names the image as "content" with type 3, while removing and checking send it as
        // "imageUrl".
        params.put("content", imageUrl);
        params.put("type", 3);
        HttpHelper.postForm("https://app.shop.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=添加图片收藏-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    // Only code 0 marks the photo collected and turns the star red; any other code
                    // shows the server message and leaves collected unchanged.
                    if (code == 0) {
                        collected = true;
                        collectButton.setImageResource(R.drawable.ic_star_red);
                        msg = "收藏成功!";
                    }
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 删除收藏（图片收藏）
     */
    private void removeCollection(String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        // Deletion uses a ResponseCallback, whose failure path is onError rather than onFailure.
        HttpHelper.delete("https://app.shop.example/userCollections", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=取消图片收藏-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    if (code == 0) {
                        collected = false;
                        collectButton.setImageResource(R.drawable.ic_star_gray);
                        showToast("取消收藏成功!");
                    } else {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 判断是否已收藏（图片收藏）
     *
     * @param imageUrl 图片网址
     */
    public void checkCollected(final String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        HttpHelper.get("https://app.shop.example/userCollections/isCollected", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取图片收藏状态-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    Boolean isCollected = (Boolean) simpleBean.getData();
                    // Drops the reply if the user has moved to another photo since the request, so
                    // a slow reply cannot set the star for the wrong photo; TextUtils.equals also
                    // treats two nulls as equal.
                    if (!TextUtils.equals(imageUrl, currentImageUrl)) {
                        return;
                    }
                    if (code == 0) {
                        // A null data value leaves collected null and the star gray.
                        collected = isCollected;
                        collectButton.setImageResource(collected != null && collected ? R.drawable.ic_star_red : R.drawable.ic_star_gray);
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_photo;
    }

    @Override
    protected void initViews() {
        topLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backLayout = (RelativeLayout) findView(R.id.id_activity_back_layout);
        backButton = (ImageView) findView(R.id.id_back_iv);
        threeDButton = (ImageView) findView(R.id.id_top_first_iv);
        collectButton = (ImageView) findView(R.id.id_top_second_iv);
        shareButton = (ImageView) findView(R.id.id_top_right_iv);
        photoPager = (ViewPager) findView(R.id.id_photo_viewpager);
        productRecyclerView = (RecyclerView) findView(R.id.id_product_recyclerview);
        pageIndexView = (TextView) findView(R.id.id_num_status);

        ViewUtils.setBold(pageIndexView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        productRecyclerView.setLayoutManager(layoutManager);

        topLayout.getBackground().mutate().setAlpha(0);
        backButton.setImageResource(R.drawable.ic_arrow_left_white);
        threeDButton.setImageResource(R.drawable.ic_threed_white);
        collectButton.setImageResource(R.drawable.ic_star_gray);
        shareButton.setImageResource(R.drawable.ic_transpond_white);

        // The 3D button gets its icon but is hidden and has no click listener.
        threeDButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The list comes from the intent as a serializable extra and may be null; the adapter and
        // showImageAt both receive it as is.
        imageList = (List<CaseImageBean.CaseImage.ImagesBean>) getIntent().getSerializableExtra("imageList");

        if (imageList != null && imageList.size() != 0) {
            // The counter starts at "1/N" because the pager opens on its first item; it is hidden
            // when there are no photos.
            pageIndexView.setText(1 + "/" + imageList.size());
            pageIndexView.setVisibility(View.VISIBLE);
        } else {
            pageIndexView.setVisibility(View.GONE);
        }
        CasePhotoPagerAdapter adapter = new CasePhotoPagerAdapter(activity, imageList);
        adapter.setListener(new CasePhotoPagerAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                // The strip's measured height is the slide distance, so translating by it moves
                // the strip fully down out of view; the animation lasts 200 ms and starts without
                // an explicit start call.
                int offset = productRecyclerView.getMeasuredHeight();
                // 切换商品列表的显示状态
                (headerVisible
                        ? com.nineoldandroids.view.ViewPropertyAnimator.animate(productRecyclerView).translationY((float) offset)
                        : com.nineoldandroids.view.ViewPropertyAnimator.animate(productRecyclerView).translationY(0.0F)).setDuration(200L);
                // The flag flips right after the animation is set up, so a second tap during the
                // slide reverses it.
                headerVisible = !headerVisible;
            }

            @Override
            public void onPhotoLongClick(String imageUrl) {

            }
        });
        photoPager.setAdapter(adapter);

        productAdapter = new ProductAdapter(activity, productList);
        productAdapter.setOnRItemClickListener(productClickListener);
        productRecyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        // onPageSelected does not fire for the first page shown, so onResume covers the initial
        // photo.
        photoPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPager != null) {
            photoPager.removeOnPageChangeListener(pageChangeListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on return from the login screen, re-running the login and
        // collection checks for the current photo.
        showImageAt(photoPager.getCurrentItem());
    }

    private void showImageAt(int position) {
        // Guards a null list and a position past the end, so an empty pager starts no requests.
        if (imageList == null || position >= imageList.size()) {
            return;
        }
        currentImageUrl = imageList.get(position).getImageUrl();
        checkLoginThenRun(currentImageUrl);
    }
}
