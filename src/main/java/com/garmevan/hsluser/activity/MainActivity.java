/*
 * Hosts the app's main screen. It is a four-page pager holding the home, shop, fitment and "me"
 * fragments, driven by a bottom tab bar, plus a draggable sign button shown only on page 0. Tab
 * clicks and page swipes both end in updateTabIcons, which repaints every tab and marks unread
 * messages on the fourth tab's icon. Each onResume asks the server whether the user is logged in.
 * If so, it refreshes and stores user info and may chain into one advance-order dialog or one
 * invitation dialog, gated by preference flags that are set when a dialog is shown. String events
 * on the default EventBus switch tabs, stop the chat service, refresh the unread mark or start the
 * call-permission request, and the chat listener service started in initViews is stopped in
 * onDestroy.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HomeFragmentPagerAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.AdvanceOrderBean;
import com.garmevan.hsluser.bean.InviteMemberBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.callback2.FragmentCallback;
import com.garmevan.hsluser.callback2.Marker;
import com.garmevan.hsluser.fragment.BaseBackPressFragment;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.FitmentFragment;
import com.garmevan.hsluser.fragment.HomePageFragment;
import com.garmevan.hsluser.fragment.MeFragment;
import com.garmevan.hsluser.fragment.ShopFragment;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.service.ChatListenerService;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.MoveImageview;
import com.garmevan.hsluser.view.UnLoadingMainViewPager;
import com.garmevan.hsluser.view.UnLoadingScrollMainViewPager;
import com.yxr.guidelibrary.Guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FragmentCallback so a child fragment can register itself through setBackPressFragment
 * and take back presses before the activity does.
 */
public class MainActivity extends BaseActivity implements FragmentCallback {

    //首页
    private LinearLayout homeLayout;
    private ImageView homeIcon;
    private TextView homeText;

    //市场
    private LinearLayout marketLayout;
    private ImageView marketIcon;
    private TextView marketText;

    //装修
    private LinearLayout fitmentLayout;
    private ImageView fitmentIcon;
    private TextView fitmentText;

    //我的
    private LinearLayout mineLayout;

    private ImageView mineIcon;
    private TextView mineText;

    /**
     * Page index matches the order of the fragments list built in initData and the tab indices 0
     * to 3 used by selectTab, updateTabIcons and updateMineIcon.
     */
    private UnLoadingScrollMainViewPager mainViewPager;

    //tab对应的fragment
    private List<BaseFragment> fragments = new ArrayList<>();

    //首页
    private HomePageFragment homeFragment = new HomePageFragment();

    //市场
    private ShopFragment shopFragment = new ShopFragment();

    //装修
    private FitmentFragment fitmentFragment = new FitmentFragment();

    //我的
    private MeFragment meFragment = new MeFragment();

    /**
     * Null until a fragment registers; a later call replaces the earlier fragment, so only one
     * fragment is asked at a time.
     */
    private BaseBackPressFragment backPressFragment;

    private List<Guide.ViewParams> guideSteps = new ArrayList<>();
    private RelativeLayout loadingLayout;
    /**
     * Starting at 0 means the first back press always takes the prompt branch, since the current
     * time minus 0 is far above 1000 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * Filled, along with realNameStatus and auditReason, by a successful users/info response in
     * loadUserInfo.
     */
    private UserBean.User user;
    private int realNameStatus;
    private String auditReason;
    private MoveImageview signImageView;

    /**
     * Read once in initViews; onSideSnap uses it to place the sign button against the right edge.
     */
    private int screenWidth;
    /**
     * Null until startChatService runs; kept so onDestroy and the stopService event can stop the
     * same service.
     */
    private Intent chatServiceIntent;

    @Override
    public void setBackPressFragment(BaseBackPressFragment fragment) {
        this.backPressFragment = fragment;
    }

    /**
     * Resets the given tab labels to the unselected color; updateTabIcons passes all four labels
     * before highlighting one.
     */
    public void setTextsGray(TextView... textViews) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Paints the given labels in the selected color; updateTabIcons calls it with only the label
     * of the chosen tab.
     */
    public void setTextsGreen(TextView... textViews) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(getResources().getColor(R.color.color_1ACE9B));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Registration here pairs with unregister in onDestroy; from now on, string events posted
        // anywhere reach onEventMessage.
        EventBus.getDefault().register(this);

        mainViewPager = (UnLoadingScrollMainViewPager) findView(R.id.id_main_viewpager);

        homeLayout = (LinearLayout) findView(R.id.id_layout_home);
        homeIcon = (ImageView) findView(R.id.id_icon_home);
        homeText = (TextView) findView(R.id.id_home_tv);

        marketLayout = (LinearLayout) findView(R.id.id_layout_market);
        marketIcon = (ImageView) findView(R.id.id_icon_market);
        marketText = (TextView) findView(R.id.id_market_tv);

        fitmentLayout = (LinearLayout) findView(R.id.id_layout_fitment);
        fitmentIcon = (ImageView) findView(R.id.id_icon_fitment);
        fitmentText = (TextView) findView(R.id.id_fitment_tv);

        mineLayout = (LinearLayout) findView(R.id.id_layout_mine);
        mineIcon = (ImageView) findView(R.id.id_icon_mine);
        mineText = (TextView) findView(R.id.id_mine_tv);

        loadingLayout = (RelativeLayout) findView(R.id.id_layout_loading);
        signImageView = (MoveImageview) findView(R.id.id_sign_iv);

        screenWidth = ViewUtils.getScreenWidth();
        //开启聊天监听服务
        startChatService();
    }

    @Override
    protected void initData() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The list is cleared and refilled so the page order is home, shop, fitment, me, matching
        // tab indices 0 to 3 even if initData runs again.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(shopFragment);
        fragments.add(fitmentFragment);
        fragments.add(meFragment);

        // The adapter gets the fragment list, and its order decides which fragment sits at each
        // page index.
        HomeFragmentPagerAdapter mPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void initListeners() {
        homeLayout.setOnClickListener(tabClickListener);
        marketLayout.setOnClickListener(tabClickListener);
        fitmentLayout.setOnClickListener(tabClickListener);
        mineLayout.setOnClickListener(tabClickListener);
        // Swipes reach onPageSelected, which repaints the tabs and shows the sign button only on
        // page 0.
        mainViewPager.setOnPageChangeListener(pageChangeListener);
        // Short clicks start the sign flow; the side callbacks swap the button's image and place
        // it against the left or right edge.
        signImageView.setOnShortClickListener(shortClickListener);
        signImageView.setOnsideClickListener(sideClickListener);
    }

    //检查拨打电话权限
    public void requestCallPermission() {
        // Checks CALL_PHONE at run time. When it is already granted, the prompt is skipped and the
        // same SERVER_CALL_PERMISS event is posted that onRequestPermissionsResult posts after a
        // grant.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    101);
        } else {
            EventBus.getDefault().post("SERVER_CALL_PERMISS");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by startActivityForResult in loadUserInfo; the sign button,
        // disabled since the short click, is enabled again whatever the result code.
        if (requestCode == 100) {//返回结果来自信息填写页面
            signImageView.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment registered through setBackPressFragment() gets the first chance at the back press. When
        // it returns true, the press is consumed here.
        if (backPressFragment != null && backPressFragment.onBackPressed()) {
            return;
        }
        // With no fragment back stack, two presses within 1000 ms are needed. For example, a press
        // at 5000 ms after a last press at 3000 ms shows the prompt and records 5000, and a press
        // at 5600 ms (600 ms later) sends the user to the home screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if ((currentTimeMillis - lastBackPressTime) > 1000) {
                lastBackPressTime = currentTimeMillis;
                showMessage("再按一次返回键退出程序!");
            } else {
                // Launching the home intent puts the app in the background without calling
                // finish() on this activity.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        } else {
            // With entries on the back stack, one fragment transaction is popped instead of
            // leaving the screen.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat service is stopped only if startChatService ran and set the intent.
        EventBus.getDefault().unregister(this);
        if (chatServiceIntent != null) {
            stopService(chatServiceIntent);
        }
    }


    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMessage(String event) {
        // Events are plain strings matched exactly. banner_change and any unlisted string, such as
        // the SERVER_CALL_PERMISS event this class posts itself, pass through here with no effect.
        if ("banner_change".equals(event)) {
            //不处理
        } else if ("toFitment".equals(event)) {
            selectTab(2);
        } else if ("stopService".equals(event)) {
            // Stops the chat service early; onDestroy will call stopService again with the same
            // intent.
            stopService(chatServiceIntent);
        } else if ("got_new_message".equals(event)) {
            updateMineIcon();
        } else if ("SERVER_CALL".equals(event)) {
            // SERVER_CALL leads to SERVER_CALL_PERMISS being posted once the call permission is
            // held, either at once or after the user grants it.
            requestCallPermission();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtil.logInfo("-=-=-=-", "==mainActivity-onNewIntent==");
        // 6 is only the default when the extra is absent. Only 9 has a branch, which hands over to
        // gotoMainActivity to restart through the splash screen.
        int actionId = intent.getIntExtra("key_home_action", 6);
        if (actionId == 9) {//应用被回收，需要重新走启动页面
            gotoMainActivity();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume, so analytics sessions start and end with
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 matches the code passed to requestPermissions in requestCallPermission.
        if (requestCode == 101) {
            // An empty result array posts neither the event nor the denial message.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post("SERVER_CALL_PERMISS");
                } else {
                    showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the login check on every resume, so user info is fetched and the push alias
        // uploaded each time the screen comes back; the preference flags keep the dialogs from
        // repeating.
        checkLoginAndPrompts();
        // Refreshes the unread mark on the fourth tab, which may have changed while another screen
        // was in front.
        updateMineIcon();
        Intent intent = getIntent();
        // onNewIntent calls setIntent, so this reads the latest intent. An id of 1 moves to tab 1
        // on every resume, not just the first.
        int id = intent.getIntExtra("id", 0);
        if (id == 1) {
            mainViewPager.setCurrentItem(1);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to the home fragment when it implements Marker, for its
        // watchKeyboard handling.
        if (homeFragment != null && homeFragment instanceof Marker) {
            ((Marker) homeFragment).watchKeyboard(hasFocus);
        }
    }

    @Override
    protected void gotoMainActivity() {
        LogUtil.logInfo("-=-=-=-", "==应用被回收重启走流程==");
        // Starts SplashActivity and finishes this one so the app goes through its start-up flow
        // again; onNewIntent calls this for action id 9.
        Intent mainIntent = new Intent(MainActivity.this,SplashActivity.class);
        startActivity(mainIntent);
        finish();
    }


    //切换监听
    UnLoadingMainViewPager.PageChangeListener pageChangeListener =
            new UnLoadingMainViewPager.PageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps icons and labels in step with swipes as well as tab clicks.
                    updateTabIcons(position);
                    // The sign button belongs to the home page only; GONE also removes it from the
                    // layout on the other pages.
                    if (position == 0) {
                        signImageView.setVisibility(View.VISIBLE);
                    } else {
                        signImageView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    //点击监听
    private View.OnClickListener tabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tab layout maps to a fixed page index; every tab except home also
                    // reports an analytics event before switching.
                    switch (view.getId()) {
                        case R.id.id_layout_home:

                            selectTab(0);
                            break;
                        case R.id.id_layout_market:
                            AnalyticsUtils.reportEvent("shoppingmall");

                            selectTab(1);
                            break;
                        case R.id.id_layout_fitment:
                            AnalyticsUtils.reportEvent("fitment");

                            selectTab(2);
                            break;
                        case R.id.id_layout_mine:
                            AnalyticsUtils.reportEvent("mine");

                            selectTab(3);
                            break;
                    }
                }
            };

    //切换到指定tab
    private void selectTab(int index) {
        // Sets the pager page and repaints the tab bar here as well, in addition to any repaint
        // through onPageSelected.
        mainViewPager.setCurrentItem(index);
        updateTabIcons(index);
    }

    //更新小图标
    private void updateTabIcons(int index) {
        // Read once so the reset and the highlight branch below agree on whether the fourth tab
        // shows a dot.
        int unreadMsgCount = ViewUtils.getUnreadMessageCount();

        // Every icon is reset first, then the chosen one switches to its green form; the fourth
        // tab has four images: plain, dot, green, and green with dot.
        homeIcon.setImageResource(R.drawable.ic_home);
        marketIcon.setImageResource(R.drawable.ic_shop_car);
        fitmentIcon.setImageResource(R.drawable.ic_decoration);

        if (unreadMsgCount > 0) {
            mineIcon.setImageResource(R.drawable.ic_mine_dot);
        } else {
            mineIcon.setImageResource(R.drawable.ic_mine);
        }

        //重置状态
        setTextsGray(homeText, marketText, fitmentText, mineText);

        // An index outside 0 to 3 leaves every tab in the reset state. For example, index 3 with 2
        // unread messages ends with ic_mine_green_dot and a green mine label, while the other
        // three stay gray.
        switch (index) {
            case 0:
                homeIcon.setImageResource(R.drawable.ic_home_green);
                setTextsGreen(homeText);
                break;
            case 1:
                marketIcon.setImageResource(R.drawable.ic_shop_car_green);
                setTextsGreen(marketText);
                break;
            case 2:
                fitmentIcon.setImageResource(R.drawable.ic_decoration_green);
                setTextsGreen(fitmentText);
                break;
            case 3:
                if (unreadMsgCount > 0) {
                    mineIcon.setImageResource(R.drawable.ic_mine_green_dot);
                } else {
                    mineIcon.setImageResource(R.drawable.ic_mine_green);
                }
                setTextsGreen(mineText);
                break;
        }

    }



    private MoveImageview.OnShortClickListener shortClickListener = new MoveImageview.OnShortClickListener() {
        @Override
        public void onShortClick() {
            // Disabled for the whole sign flow. Every failure path in onSignClick and loadUserInfo
            // enables it again, and after a successful sign request it stays disabled until
            // onActivityResult sees request code 100.
            signImageView.setEnabled(false);
            onSignClick();
        }
    };


    private void onSignClick() {
        AnalyticsUtils.reportEvent("needfinish");
        Map<String, Object> params = new HashMap<>();
        // Asks the server whether the session is logged in. Only code 0 with data true continues
        // to loadUserInfo(true), which shows the loading overlay and opens the sign form.
        HttpHelper.get("https://api.example/users/isLogin", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                signImageView.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取用户是否登录-=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                // An unparsable body re-enables the button with no toast.
                if (simpleBean == null) {
                    signImageView.setEnabled(true);
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // The payload is cast to Boolean, so null data runs the not-logged-in branch.
                Boolean data = (Boolean) simpleBean.getData();
                if (code == 0) {
                    if (data != null && data) {//已经登录
                        loadUserInfo(true);
                    } else {
                        showToast("请先登录!");
                        signImageView.setEnabled(true);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        App.isOpenMain = false;
                        startActivity(intent);
                    }
                } else {
                    signImageView.setEnabled(true);
                    showToast(message);
                }
            }
        });
    }


    private MoveImageview.OnSideClickListener sideClickListener = new MoveImageview.OnSideClickListener() {
        @Override
        public void onSideSnap(boolean isLeft, int rawX) {
            LogUtil.logInfo("-=-=-=-", isLeft + "===" + rawX);
            RelativeLayout.LayoutParams lp;
            if (isLeft) {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Left snap leaves a fixed 8 dp gap from the left edge.
                lp.leftMargin = ViewUtils.dpToPx(8);
            } else {
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                int ivWidth = signImageView.getMeasuredWidth();
                // Right snap keeps the same 8 dp gap from the right edge. For example, screenWidth
                // 1080, dpToPx(8) returning 24 and a measured width of 150 give leftMargin 1080 -
                // (24 + 150) = 906.
                lp.leftMargin = screenWidth - (ViewUtils.dpToPx(8) + ivWidth);
            }
            // Fresh LayoutParams replace the old ones, so only the left and top margins survive.
            // Taking the top from getTop() keeps the button at the height where it was dropped.
            // The rawX argument of onSideSnap is only logged.
            lp.topMargin = signImageView.getTop();


            signImageView.setLayoutParams(lp);
        }

        @Override
        public void onSideMove(boolean isLeft) {
            // Swaps the image to match the side the button is on.
            if (isLeft) {
                signImageView.setImageResource(R.drawable.ic_sign_order_left);
            } else {
                signImageView.setImageResource(R.drawable.ic_sign_order);
            }
        }
    };


    private void startChatService() {
        LogUtil.logInfo("-=-=开启服务-=-=", "=--=-=-=");
        chatServiceIntent = new Intent(activity, ChatListenerService.class);
        startService(chatServiceIntent);
    }

    private void checkLoginAndPrompts() {
        Map<String, Object> params = new HashMap<>();
        // Same isLogin request as onSignClick, but here failures only show a toast and never touch
        // the sign button.
        HttpHelper.get("https://api.example/users/isLogin", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {

                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取用户是否登录-=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                if (simpleBean == null) {
                    return;
                }
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                Boolean data = (Boolean) simpleBean.getData();
                if (code == 0) {
                    if (data != null && data) {//已经登录
                        loadUserInfo(false);
                        // At most one dialog chain starts per resume. The advance-order check runs
                        // until its dialog has been seen. The invite check runs only after that,
                        // or from loadAdvanceOrders when there are no advance orders.
                        boolean isSeeAdvance = PreferenceUtil.getBoolean("is_see_advance");
                        boolean isSeeInvite = PreferenceUtil.getBoolean("is_see_invite");

                        if (!isSeeAdvance) {
                            loadAdvanceOrders();
                        } else {
                            if (!isSeeInvite) {
                                checkInvitedChat();
                            }
                        }
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Fetches the advance orders. A non-zero code or an unparsable body is dropped without any
     * message, unlike the other requests here.
     */
    private void loadAdvanceOrders() {
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://api.example/advanceOrder", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                LogUtil.logInfo("-=-=业主查询预下单信息-=-=", e + "");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=业主查询预下单信息-=-=", json);
                AdvanceOrderBean advanceOrderBean = GsonUtil.fromJson(json, AdvanceOrderBean.class);
                if (advanceOrderBean != null) {
                    int code = advanceOrderBean.getCode();
                    String message = advanceOrderBean.getMessage();

                    if (code == 0) {
                        List<AdvanceOrderBean.DataBean> advanceOrders = advanceOrderBean.getData();

                        if (advanceOrders != null && advanceOrders.size() != 0) {

                            // The seen flag is read again at response time. if_advance records
                            // that orders exist whether or not the dialog is shown.
                            boolean isSee = PreferenceUtil.getBoolean("is_see_advance");
                            PreferenceUtil.putBoolean("if_advance", true);
                            if (!isSee) {
                                //弹出装修推荐dialog
                                showAdvanceOrderDialog(advanceOrders);

                            }
                        } else {
                            // With no advance orders, if_advance is cleared and the invitation
                            // check runs in place of the advance-order dialog.
                            PreferenceUtil.putBoolean("if_advance", false);

                            boolean isSee = PreferenceUtil.getBoolean("is_see_invite");
                            if (!isSee) {
                                checkInvitedChat();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Asks whether invitations are pending. Only a non-empty rows list opens the dialog, and a
     * non-zero code shows the server message.
     */
    private void checkInvitedChat() {
        //查询是否收到邀请函
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://api.example/userChat/isInvitedChat", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取是否有邀请-=-", json);
                InviteMemberBean inviteMemberBean = GsonUtil.fromJson(json, InviteMemberBean.class);
                if (inviteMemberBean != null) {
                    int code = inviteMemberBean.getCode();
                    String message = inviteMemberBean.getMessage();

                    if (code == 0) {

                        InviteMemberBean.InviteMessage data = inviteMemberBean.getData();

                        if (data != null) {
                            List<InviteMemberBean.InviteMessage.InviteMember> inviteMembers = data.getRows();

                            if (inviteMembers != null && inviteMembers.size() != 0) {
                                //弹出邀请函dialog
                                showInviteDialog(inviteMembers);
                            }

                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void loadUserInfo(boolean isInfo) {
        Map<String, Object> params = new HashMap<>();
        // isInfo true comes from the sign button: it shows the loading overlay and opens
        // SignOrderMessageActivity on success. isInfo false comes from checkLoginAndPrompts: it
        // runs silently and also stores the avatar URL.
        if (isInfo) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        HttpHelper.get("https://api.example/users/info", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                signImageView.setEnabled(true);
                if (isInfo) {
                    loadingLayout.setVisibility(View.GONE);
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                if (isInfo) {
                    loadingLayout.setVisibility(View.GONE);
                }
                LogUtil.logInfo("-=-=基本信息-=-==-", json);
                UserBean bean = GsonUtil.fromJson(json, UserBean.class);
                if (bean == null) {
                    signImageView.setEnabled(true);
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    user = bean.getData();
                    if (user != null) {
                        int id = user.getId();
                        String phone = user.getPhone();

                        //别名推送
                        //jiguang push.
                        JPushInterface.setAlias(activity, id, "hsluser_" + phone);

                        //上传别名
                        uploadRegistrationId("hsluser_" + phone);

                        //是否是联络人身份
                        int liaisonMan = user.getLiaisonMan();

                        //保存用户Id
                        PreferenceUtil.putInt("current_userid", id);

                        // Id, liaison flag and real name are overwritten on every successful call,
                        // including the silent one on each resume.
                        PreferenceUtil.putInt("is_liaisonman", liaisonMan);

                        realNameStatus = user.getRealNameStatus();
                        auditReason = user.getReasons();

                        PreferenceUtil.putString("real_name", user.getRealName());
                        // Only the silent call stores the avatar URL; a sign-button call leaves
                        // the stored value as it was.
                        if (!isInfo) {
                            PreferenceUtil.putString("header_imageurl", user.getAvatarImageUrl());
                        }
                    }
                    // The sign form opens for any code 0 response; request code 100 brings the
                    // sign button back in onActivityResult.
                    if (isInfo) {
                        Intent intent = new Intent(activity, SignOrderMessageActivity.class);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    signImageView.setEnabled(true);
                    showToast(message);
                }
            }
        });
    }

    /**
     * Posts the push alias built in loadUserInfo as registrationId with type 0; success is only
     * logged.
     */
    private void uploadRegistrationId(String alias) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("registrationId", alias);

        HttpHelper.postForm("https://api.example/users/setRegistrationId", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=设置别名-=-=", json);
            }
        });
    }

    /**
     * Sends the user's answer to an invitation, with status 1 to accept and -1 to reject as passed
     * by showInviteDialog. The chat group is joined only on code 0, and the empty groupId sent on
     * reject makes joinChatGroup return without doing anything.
     */
    private void confirmInvitedMember(int status, int intentionOrderId, String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("intentionOrderId", intentionOrderId);
        HttpHelper.postForm("https://api.example/userChat/invitedMemberConfirm", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=同意或拒绝邀请=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("提交成功!");
                        //加入该群聊
                        joinChatGroup(groupId);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void joinChatGroup(String groupId) {
        // TextUtils.isEmpty also covers a null groupId.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // The join call runs on a new thread, so this method returns at once; a HyphenateException
        // is only printed, with no message to the user.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", groupId + "======");
                    EMClient.getInstance().groupManager().joinGroup(groupId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * userStatus is 1 when the user accepts a single order and 2 on reject, as passed by
     * showAdvanceOrderDialog; success clears if_advance.
     */
    private void submitAdvanceOrder(int advanceId, int isIntend) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", advanceId);
        params.put("userStatus", isIntend);
        HttpHelper.postForm("https://api.example/advanceOrder/doAdvanceOrder", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=同意或拒绝下单=-=", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("提交成功!");
                        PreferenceUtil.putBoolean("if_advance", false);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void showAdvanceOrderDialog(List<AdvanceOrderBean.DataBean> data) {
        // Only the first order fills the dialog text, while size tells the dialog how many orders
        // there are.
        AdvanceOrderBean.DataBean dataBean = data.get(0);
        String area = dataBean.getArea();
        String address = dataBean.getAddress();
        final int advanceId = dataBean.getId();
        int houseType = dataBean.getHouseType();

        // The seen flag is set before the dialog shows, so while the preference holds, later
        // resumes skip this dialog even if the user made no choice.
        PreferenceUtil.putBoolean("is_see_advance", true);
        DialogUtil.dismissAll();
        final int size = data.size();
        DialogUtil.showInvitePriceDialog(activity,
                "装修推荐", address,
                "拒绝", "同意",
                area, houseType, size,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                        // Reject answers only the first order's id with userStatus 2, whatever the
                        // list size.
                        submitAdvanceOrder(advanceId, 2);
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With several orders, accepting opens RecommendFitmentActivity and
                        // submits nothing here; with exactly one, it submits userStatus 1 for that
                        // order.
                        if (size != 1) {
                            Intent intent = new Intent(activity, RecommendFitmentActivity.class);
                            startActivity(intent);
                        } else {
                            submitAdvanceOrder(advanceId, 1);
                        }

                        DialogUtil.dismissAll();
                    }
                });
    }

    private void showInviteDialog(List<InviteMemberBean.InviteMessage.InviteMember> data) {
        InviteMemberBean.InviteMessage.InviteMember inviteMember = data.get(0);
        String area = inviteMember.getArea();
        String address = inviteMember.getAddress();
        final int intentionOrderId = inviteMember.getIntentionOrderId();
        int houseType = inviteMember.getHouseType();
        final String groupId = inviteMember.getGroupId();
        // Same once-only pattern as the advance-order dialog: the flag is set before the dialog
        // shows.
        PreferenceUtil.putBoolean("is_see_invite", true);
        DialogUtil.dismissAll();

        final int size = data.size();

        DialogUtil.showInviteDialog(activity, "邀请函", address,
                "拒绝", "同意", area, houseType, size,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissAll();
                        // Reject sends status -1 with an empty group id, so no group is joined.
                        confirmInvitedMember(-1, intentionOrderId, "");

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Several invitations lead to InviteMeActivity with no reply sent here;
                        // exactly one is accepted directly with its group id.
                        if (size != 1) {
                            Intent intent = new Intent(activity, InviteMeActivity.class);
                            startActivity(intent);
                        } else {
                            confirmInvitedMember(1, intentionOrderId, groupId);
                        }

                        DialogUtil.dismissAll();
                    }
                });
    }


    /**
     * Sets only the fourth tab's icon from the current page and the unread count: green when page
     * 3 is showing, with a dot when there are unread messages.
     */
    private void updateMineIcon() {
        int index = mainViewPager.getCurrentItem();
        int unreadMsgCount = ViewUtils.getUnreadMessageCount();
        if (unreadMsgCount > 0) {
            if (index == 3) {
                mineIcon.setImageResource(R.drawable.ic_mine_green_dot);
            } else {
                mineIcon.setImageResource(R.drawable.ic_mine_dot);
            }
        } else {
            if (index == 3) {
                mineIcon.setImageResource(R.drawable.ic_mine_green);
            } else {
                mineIcon.setImageResource(R.drawable.ic_mine);
            }
        }
    }
}
