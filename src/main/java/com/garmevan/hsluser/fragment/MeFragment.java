/*
 * Shows the user's profile page: a header with avatar, name, real-name icon and shortcut rows,
 * above a RecyclerView menu of chat, favourites, invitations, an optional 推荐装修 row and share. Each
 * time the page becomes visible, or the login screen returns, checkLogin asks the server for the
 * login state. When logged in, it chains loadUserInfo to fill the header and loadAdvanceOrders to
 * decide whether the 推荐装修 row appears; when logged out, it resets the header. The loggedIn and
 * hasAdvanceOrder flags set by these responses are read by both click listeners, so taps made
 * before the first response are handled as logged out. EventBus "got_new_message" strings and
 * returns from the chat screen call refreshNormal on the menu adapter.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.MeMenuAdapter;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.InviteMeActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MarketSignActivity;
import com.garmevan.hsluser.activity.MyAccountActivity;
import com.garmevan.hsluser.activity.MyBasicMessageActivity;
import com.garmevan.hsluser.activity.MyChatMessageActivity;
import com.garmevan.hsluser.activity.MyMessageActivity;
import com.garmevan.hsluser.activity.RecommendFitmentActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.StarActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.AdvanceOrderBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {

    private ImageView informIcon;
    private RelativeLayout messageLayout;
    private RelativeLayout topRightLayout;
    private ImageView topRightIcon;
    private View titleDivider;
    private View headerView;
    private CircularImageView avatarImage;
    private ImageView realNameIcon;
    private TextView userNameText;
    private LinearLayout fitmentLayout;
    private LinearLayout shopLayout;
    private LinearLayout accountLayout;
    private RecyclerView recyclerView;

    /**
     * Menu rows, each a map with "icon" (a drawable id) and "name" (the label). buildMenuItems
     * rebuilds it in place and it is handed to menuAdapter, so its order must match the positions
     * that itemClickListener switches on.
     */
    private List<Map<String, Object>> menuItems = new ArrayList<>();
    private MeMenuAdapter menuAdapter;
    /**
     * Last login state reported by checkLogin. It is false until the first successful response and
     * is not changed by failed requests.
     */
    private boolean loggedIn;
    /**
     * Filled by bindUser and passed to the settings screen as the "inviteCode" extra. It stays
     * null until user info has loaded.
     */
    private String inviteCode;
    /**
     * Set to true here only after a non-empty advance-order list, and reset by checkLogin when
     * logged out. It decides
     * whether buildMenuItems emits the 推荐装修 row at index 3.
     */
    private boolean hasAdvanceOrder;

    /**
     * Shared by the title-bar and header views. When not logged in, every tap opens login no
     * matter which view was hit; otherwise the view id picks the destination, with avatar and name
     * both leading to the basic-info screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loggedIn) {
                openLogin();
            } else {
                switch (view.getId()) {
                    case R.id.id_layout_top_right:
                        openSetting();
                        break;
                    case R.id.id_me_header:
                    case R.id.id_user_name:
                        openBasicMessage();
                        break;
                    case R.id.id_layout_fitment:
                        openMyFitment();
                        break;
                    case R.id.id_layout_shop:
                        openMyOrders();
                        break;
                    case R.id.id_layout_account:
                        openMyAccount();
                        break;
                    case R.id.id_layout_message:
                        openMessages();
                        break;
                }
            }
        }
    };

    /**
     * Positions are treated as indices into menuItems. When hasAdvanceOrder is false,
     * buildMenuItems drops the 推荐装修 row, so position 3 is then the share row; that is why case 3
     * falls back to the share popup. Case 4 exists only when all five rows are present. Rows 0 to
     * 2 require login; rows 3 and 4 do not.
     */
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0://聊天消息
                    if (loggedIn) {
                        openChatMessages();
                    } else {
                        openLogin();
                    }
                    break;
                case 1://我的收藏
                    if (loggedIn) {
                        openStar();
                    } else {
                        openLogin();
                    }
                    break;
                case 2://收到邀请
                    if (loggedIn) {
                        openInvite();
                    } else {
                        openLogin();
                    }
                    break;
                case 3://推荐装修
                    if (hasAdvanceOrder) {
                        openRecommendFitment();
                    } else {
                        //没有推荐装修时该位置为分享
                        showServicePopup();
                    }
                    break;
                case 4://分享
                    showServicePopup();
                    break;
            }
        }
    };

    /**
     * Copies the server user into the header, and a null user leaves the header as it was. An
     * empty avatar URL shows the default drawable instead of loading an image. realNameStatus 2
     * shows the green check; any other value shows the gray one.
     */
    private void bindUser(UserBean.User userInfo) {
        if (null == userInfo) return;
        //显示用户基本信息
        inviteCode = userInfo.getInviteCode();
        String avatarUrl = userInfo.getAvatarImageUrl();
        String username = userInfo.getUsername();
        int realNameStatus = userInfo.getRealNameStatus();
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtil.display(activity, avatarUrl, avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.ic_header);
        }
        if (realNameStatus == 2) {
            realNameIcon.setImageResource(R.drawable.ic_confirm_green);
        } else {
            realNameIcon.setImageResource(R.drawable.ic_confirm_gray);
        }
        userNameText.setText(username);
    }

    //获取预下单状态
    private void loadAdvanceOrders() {
        // Only a code-0 response with a non-empty data list changes anything: it sets
        // hasAdvanceOrder and rebuilds the menu so the 推荐装修 row appears at index 3. An empty list
        // leaves the flag and menu untouched, and only checkLogin clears the flag, on logout.
        String url = "https://api.service.example/advanceOrder";
        HttpHelper.get(url, true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                LogUtil.logInfo("-=-=业主查询预下单信息-=-=", e + "");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=-=业主查询预下单信息-=-=", s);
                AdvanceOrderBean orderBean = GsonUtil.fromJson(s, AdvanceOrderBean.class);
                if (orderBean != null) {
                    int code = orderBean.getCode();
                    String message = orderBean.getMessage();
                    if (code == 0) {
                        if (orderBean.getData().size() > 0) {
                            hasAdvanceOrder = true;
                            //更新预下单状态
                            refreshMenu();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    //跳转登录页面
    private void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Request code 100 makes onActivityResult rerun checkLogin when the login screen closes,
        // whatever its result code.
        startActivityForResult(intent, 100);
    }

    //我的装修
    private void openMyFitment() {
        AnalyticsUtils.reportEvent("my-fitment");
        startActivity(new Intent(activity, FitmentSignListActivity.class));
    }

    //我的订单
    private void openMyOrders() {
        AnalyticsUtils.reportEvent("my-orders");
        startActivity(new Intent(activity, MarketSignActivity.class));
    }

    //我的账户
    private void openMyAccount() {
        AnalyticsUtils.reportEvent("my-account");
        startActivity(new Intent(activity, MyAccountActivity.class));
    }

    //消息
    private void openMessages() {
        AnalyticsUtils.reportEvent("my-news");
        startActivity(new Intent(activity, MyMessageActivity.class));
    }

    //聊天消息
    private void openChatMessages() {
        AnalyticsUtils.reportEvent("my-news");
        // Request code 101 makes onActivityResult call menuAdapter.refreshNormal when the chat
        // screen closes.
        startActivityForResult(new Intent(activity, MyChatMessageActivity.class), 101);
    }

    //收藏消息
    private void openStar() {
        startActivity(new Intent(activity, StarActivity.class));
    }

    //收到邀请
    private void openInvite() {
        AnalyticsUtils.reportEvent("receive an invitation");
        Intent intent = new Intent(activity, InviteMeActivity.class);
        startActivity(intent);
    }

    //推荐装修
    private void openRecommendFitment() {
        Intent intent = new Intent(activity, RecommendFitmentActivity.class);
        startActivity(intent);
    }

    //展示分享菜单
    private void showServicePopup() {
        final List<Map<String, Object>> shareItems = DataSource.getShareItems();
        // The popup is anchored to the top-right settings layout. Choosing a platform passes it to
        // ShareHelper to share the app.
        PopupManager.showSharePopup(activity, topRightLayout, shareItems, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platform) {
                ShareHelper.getInstance().shareApp(activity, platform);
            }
        });
    }

    //跳转到设置页面
    private void openSetting() {
        Intent intent = new Intent(activity, SettingActivity.class);
        // inviteCode is still null here if user info has not loaded yet.
        intent.putExtra("inviteCode", inviteCode);
        startActivity(intent);
    }

    //跳转到基本信息页面
    private void openBasicMessage() {
        Intent intent = new Intent(activity, MyBasicMessageActivity.class);
        startActivity(intent);
    }

    //刷新列表
    private void refreshMenu() {
        // Rebuilds menuItems from the current hasAdvanceOrder flag and pushes them to the adapter.
        // menuAdapter must already have been created by initData.
        buildMenuItems();
        menuAdapter.setDataList(menuItems);
    }

    //获取用户基本信息
    private void loadUserInfo() {
        // Called only after checkLogin reports logged in. A code-0 response fills the header
        // through bindUser; any other code shows the server message.
        String url = "https://api.service.example/users/info";
        HttpHelper.get(url, true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("====获取我的基本信息=====", s);
                UserBean userBean = GsonUtil.fromJson(s, UserBean.class);
                if (userBean != null) {
                    int code = userBean.getCode();
                    String message = userBean.getMessage();
                    if (code == 0) {
                        UserBean.User userInfo = userBean.getData();
                        bindUser(userInfo);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    //构建Menu选项
    private void buildMenuItems() {
        // Refills menuItems in place. The loop index i is the logical row, not the list index.
        // When hasAdvanceOrder is false, i == 3 hits continue before any map is made, so the list
        // holds four rows (chat, favourites, invitations, share) with share at index 3. With the
        // flag set there are five rows and share is at index 4.
        menuItems.clear();
        for (int i = 0; i < 5; i++) {
            String text = "";
            Map<String, Object> item = null;
            switch (i) {
                case 0:
                    item = new HashMap<>();
                    item.put("icon", R.drawable.ic_me_chat);
                    text = "聊天消息";
                    break;
                case 1:
                    item = new HashMap<>();
                    item.put("icon", R.drawable.ic_my_collect);
                    text = "我的收藏";
                    break;
                case 2:
                    item = new HashMap<>();
                    item.put("icon", R.drawable.ic_invite_me);
                    text = "收到邀请";
                    break;
                case 3:
                    if (hasAdvanceOrder) {
                        item = new HashMap<>();
                        item.put("icon", R.drawable.ic_advance_me);
                        text = "推荐装修";
                    } else {
                        continue;
                    }
                    break;
                case 4:
                    item = new HashMap<>();
                    item.put("icon", R.drawable.ic_share);
                    text = "分享";
                    break;
            }
            // Every case that reaches this line has created item, because the skipped case 3
            // continues before it.
            item.put("name", text);
            menuItems.add(item);
        }
    }

    //检查是否已经登录
    private void checkLogin() {
        // A code-0 true result chains the user-info and advance-order requests. A false result
        // removes the 推荐装修 row if it was shown and resets the header to the logged-out look. A
        // network failure only shows a toast and keeps the previous loggedIn value.
        String url = "https://api.service.example/users/isLogin";
        HttpHelper.get(url, true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("=-=-获取是否登录=-=", s);
                SimpleBean simpleBean = GsonUtil.fromJson(s, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    loggedIn = (Boolean) simpleBean.getData();
                    if (loggedIn) {
                        loadUserInfo();
                        loadAdvanceOrders();
                    } else {
                        // The menu is rebuilt only when the row was actually present.
                        if (hasAdvanceOrder) {
                            hasAdvanceOrder = false;
                            refreshMenu();
                        }
                        // Header reset for the logged-out state: the default avatar, and the name
                        // text becomes the login prompt.
                        realNameIcon.setImageResource(R.color.color_00000000);
                        avatarImage.setImageResource(R.drawable.ic_header);
                        userNameText.setText("点击登录");
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; only the request codes set by openLogin (100) and
        // openChatMessages (101) matter. menuAdapter is null-checked in case a result arrives
        // before initData.
        switch (requestCode) {
            case 100://登录返回
                checkLogin();
                break;
            case 101://聊天消息返回
                if (null != menuAdapter) {
                    menuAdapter.refreshNormal();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        // The guard keeps a repeated call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        informIcon = findViewInRoot(R.id.id_top_left_iv);
        messageLayout = findViewInRoot(R.id.id_layout_message);
        topRightLayout = findViewInRoot(R.id.id_layout_top_right);
        titleDivider = findViewInRoot(R.id.id_title_divider);
        recyclerView = findViewInRoot(R.id.id_me_recyclerview);

        topRightIcon = findViewInRoot(R.id.id_top_right_iv);
        topRightIcon.setImageResource(R.drawable.ic_mine_setting);
        titleDivider.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //初始化头部view
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_me_header, recyclerView, false);
        avatarImage = headerView.findViewById(R.id.id_me_header);
        realNameIcon = headerView.findViewById(R.id.id_real_name_status);
        userNameText = headerView.findViewById(R.id.id_user_name);
        fitmentLayout = headerView.findViewById(R.id.id_layout_fitment);
        shopLayout = headerView.findViewById(R.id.id_layout_shop);
        accountLayout = headerView.findViewById(R.id.id_layout_account);

        ViewUtils.setBold(new TextView[]{userNameText});

        informIcon.setImageResource(R.drawable.ic_nav_inform);
    }

    @Override
    protected void initData() {
        // Builds the first rows before the adapter exists. hasAdvanceOrder is still false at this
        // point unless an earlier response has set it.
        buildMenuItems();
        menuAdapter = new MeMenuAdapter(activity, menuItems);
        menuAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    protected void bindListeners() {
        messageLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        userNameText.setOnClickListener(clickListener);
        fitmentLayout.setOnClickListener(clickListener);
        shopLayout.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);
        // Needs menuAdapter from initData, so bindListeners must run after it.
        menuAdapter.setOnRItemClickListener(itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        // Each time the page becomes visible, it refreshes the adapter and asks for the login
        // state again.
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            if (null != menuAdapter) {
                menuAdapter.refreshNormal();
            }
            checkLogin();
        }
    }

    /**
     * Delivered on the main thread. Only the "got_new_message" string triggers a refresh; other
     * posted strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if ("got_new_message".equals(event)) {
            if (null != menuAdapter) {
                menuAdapter.refreshNormal();
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Paired with onPageEnd in onPagePause under the same page name, so analytics can time
        // this page.
        MobclickAgent.onPageStart("myView");
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        MobclickAgent.onPageEnd("myView");
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Undoes the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
