/*
 * Shows the decoration project screen for the order id kept in preferences under
 * "current_intentionorder_id". loadLinks fetches the project's process links and stores the order
 * status, order number, current link and camera URL in fields. It then calls bindLinks, which
 * builds one pager page and one horizontal-bar item for each recognized link id, and
 * scrollToSelected, which moves the bar to the current link. refreshStatus and bindLinks switch
 * between the content panel and an empty-state panel. The sign, calendar and sign-list buttons
 * open activities for result, and request codes 100 to 103 all reload the links.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentListAdapter;
import com.garmevan.hsluser.adapter.HorizontalBarAdapter;
import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.SignOrderMessageActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.bean.WorkerBean;
import com.garmevan.hsluser.calendar.IndexActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.eventBean.TypeBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.AutoLocateHorizontalView;
import com.garmevan.hsluser.view.UnLoadingScrollViewPager;
import com.garmevan.hsluser.view.sliding.SwipeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FitmentFragment extends BaseFragment {

    private RelativeLayout loadingLayout;
    private TextView topLeftTv, topDescTv;
    private ImageView topRightIv;
    private RelativeLayout topRightLayout;
    private TextView fitmentNumTv;
    private TextView statusTv;
    private ImageView signCalendarIv, serverCallIv;
    private AutoLocateHorizontalView selectView;
    private UnLoadingScrollViewPager viewPager;

    private CoordinatorLayout contentLayout;
    private LinearLayout emptyLayout;
    private ImageView noDataIv;
    private TextView noDataTitleTv, noticeTv, signTv;
    private ImageView liveIv;
    private SwipeView swipeView;
    private ImageView overIv;

    /**
     * 装修状态, 1已结束, 0进行中, -1未分配
     */
    private int orderStatus;
    /**
     * Set from the link response in loadLinks and shown by bindLinks as the order number; a null
     * value is printed as "null".
     */
    private String orderNo;
    /**
     * The link the project is currently at, replaced on every successful load; scrollToSelected
     * returns early when it is null.
     */
    private WorkerBean.Worker.ProjectProcessLinkBean currentLink;
    private HorizontalBarAdapter linkAdapter;
    /**
     * One map per recognized link, with the keys "name", "resId" and "selectResId". bindLinks
     * clears and refills it in the same order as fragments.
     */
    private List<Map<String, Object>> linkItems = new ArrayList<>();
    private RotateAnimation rotateAnim;
    private String reasons;
    /**
     * The pager adapter made in initData wraps this list. bindLinks clears and refills the same
     * instance and then notifies the adapter, so the pages follow the loaded links.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Page instances are created once and reused across reloads. Link ids 80 to 88 each pick one
     * of these nine fields in bindLinks.
     */
    private FitmentSignDesignerFragment designerFragment = new FitmentSignDesignerFragment();
    private FitmentSignDesignerFragment managerFragment = new FitmentSignDesignerFragment();
    private FitmentPrepareFragment prepareFragment = new FitmentPrepareFragment();
    private FitmentWorkerFragment plumberFragment = new FitmentWorkerFragment();
    private FitmentWorkerFragment masonFragment = new FitmentWorkerFragment();
    private FitmentWorkerFragment carpentryFragment = new FitmentWorkerFragment();
    private FitmentWorkerFragment painterFragment = new FitmentWorkerFragment();
    private FitmentPrepareFragment trepanningFragment = new FitmentPrepareFragment();
    private FitmentPrepareFragment cleanFragment = new FitmentPrepareFragment();

    /**
     * Used only for the delayed positioning of the pager and the bar. It is bound to the looper of
     * the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private Integer currentPosition = null;
    /**
     * True only after a successful load returned a non-null camera URL. Until then, clicks on the
     * live icon do nothing.
     */
    private boolean hasLive = false;
    private String cameraUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment;
    }

    @Override
    protected void initViews() {
        // The check avoids a second registration if initViews runs again, since EventBus rejects
        // registering the same subscriber twice. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        loadingLayout = (RelativeLayout) findViewInRoot(R.id.id_layout_loading);
        topLeftTv = (TextView) findViewInRoot(R.id.id_top_left_tv);
        topDescTv = (TextView) findViewInRoot(R.id.id_top_desc_tv);
        topRightIv = (ImageView) findViewInRoot(R.id.id_top_right_iv);
        topRightLayout = (RelativeLayout) findViewInRoot(R.id.id_layout_top_right);
        fitmentNumTv = (TextView) findViewInRoot(R.id.id_fitment_num);
        statusTv = (TextView) findViewInRoot(R.id.id_fitment_status);
        signCalendarIv = (ImageView) findViewInRoot(R.id.id_sign_calendar);
        serverCallIv = (ImageView) findViewInRoot(R.id.id_server_call);
        selectView = (AutoLocateHorizontalView) findViewInRoot(R.id.id_horizontal_select_view);
        viewPager = (UnLoadingScrollViewPager) findViewInRoot(R.id.id_fitment_viewpager);
        contentLayout = (CoordinatorLayout) findViewInRoot(R.id.id_layout_content);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_layout_no_data);
        noDataIv = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataTitleTv = (TextView) findViewInRoot(R.id.id_no_data_title_tv);
        noticeTv = (TextView) findViewInRoot(R.id.id_notify_tv);
        signTv = (TextView) findViewInRoot(R.id.id_sign_tv);
        liveIv = (ImageView) findViewInRoot(R.id.id_live);
        swipeView = (SwipeView) findViewInRoot(R.id.id_swipe_view);
        overIv = (ImageView) findViewInRoot(R.id.id_over_iv);

        // The icon keeps its space in the layout while hidden. loadLinks shows it once a camera
        // URL arrives.
        liveIv.setVisibility(View.INVISIBLE);
        topLeftTv.setText("装修");
        topDescTv.setText("Decoration");
        ViewUtils.setBold(new TextView[]{topLeftTv, noDataTitleTv});
        topRightIv.setImageResource(R.drawable.ic_fitment_more);
        startRotate();
    }

    @Override
    protected void initData() {
        // The list is still empty here, so the pager starts with no pages until bindLinks fills
        // it.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Runs 50 ms later. Page 0 is selected without animation only if the list already has
        // pages by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragments != null && fragments.size() > 0)
                    viewPager.setCurrentItem(0, false);
            }
        }, 50);
        // When no order id is stored, no request is sent and the pager stays empty.
        loadLinks();
    }

    @Override
    protected void bindListeners() {
        topRightLayout.setOnClickListener(clickListener);
        overIv.setOnClickListener(clickListener);
        signTv.setOnClickListener(clickListener);
        signCalendarIv.setOnClickListener(clickListener);
        serverCallIv.setOnClickListener(clickListener);
        selectView.setOnSelectedPositionChangedListener(positionListener);
        swipeView.setOnStateChangeListener(swipeStateListener);
        liveIv.setOnClickListener(clickListener);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time this is called with true after the views exist, the empty/content state is
        // recomputed and the links are refetched. Otherwise, the swipe view is opened and the close
        // button is shown.
        if (visible && swipeView != null) {
            refreshStatus();
            loadLinks();
        } else {
            if (swipeView != null) {
                swipeView.open();
                overIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread, so the dialog can be shown directly. Every String event
     * reaches this method, including the "SERVER_CALL" this fragment posts itself. Only
     * "SERVER_CALL_PERMISS" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if ("SERVER_CALL_PERMISS".equals(message)) {
            showCallDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatus();
        // The page name must match the one passed to onPageEnd in onPause() so the two calls pair up.
        MobclickAgent.onPageStart("decorateView");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("decorateView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the close button's visibility opposite to the swipe view's state: hidden while open,
     * shown while closed.
     */
    private SwipeView.OnStateChangeListener swipeStateListener = new SwipeView.OnStateChangeListener() {
        @Override
        public void onOpened() {
            overIv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClosed() {
            overIv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Passes the bar's position straight to selectTab, so scrolling the bar also moves the pager.
     */
    private AutoLocateHorizontalView.OnSelectedPositionChangedListener positionListener = new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
        @Override
        public void selectedPositionChanged(int position) {
            selectTab(position);
        }
    };

    /**
     * Click positions are offset by one from tab positions. A click at position 0 is ignored, and
     * a click at position 3 selects tab 2.
     */
    private HorizontalBarAdapter.OnItemClickListener itemClickListener = new HorizontalBarAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            if (pos < 1)
                return;
            selectTab(pos - 1);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_live:
                    if (hasLive)
                        openLiveRoom();
                    break;
                case R.id.id_over_iv:
                    swipeView.close();
                    break;
                case R.id.id_sign_tv:
                    checkLogin();
                    break;
                case R.id.id_sign_calendar:
                    openSignCalendar();
                    break;
                case R.id.id_server_call:
                    // Doesn't dial. The dialog appears only when a "SERVER_CALL_PERMISS" string
                    // comes back on the bus (see onMessageEvent).
                    EventBus.getDefault().post("SERVER_CALL");
                    break;
                case R.id.id_layout_top_right:
                    openSignList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示客服电话对话框
     */
    private void showCallDialog() {
        // The listener passed here dismisses every dialog through DialogUtil and then dials.
        DialogUtil.showWarningDialog(activity, "", "确认拨打 " + "010-12345678" + "?", "取消", "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                callServer();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callServer() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly rather than opening the dialer. This needs the
        // CALL_PHONE permission, and startActivity throws a SecurityException when it is not
        // granted.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "010-12345678"));
        startActivity(intent);
    }

    /**
     * Moves the pager and the bar together without animation, then posts a TypeBean on EventBus.
     * For positions 0 to 8 the link id is 80 plus the position, so position 2 gives 82. Any other
     * position posts the bean with its link id left unset. The id comes from the position alone,
     * not from the loaded link list.
     */
    private void selectTab(int pos) {
        viewPager.setCurrentItem(pos, false);
        selectView.moveToPosition(pos);
        TypeBean type = new TypeBean();
        switch (pos) {
            case 0:
                type.setLinkId(80);
                break;
            case 1:
                type.setLinkId(81);
                break;
            case 2:
                type.setLinkId(82);
                break;
            case 3:
                type.setLinkId(83);
                break;
            case 4:
                type.setLinkId(84);
                break;
            case 5:
                type.setLinkId(85);
                break;
            case 6:
                type.setLinkId(86);
                break;
            case 7:
                type.setLinkId(87);
                break;
            case 8:
                type.setLinkId(88);
                break;
        }
        EventBus.getDefault().post(type);
    }


    /**
     * 显示空状态提示
     */
    private void showStatus(int resId, String title, String desc, boolean hasSign) {
        // Only refreshStatus's no-order case passes true. The waiting state in bindLinks hides the
        // sign button.
        if (hasSign)
            signTv.setVisibility(View.VISIBLE);
        else
            signTv.setVisibility(View.GONE);
        noDataTitleTv.setText(title);
        noticeTv.setText(desc);
        noDataIv.setImageResource(resId);
        // The two panels are switched together so only one shows; showContent does the reverse.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 跳转到签单列表
     */
    private void openSignList() {
        // The result of request code 102 reloads the links in onActivityResult().
        Intent intent = new Intent(activity, FitmentSignListActivity.class);
        startActivityForResult(intent, 102);
        swipeView.open();
        overIv.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到签单页面
     */
    private void openSignOrder() {
        // Both extras are 0. Returning with request code 100 reloads the links in
        // onActivityResult.
        Intent intent = new Intent(activity, SignOrderMessageActivity.class);
        intent.putExtra("fitmentType", 0);
        intent.putExtra("isHasDesigner", 0);
        startActivityForResult(intent, 100);
    }

    /**
     * 打开直播间
     */
    private void openLiveRoom() {
        Intent i = new Intent(activity, ActiveWebActivity.class);
        i.putExtra("title", "直播间");
        // This is the URL from the most recent successful link load. The click handler calls this
        // method only when that URL was non-null.
        i.putExtra("url", cameraUrl);
        LogUtil.logInfo("url", cameraUrl);
        startActivity(i);
    }

    private void startRotate() {
        // Turns a full 360 degrees about the centre of whatever view it is applied to. Each turn
        // takes 800 ms at constant speed, and it repeats indefinitely.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setDuration(800);
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.start();
    }


    /**
     * 刷新装修状态
     */
    private void refreshStatus() {
        // With no stored order id, the empty panel with the sign button is shown. Otherwise the
        // content shows unless the status is -1, which leaves the panels as they are, because
        // bindLinks has already shown the waiting state. orderStatus is 0 until the first load, so
        // content is shown before any response arrives.
        String cityId = PreferenceUtil.getString("current_intentionorder_id");
        if (TextUtils.isEmpty(cityId)) {
            showStatus(R.drawable.ic_no_order, "项目为空", "快去下单吧~", true);
        } else if (orderStatus != -1) {
            showContent();
        }
    }

    private void loadLinks() {
        // Same preference key as refreshStatus. Without a stored id nothing is requested, and the
        // pages and bar items from an earlier load stay on screen.
        String contractId = PreferenceUtil.getString("current_intentionorder_id");
        if (TextUtils.isEmpty(contractId))
            return;

        Map<String, Object> params = new HashMap<>();
        // The order id goes into the path, and the parameter map is sent empty.
        HttpHelper.get("https://app.fitment.example/projectProcess/getLink/" + contractId, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String r) {
                LogUtil.logInfo("=-=-获取工种=-=-", r);
                WorkerBean bean = GsonUtil.fromJson(r, WorkerBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // A code of 0 means success. Any other code shows the server's message as a toast
                // and leaves all fields untouched, as does a null data object.
                if (code == 0) {
                    WorkerBean.Worker data = bean.getData();
                    if (data != null) {
                        cameraUrl = data.getCameraUrl();
                        // Only null counts as no live room; any other value, even an empty string,
                        // shows the icon.
                        if (cameraUrl != null) {
                            hasLive = true;
                            liveIv.setVisibility(View.VISIBLE);
                        } else {
                            hasLive = false;
                            liveIv.setVisibility(View.INVISIBLE);
                        }
                        List<WorkerBean.Worker.ProjectProcessLinksBean> projectProcessLinks = data.getProjectProcessLinks();
                        currentLink = data.getProjectProcessLink();
                        // These fields must be set before bindLinks and scrollToSelected, which
                        // read orderNo, orderStatus and currentLink rather than taking them as
                        // arguments.
                        orderStatus = data.getIntentionOrderStatus();
                        orderNo = data.getOrderNo();
                        bindLinks(projectProcessLinks);
                        // Called after bindLinks so that the bar has received its new adapter
                        // before it is moved.
                        scrollToSelected();
                    }
                } else {
                    showToast(message);
                }

            }
        });

    }

    private void scrollToSelected() {
        if (currentLink == null)
            return;
        final int linkId = currentLink.getLinkId();
        // Runs 100 ms later. The bar position is the link id minus 80 no matter which links the
        // server returned, so 83 moves to position 3 even if fewer links were loaded. Ids outside
        // 80 to 88 leave the bar where it is. The pager is not moved here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (linkId) {
                    case 80:
                        selectView.moveToPosition(0);
                        break;
                    case 81:
                        selectView.moveToPosition(1);
                        break;
                    case 82:
                        selectView.moveToPosition(2);
                        break;
                    case 83:
                        selectView.moveToPosition(3);
                        break;
                    case 84:
                        selectView.moveToPosition(4);
                        break;
                    case 85:
                        selectView.moveToPosition(5);
                        break;
                    case 86:
                        selectView.moveToPosition(6);
                        break;
                    case 87:
                        selectView.moveToPosition(7);
                        break;
                    case 88:
                        selectView.moveToPosition(8);
                        break;
                }
            }
        }, 100);
    }

    /**
     * 绑定工种
     */
    private void bindLinks(List<WorkerBean.Worker.ProjectProcessLinksBean> projectProcessLinks) {
        fitmentNumTv.setText("装修编号: " + orderNo);
        // Status 0 and 1 show the content. Status -1 shows the waiting panel without the sign
        // button. Any other value leaves both the status text and the panels as they were.
        switch (orderStatus) {
            case -1:
                statusTv.setText("装修状态: " + "未分配");
                showStatus(R.drawable.ic_waite_assign, "项目等待指派", "请耐心等候~", false);
                break;
            case 0:
                statusTv.setText("装修状态: " + "进行中");
                showContent();
                break;
            case 1:
                statusTv.setText("装修状态: " + "已结束");
                showContent();
                break;
        }
        // A null or empty list returns after the header and panels are updated, so the previous
        // pages and bar items are kept.
        if (projectProcessLinks == null || projectProcessLinks.size() == 0) {
            return;
        }
        linkItems.clear();
        if (fragments == null)
            fragments = new ArrayList<>();
        fragments.clear();

        // Server order is kept, and each recognized id adds exactly one page and one bar item, so
        // fragments and linkItems stay index-aligned. Unknown ids hit continue and add to neither
        // list. For links [80, 99, 83] there are two pages, designer then plumber.
        for (int i = 0; i < projectProcessLinks.size(); i++) {
            WorkerBean.Worker.ProjectProcessLinksBean linkBean = projectProcessLinks.get(i);
            int linkId = linkBean.getLinkId();
            String linkName = linkBean.getLinkName();
            int unselectResId, selectResId;
            switch (linkId) {
                case 80:
                    fragments.add(designerFragment);
                    unselectResId = R.drawable.ic_unselect_designer;
                    selectResId = R.drawable.ic_select_designer;
                    break;
                case 81:
                    fragments.add(managerFragment);
                    unselectResId = R.drawable.ic_unselect_manager;
                    selectResId = R.drawable.ic_select_manager;
                    break;
                case 82:
                    fragments.add(prepareFragment);
                    unselectResId = R.drawable.ic_unselect_prepare;
                    selectResId = R.drawable.ic_select_prepare;
                    break;
                case 83:
                    fragments.add(plumberFragment);
                    unselectResId = R.drawable.ic_unselect_plumber;
                    selectResId = R.drawable.ic_select_plumber;
                    break;
                case 84:
                    fragments.add(masonFragment);
                    unselectResId = R.drawable.ic_unselect_mason;
                    selectResId = R.drawable.ic_select_mason;
                    break;
                case 85:
                    fragments.add(carpentryFragment);
                    unselectResId = R.drawable.ic_unselect_carpentry;
                    selectResId = R.drawable.ic_select_carpentry;
                    break;
                case 86:
                    fragments.add(painterFragment);
                    unselectResId = R.drawable.ic_unselect_painter;
                    selectResId = R.drawable.ic_select_painter;
                    break;
                case 87:
                    fragments.add(trepanningFragment);
                    unselectResId = R.drawable.ic_unselect_trepanning;
                    selectResId = R.drawable.ic_select_trepanning;
                    break;
                case 88:
                    fragments.add(cleanFragment);
                    unselectResId = R.drawable.ic_unselect_clean;
                    selectResId = R.drawable.ic_select_clean;
                    break;
                default:
                    continue;
            }
            Map<String, Object> item = new HashMap<>();
            item.put("name", linkName);
            item.put("resId", unselectResId);
            item.put("selectResId", selectResId);
            linkItems.add(item);
        }
        // The adapter is only told the list changed; the adapter itself is not replaced.
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
        // A new bar adapter is built on every load, so the click listener must be attached again
        // each time.
        linkAdapter = new HorizontalBarAdapter(activity, linkItems);
        linkAdapter.setOnItemClickListener(itemClickListener);
        selectView.setAdapter(linkAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the four request codes reloads the links whatever the result code, including a
        // cancelled result. Other codes are ignored.
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
            case 103:
                loadLinks();
                break;
            default:
        }
    }

    /**
     * 检查登录状态, 已登录则继续签单
     */
    private void checkLogin() {
        // The loading overlay stays up until a callback runs, and both callbacks hide it first.
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://app.fitment.example/users/isLogin", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String r) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=获取用户是否登录-=-=", r);
                SimpleBean bean = GsonUtil.fromJson(r, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    // A null data value counts as not logged in. When the user is logged in,
                    // loadUserInfo fetches the user info and then opens the sign order
                    // page.
                    if (data != null && data) {
                        loadUserInfo();
                    } else {
                        showToast("请先登录!");
                        Intent i = new Intent(activity, LoginActivity.class);
                        // The login screen uses request code 101, so returning from it reloads the
                        // links.
                        App.isOpenMain = false;
                        startActivityForResult(i, 101);
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 获取用户信息后跳转到签单页面
     */
    private void loadUserInfo() {
        loadingLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://app.fitment.example/users/info", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String r) {
                loadingLayout.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=基本信息-=-==-", r);
                UserBean bean = GsonUtil.fromJson(r, UserBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    UserBean.User data = bean.getData();
                    if (data != null) {
                        data.getRealNameStatus();
                        reasons = data.getReasons();
                    }
                    // The sign order page opens whenever the code is 0, even if the data object is
                    // null.
                    openSignOrder();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 打开签到日历
     */
    private void openSignCalendar() {
        // The stored order id is passed on as read, even when it is empty. Returning with request
        // code 103 reloads the links.
        String intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        Intent i = new Intent(activity, IndexActivity.class);
        i.putExtra("intentionOrderId", intentionOrderId);
        startActivityForResult(i, 103);
        swipeView.open();
        overIv.setVisibility(View.VISIBLE);
    }
}
