/*
 * Shows one case in detail, with a header of cover image, tags, introduction, date and worker
 * avatar above a list of image groups, and a top bar that fades from transparent to opaque as the
 * list scrolls. initData needs initViews to have run first, since it attaches the header view that
 * initViews inflates. initData then starts two independent requests, one for the detail and one
 * for the images, which fill the header and the list in whatever order they answer. The fields
 * collected and scrollFraction are shared between the scroll listener and the collection
 * callbacks, so the star icon stays consistent with the bar's colour set.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseImageAdapter2;
import com.garmevan.hsluser.adapter.CaseTagAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.CaseDetailBean;
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseDetailActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView titleImage;
    private TextView workerNameView, caseTitleView, caseTimeView, introView;
    private ImageView workerHeaderImage, backButton, threeDButton, starButton, forwardButton;
    private ImageView contactButton;
    private LinearLayout parentLayout;

    private TagFlowLayout tagFlowLayout;

    private RecyclerView recyclerView;
    private View headerView;
    private LinearLayoutManager layoutManager;
    /**
     * Copied from the loaded detail in showCaseDetail and read later by openEffect and openChat;
     * they stay null until that response arrives.
     */
    private String threeDImageUrl, avatarUrl, phone, username;
    /**
     * Both default to -1 when the launching intent lacks the extra.
     */
    private int caseId, userId;
    /**
     * Mirrors the server's collection status and decides whether a star tap adds or removes the
     * collection.
     */
    private boolean collected = false;
    /**
     * Share of the fade distance scrolled, set by the scroll listener; cancelCollectCase reads it
     * so it can pick the star colour that matches the bar.
     */
    private float scrollFraction;
    private CaseImageAdapter2 imageAdapter;
    /**
     * Raw list holding CaseImageBean.CaseImage entries; the same instance is handed to the adapter
     * and refilled in place on each image response.
     */
    private List imageList = new ArrayList();
    private List<String> tagList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_detail;
    }

    @Override
    protected void initViews() {

        // Inflated without a parent because the adapter places it as the list's header in
        // initData.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_case_deatil_header, null, false);
        parentLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backButton = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back_layout);
        threeDButton = (ImageView) findView(R.id.id_top_first_iv);
        starButton = (ImageView) findView(R.id.id_top_second_iv);
        forwardButton = (ImageView) findView(R.id.id_top_right_iv);
        recyclerView = (RecyclerView) findView(R.id.id_case_recyclerview);

        titleImage = headerView.findViewById(R.id.id_title_image);
        workerNameView = headerView.findViewById(R.id.id_worker_name);
        contactButton = headerView.findViewById(R.id.id_contact_iv);
        workerHeaderImage = headerView.findViewById(R.id.id_worker_header);
        caseTitleView = headerView.findViewById(R.id.id_case_title);
        tagFlowLayout = headerView.findViewById(R.id.id_tag_flow);
        caseTimeView = headerView.findViewById(R.id.id_case_time);
        introView = headerView.findViewById(R.id.id_case_introduction);

        ViewUtils.setBold(workerNameView, caseTitleView);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts the bar fully transparent over the cover image; mutate keeps the alpha change on
        // this drawable instance instead of its shared constant state.
        parentLayout.getBackground().mutate().setAlpha(0);

        // White icons suit the transparent bar over the image; the scroll listener swaps in the
        // dark set once the bar turns opaque.
        backButton.setImageResource(R.drawable.ic_arrow_left_white);
        threeDButton.setImageResource(R.drawable.ic_threed_white);
        starButton.setImageResource(R.drawable.ic_star_gray);
        forwardButton.setImageResource(R.drawable.ic_transpond_white);
        // Hidden until showCaseDetail finds a non-empty 3D image URL.
        threeDButton.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        caseId = getIntent().getIntExtra("caseId", -1);
        userId = getIntent().getIntExtra("userId", -1);

        imageAdapter = new CaseImageAdapter2(activity, imageList);
        // The header must be set before the adapter is attached so that the first layout already
        // includes it at position 0.
        imageAdapter.setHeaderView(headerView);
        imageAdapter.setImagesListener(new CaseImageAdapter2.OnImagesSelectedListener() {
            @Override
            public void onImagesSelected(List<CaseImageBean.CaseImage.ImagesBean> imagesBeanList) {
                openPhotoActivity(imagesBeanList);
            }
        });
        recyclerView.setAdapter(imageAdapter);

        // Both requests go out at once; neither depends on the other's result.
        loadCaseDetail();
        loadCaseImages();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        starButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        contactButton.setOnClickListener(clickListener);
        threeDButton.setOnClickListener(clickListener);
        // Drives the bar fade and icon swap; it is removed again in onDestroy.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is paired with the page start in onResume so the analytics agent times each
        // visit to this screen.
        MobclickAgent.onPageEnd("caseDetailsView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("caseDetailsView");
        MobclickAgent.onResume(this);
    }

    /**
     * Fills the header from a loaded detail; a null detail leaves the header as initViews set it.
     */
    private void showCaseDetail(CaseDetailBean.CaseDetail caseDetail) {
        if (caseDetail == null) {
            return;
        }
        final String title = caseDetail.getTitle();
        int price = caseDetail.getPrice();
        String pic = caseDetail.getImageUrl();
        String designStyle = caseDetail.getDesignStyle();
        final String square = caseDetail.getArea();
        String decorateType = caseDetail.getDecorationType();
        final String introduction = caseDetail.getIntroduction();
        String pano = caseDetail.getThreeDImageUrl();
        final String avatarImageUrl = caseDetail.getAvatarImageUrl();
        final String phoneNum = caseDetail.getPhone();
        final String userNum = caseDetail.getUsername();
        int collectStatus = caseDetail.getCollectionStatus();
        long addTime = caseDetail.getAddTime();
        // Turns the add time in milliseconds into a year-month-day string for the time view.
        String date = DateFormatUtil.formatMillis(addTime, "yyyy-MM-dd");

        // Stored so later taps on 3D, chat and contact can use them without another request.
        threeDImageUrl = pano;
        avatarUrl = avatarImageUrl;
        phone = phoneNum;
        username = userNum;

        caseTitleView.setText(title);
        // Rebuilt on each call in a fixed order of area, style, decoration type and price; for
        // example an area of "120" and a price of 300 give "120m²" and "300元/m²".
        tagList.clear();
        tagList.add(square+"m²");
        tagList.add(designStyle);
        tagList.add(decorateType);
        tagList.add(price+"元/m²");

        if (!TextUtils.isEmpty(introduction)) {
            introView.setVisibility(View.VISIBLE);
            introView.setText(introduction);
        }else {
            introView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pic)) {
            GlideUtil.display(activity, pic, titleImage);
        }else {
            titleImage.setImageResource(R.drawable.bg_cover_default);
        }

        // Only a status of exactly 1 counts as collected; any other value shows the gray star.
        if (collectStatus == 1) {
            collected = true;
            starButton.setImageResource(R.drawable.ic_star_red);
        }else {
            collected = false;
            starButton.setImageResource(R.drawable.ic_star_gray);
        }

        // The name view shows the phone number, the same value openChat uses as the chat title.
        workerNameView.setText(phoneNum);
        if (!TextUtils.isEmpty(avatarImageUrl)) {
            GlideUtil.display(CaseDetailActivity.this, avatarImageUrl, workerHeaderImage);
        }

        // Showing the button only when a URL exists keeps openEffect from opening without a link.
        if (TextUtils.isEmpty(pano)) {
            threeDButton.setVisibility(View.GONE);
        }else {
            threeDButton.setVisibility(View.VISIBLE);
        }

        caseTimeView.setText(date);
        // A new tag adapter is created on every call, so the flow layout always reflects the
        // freshly rebuilt tagList.
        setupTagFlow();
    }

    private void collectCase() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", caseId);
        map.put("type", 1);
        // Form body sends the case id as content with type 1; the delete path in cancelCollectCase
        // ends in the same type.
        HttpHelper.postForm("https://server.example/userCollections", true, map, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                // Re-enabled first in every callback, whatever the response holds, so the star
                // never stays locked after the tap handler disabled it.
                starButton.setEnabled(true);
                LogUtil.logInfo("-=-收藏案例=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    // Only code 0 flips the state to collected; any other code shows the server
                    // message and leaves the star unchanged.
                    if (code == 0) {
                        showToast("收藏成功!");
                        collected = true;
                        starButton.setImageResource(R.drawable.ic_star_red);
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                starButton.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }
        });

    }

    private void cancelCollectCase() {
        // The case id and type 1 sit in the path instead of a body, matching the pair that
        // collectCase posts.
        HttpHelper.delete("https://server.example/userCollections/"+caseId+"/1", true, new HashMap(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String responseJson) {
                starButton.setEnabled(true);
                LogUtil.logInfo("-=-取消收藏案例=-=", responseJson);
                SimpleBean simpleBean = GsonUtil.fromJson(responseJson, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        collected = false;
                        showTip("取消收藏成功!");
                        // Uses the same 0.5 cut as the scroll listener, so above the cut the
                        // unfilled star matches the dark icons and below it the white ones.
                        if (scrollFraction > 0.5) {
                            starButton.setImageResource(R.drawable.ic_star_black);
                        }else {
                            starButton.setImageResource(R.drawable.ic_star_gray);
                        }
                    }else {
                        showTip(message);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                starButton.setEnabled(true);
                showTip("网络异常，请稍后重试!");
            }
        });
    }

    private void openChat() {
        // The user's own avatar comes from preferences, while the other side's avatar is the
        // worker image stored from the detail.
        String headImage = PreferenceUtil.getString("header_imageurl");
        Intent intent = new Intent(activity, ChatActivity.class);
        // The chat target name is "worker" followed by the phone, as on the worker's page, with the
        // phone number as the title. These fields are set only after the detail has loaded; before
        // that they are null.
        intent.putExtra("name", "worker"+phone);
        intent.putExtra("title", phone);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", headImage);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    /**
     * Fades the bar by tracking how far the cover image has moved above the window top, over a
     * span of 160 dp.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position 0 is the header, so any other first item means the header has scrolled out
            // of view.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int threshold = ViewUtils.dpToPx(160);
            int[] location = new int[2];
            // Index 1 of the location is the image's top edge in window coordinates; it goes
            // negative once the image is scrolled up.
            titleImage.getLocationInWindow(location);
            int topDistance = location[1];
            LogUtil.logInfo("-=-yyy=-=-", topDistance+"-=-=-=");
            // Past the threshold the bar is pinned at full alpha and this branch returns early.
            // scrollFraction is pinned at 1 and the icons use the dark set.
            if (-topDistance >= threshold) {
                scrollFraction = 1;
                parentLayout.getBackground().mutate().setAlpha(255);
                backButton.setImageResource(R.drawable.ic_back);
                threeDButton.setImageResource(R.drawable.ic_threed_black);
                forwardButton.setImageResource(R.drawable.ic_transpond_black);
                starButton.setImageResource(collected ? R.drawable.ic_star_red : R.drawable.ic_star_black);
            }else {
                // Example with a threshold of 480 px: a top of -240 gives 0.5 and a top of -300
                // gives 0.625.
                scrollFraction = -(float) topDistance / threshold;
                // A top of 0 while the header is not the first item is read as fully scrolled, so
                // the bar stays opaque rather than dropping back to transparent.
                if (topDistance == 0 && firstItem != 0) {
                    scrollFraction = 1;
                }
                // The cast truncates, so 0.5 yields alpha 127 and 0.625 yields 159.
                int alpha = (int) (scrollFraction * 255);
                parentLayout.getBackground().mutate().setAlpha(alpha);
                // Strictly above half the dark icons show, so exactly 0.5 still gets the white set
                // unless item 1 is first; the red star stays red in both sets.
                if (scrollFraction>0.5 || firstItem == 1) {
                    backButton.setImageResource(R.drawable.ic_back);
                    threeDButton.setImageResource(R.drawable.ic_threed_black);
                    forwardButton.setImageResource(R.drawable.ic_transpond_black);
                    if (collected) {
                        starButton.setImageResource(R.drawable.ic_star_red);
                    }else {
                        starButton.setImageResource(R.drawable.ic_star_black);
                    }
                }else {
                    backButton.setImageResource(R.drawable.ic_arrow_left_white);
                    threeDButton.setImageResource(R.drawable.ic_threed_white);
                    forwardButton.setImageResource(R.drawable.ic_transpond_white);
                    if (collected) {
                        starButton.setImageResource(R.drawable.ic_star_red);
                    }else {
                        starButton.setImageResource(R.drawable.ic_star_gray);
                    }
                }
            }
        }
    };

    private void loadCaseImages() {
        Map<String, Object> map = new HashMap<>();
        // Both ids are sent as query parameters; either may be -1 when the intent lacked it.
        map.put("caseId", caseId);
        map.put("userId", userId);
        HttpHelper.get("https://server.example/caseImages", false, map, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=-获取案例图片=-=-=", response);
                CaseImageBean caseImageBean = GsonUtil.fromJson(response, CaseImageBean.class);
                if (caseImageBean != null) {
                    int code = caseImageBean.getCode();
                    String msg = caseImageBean.getMessage();
                    if (code == 0) {
                        List<CaseImageBean.CaseImage> caseImageList = caseImageBean.getData();
                        // Cleared before refilling, so code 0 with null data empties the list,
                        // while a failure or non-zero code keeps the old images.
                        imageList.clear();
                        if (caseImageList != null) {
                            imageList.addAll(caseImageList);
                        }
                        refreshImageAdapter();
                    }else {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    public void openPhotoActivity(List<CaseImageBean.CaseImage.ImagesBean> images) {
        Intent intent = new Intent(activity, CasePhotoActivity.class);
        // The images go to the photo screen under the "imageList" key as one serialized extra.
        intent.putExtra("imageList", (Serializable) images);
        activity.startActivity(intent);
    }

    private void refreshImageAdapter() {
        if (imageAdapter != null) {
            // Re-hands the same list instance to the adapter after each refill.
            imageAdapter.setDataList(imageList);
        }
    }

    private void loadCaseDetail() {
        // No query parameters; the case id travels only in the path.
        HttpHelper.get("https://server.example/cases/"+caseId, false, new HashMap(), new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取案例详情-=-=", response);
                CaseDetailBean caseDetailBean = GsonUtil.fromJson(response, CaseDetailBean.class);
                if (caseDetailBean != null) {
                    int code = caseDetailBean.getCode();
                    String message = caseDetailBean.getMessage();
                    if (code == 0) {
                        CaseDetailBean.CaseDetail detail = caseDetailBean.getData();
                        showCaseDetail(detail);
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void setupTagFlow() {
        // Binds the current tagList contents built in showCaseDetail.
        CaseTagAdapter tagAdapter = new CaseTagAdapter(activity, tagList);
        tagFlowLayout.setAdapter(tagAdapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
                case R.id.id_top_first_iv:
                    openEffect();
                    break;
                case R.id.id_top_second_iv:
                    // Disabled until the request's callback answers, so repeated taps cannot send
                    // overlapping add and remove requests.
                    starButton.setEnabled(false);
                    // The local flag picks the request. cancelCollectCase removes the collection
                    // and collectCase adds it.
                    if (collected) {
                        cancelCollectCase();
                    }else {
                        collectCase();
                    }
                    break;
                case R.id.id_top_right_iv:
                    shareCase();
                    break;
                case R.id.id_contact_iv:
                    openChat();
                    break;
                default:
                    break;
            }
        }


    };

    private void openEffect() {
        Intent intent = new Intent(activity, ShowEffectActivity.class);
        // Passes the 3D image URL stored from the detail; the button is only visible when that URL
        // was non-empty.
        intent.putExtra("link", threeDImageUrl);
        startActivity(intent);
    }


    private void shareCase() {
        // One timestamp feeds both the ts parameter and the signature key, so the two always match
        // in the link.
        long currentTime = System.currentTimeMillis();
        String key = App.getMd5ScurityNum(currentTime);
        // The link is built once, when the share button is tapped, and reused for whichever
        // platform the user then picks.
        final String shareUrl = "https://server.example/?id="+caseId+"&type=1&ts="+currentTime+"&signa="+key;
        List<Map<String, Object>> shareList = DataSource.getShareItems();
        // The popup is anchored on the back layout in the top bar and hands the chosen platform to
        // the share helper.
        PopupManager.showSharePopup(activity, backLayout, shareList, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platform) {
                ShareHelper.getInstance().shareUrl(activity, platform, shareUrl);
            }
        });
    }
}
