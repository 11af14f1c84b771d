/*
 * Shows a swipeable gallery of image entries passed in the intent, each a map whose "net" value is
 * an image URL. It opens at the given position and shows an "index/total" counter. Each resume
 * asks the server whether the user is logged in; if so, the favourite status of the shown image is
 * fetched, and again on every page change, into one collected flag. Long-pressing an image offers
 * favourite or unfavourite plus share when logged in, and share alone otherwise. Unfavouriting
 * removes that entry, and leaving the screen returns the possibly shortened list with RESULT_OK.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ImagePagerAdapter2;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoomImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private RelativeLayout layoutLeft;
    private TextView numText;
    private RelativeLayout layoutRight;
    private TextView deleteIcon;

    private ImagePagerAdapter2 adapter;
    private List<Map<String, String>> netList;
    /**
     * Because it is static, this index is shared by every instance of the class rather than held
     * per screen. It is written from the intent in initData and on each page selection.
     */
    private static int currentPosition;
    /**
     * Describes only the image on screen. It is set by checkCollected, addCollect and a successful
     * cancelCollect, and read when the long-press menu is built and tapped.
     */
    private boolean collected = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Only the left layout's id finishes the screen; any other view id passed to this
            // listener is ignored.
            if (vid == R.id.id_layout_left) {
                finishWithList();
            }
        }
    };

    /**
     * Starts false, so until checkLogin succeeds, page changes skip the favourite query and the
     * menu offers share only.
     */
    private boolean loggedIn = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The position is zero-based, so the first of 5 pages reads "1/5".
            numText.setText((position + 1) + "/" + netList.size());

            String imageUrl = netList.get(position).get("net");
            // Status is queried only for a non-empty URL and only while logged in; otherwise
            // collected keeps its previous value.
            if (!TextUtils.isEmpty(imageUrl) && loggedIn) {
                checkCollected(imageUrl);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zoom_image;
    }

    @Override
    protected void initViews() {
        viewPager = findView(R.id.id_viewpager);
        layoutLeft = findView(R.id.id_layout_left);
        numText = findView(R.id.id_num_text);
        layoutRight = findView(R.id.id_layout_right);
        deleteIcon = findView(R.id.id_icon_delete);

        LinearLayout statusBarMarginView = findView(R.id.id_item_layout);
        setStatusBarMargin(statusBarMarginView);

        App.setTextTypeFace(deleteIcon);
    }

    private void setStatusBarMargin(LinearLayout layout) {
        int statusBarHeight = App.getStatusHeight(activity);
        // The cast holds only when the layout's parent is a LinearLayout. Changing the params in
        // place does not trigger a new layout pass by itself, hence requestLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = statusBarHeight;
        layout.requestLayout();
    }

    @Override
    protected void initData() {
        // The extra is expected to be a serializable list of maps. Without it, netList stays null,
        // no adapter is set and the counter keeps the layout's text.
        netList = (List<Map<String, String>>) getIntent().getSerializableExtra("NETLIST");
        currentPosition = getIntent().getIntExtra("POSITION", 0);
        if (netList != null) {
            numText.setText((currentPosition + 1) + "/" + netList.size());
            adapter = new ImagePagerAdapter2(this, netList);
            // Long-presses with an empty URL are ignored. The position passed on is the index that
            // cancelCollect later removes from netList.
            adapter.setListener(new ImagePagerAdapter2.OnImageLongClickListener() {
                @Override
                public void onImageLongClick(String imageUrl, int position) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        showCollectMenu(imageUrl, position);
                    }
                }
            });
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void showCollectMenu(String imageUrl, int position) {
        // The label is fixed from collected when the menu opens, while the first listener re-reads
        // collected at tap time to choose between removing and adding.
        String collectText = collected ? "取消收藏" : "收藏";
        if (loggedIn) {
            PopupManager.showSelectPhotoPopup(activity, layoutLeft, collectText, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupManager.dismissAll();
                    if (collected) {
                        cancelCollect(imageUrl, position);
                    } else {
                        addCollect(imageUrl);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupManager.dismissAll();
                    shareImage(imageUrl);
                }
            });
        } else {
            // When loggedIn is false, only the share entry is offered and there is no favourite
            // entry.
            PopupManager.showRemoveCardPopup(activity, layoutLeft, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupManager.dismissAll();
                    shareImage(imageUrl);
                }
            });
        }
    }

    private void shareImage(String imageUrl) {
        List<Map<String, Object>> shareList = DataSource.getShareItems();
        // Passes the image URL and the selected platform name to ShareHelper.
        PopupManager.showSharePopup(activity, layoutLeft, shareList, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platformName) {
                ShareHelper.getInstance().shareImageUrl(activity, imageUrl, platformName);
            }
        });
    }

    private void cancelCollect(final String imageUrl, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        // The favourite to remove is identified by its image URL. A response with a non-zero code
        // shows the server message and keeps the page in the list.
        HttpHelper.delete("https://app.service.example/userCollections", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=取消图片收藏-=-=", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                if (bean != null) {
                    int errCode = bean.getCode();
                    String message = bean.getMessage();
                    if (errCode == 0) {
                        collected = false;
                        // Removes the page at the position captured when the menu opened, so the
                        // list returned on exit no longer contains it. The counter text is
                        // rewritten for the page shown afterwards.
                        netList.remove(position);
                        adapter.notifyDataSetChanged();
                        // Clamps the shown index to the new size. With 3 images and current item
                        // 2, removing one gives min(3, 2) = 2, so the counter reads "2/2" instead
                        // of "3/2".
                        numText.setText(Math.min(viewPager.getCurrentItem() + 1, netList.size()) + "/" + netList.size());
                        showShortToast("取消收藏成功!");
                    } else {
                        showShortToast(message);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                showShortToast("网络异常，请稍后重试!");
            }
        });
    }

    private void addCollect(String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", imageUrl);
        // Adding sends the URL as content with type 3, whereas removal and the status query
        // identify the image by imageUrl.
        params.put("type", 3);
        HttpHelper.postForm("https://app.service.example/userCollections", true, params, new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=添加图片收藏-=-=", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                if (bean != null) {
                    int errCode = bean.getCode();
                    String message = bean.getMessage();
                    if (errCode == 0) {
                        // On success the server text is replaced by a fixed success toast. Other
                        // codes show the server message and leave collected unchanged.
                        collected = true;
                        message = "收藏成功!";
                    }
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    protected void initListeners() {
        layoutLeft.setOnClickListener(clickListener);
        layoutRight.setOnClickListener(clickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLogin(); // 检查是否登录
    }

    private void finishWithList() {
        Intent intent = new Intent();
        intent.putExtra("NETLIST", (Serializable) netList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void checkLogin() {
        // Runs on every resume, so login state and favourite status are refreshed when the user
        // comes back from another screen.
        HttpHelper.get("https://app.service.example/users/isLogin", true, new HashMap<String, Object>(), new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-isLogin_response=--", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                int errCode = bean.getCode();
                String message = bean.getMessage();
                // A null or false data value counts as logged out. A failed request only logs and
                // leaves loggedIn as it was.
                Boolean data = (Boolean) bean.getData();
                if (errCode == 0) {
                    if (data == null || !data) {
                        loggedIn = false;
                    } else {
                        loggedIn = true;
                        // 获取当前图片的收藏状态
                        if (netList != null && netList.size() > 0) {
                            // The index is clamped to the last entry; for example, current item 4
                            // with 3 entries reads index 2. The size check before it rules out an
                            // empty list.
                            String imageUrl = netList.get(Math.min(viewPager.getCurrentItem(), netList.size() - 1)).get("net");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                checkCollected(imageUrl);
                            }
                        }
                    }
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.logInfo("-=-isLogin_error=--", e.toString());
            }
        });
    }

    public void checkCollected(String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("imageUrl", imageUrl);
        HttpHelper.get("https://app.service.example/userCollections/isCollected", true, params, new JsonCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取图片收藏状态-=-=", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                if (bean != null) {
                    int errCode = bean.getCode();
                    String message = bean.getMessage();
                    Boolean data = (Boolean) bean.getData();
                    if (errCode == 0) {
                        // A null data value is treated as not favourited.
                        collected = data != null && data;
                    } else {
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

    @Override
    public void onBackPressed() {
        // Back press returns the list the same way as the left layout, so removals made by
        // cancelCollect reach the caller.
        finishWithList();
    }
}
