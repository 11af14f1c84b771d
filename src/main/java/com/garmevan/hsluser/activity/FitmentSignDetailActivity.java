/*
 * Shows one decoration order as a horizontal bar of process-link icons above a paging view of
 * per-link fragments, and lets the user open a sign calendar or place a service call. initData
 * reads the order id from the intent, builds nine fragments that share one argument Bundle, sets
 * the pager adapter, and then either shows the empty state or calls loadLink. loadLink fetches the
 * order's links, stores the order number, status and current link, and then calls bindProcessLinks
 * and scrollToCurrentLink in that order. Any bar selection goes through selectPage, which moves
 * the pager and the bar together and posts a TypeBean carrying the matching link id on EventBus.
 * The EventBus registration made in initViews is undone in onDestroy.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FragmentListAdapter;
import com.garmevan.hsluser.adapter.HorizontalBarAdapter;
import com.garmevan.hsluser.bean.WorkerBean;
import com.garmevan.hsluser.calendar.IndexActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.eventBean.TypeBean;
import com.garmevan.hsluser.fragment.BaseFragment;
import com.garmevan.hsluser.fragment.FitmentPrepareFragment;
import com.garmevan.hsluser.fragment.FitmentSignDesignerFragment;
import com.garmevan.hsluser.fragment.FitmentWorkerFragment;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.view.AutoLocateHorizontalView;
import com.garmevan.hsluser.view.UnLoadingScrollViewPager;
import com.garmevan.hsluser.view.sliding.SwipeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FitmentSignDetailActivity extends BaseActivity{
    private ImageView backIv;
    private ImageView overIv;
    private TextView fitmentNumTv;
    private TextView fitmentStatusTv;
    private TextView titleTv;
    private TextView noDataTitleTv;
    private TextView notifyTv;
    private TextView signTv;
    private AutoLocateHorizontalView selectView;
    private RelativeLayout backLayout;
    private UnLoadingScrollViewPager viewPager;
    private CoordinatorLayout contentLayout;
    private LinearLayout noDataLayout;
    private ImageView noDataIv;
    private ImageView serverCallIv,signCalendarIv;
    private HorizontalBarAdapter linkAdapter;
    private RotateAnimation loadingAnimation;
    /**
     * Bar items for HorizontalBarAdapter, one map per shown link with the keys "name", "resId" and
     * "selectResId". bindProcessLinks clears and rebuilds it, index-aligned with fragments.
     */
    private List<Map<String,Object>> linkItems=new ArrayList<>();
    /**
     * Page list given to FragmentListAdapter in initData. initFragments fills it in the fixed link
     * order 80 to 88, and bindProcessLinks clears and refills it in the order the server returns.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Kept as a string, with an empty value meaning no order id was passed. initFragments parses
     * it back to an int, and loadLink falls back to a stored preference when it is empty.
     */
    private String intentionOrderId;
    private String orderNo;
    /**
     * Link the server reports as current; scrollToCurrentLink reads its link id once loadLink has
     * stored it.
     */
    private WorkerBean.Worker.ProjectProcessLinkBean projectProcessLink;
    /**
     * Only -1, 0 and 1 are handled in bindProcessLinks; any other value leaves the status text and
     * layout visibility unchanged.
     */
    private int intentionOrderStatus;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity; scrollToCurrentLink uses it for the delayed bar move.
     */
    private Handler handler=new Handler();
    private boolean isInvite;
    private SwipeView swipeView;

    //fragment
    private FitmentSignDesignerFragment designerFragment=new FitmentSignDesignerFragment();
    /**
     * Uses the same class as designerFragment and receives the same Bundle; the two differ only in
     * the pager slot and the link id they are paired with (81 versus 80).
     */
    private FitmentSignDesignerFragment managerFragment=new FitmentSignDesignerFragment();
    private FitmentPrepareFragment prepareFragment=new FitmentPrepareFragment();
    private FitmentWorkerFragment plumberFragment=new FitmentWorkerFragment();
    private FitmentWorkerFragment masonFragment=new FitmentWorkerFragment();
    private FitmentWorkerFragment carpentryFragment=new FitmentWorkerFragment();
    private FitmentWorkerFragment painterFragment=new FitmentWorkerFragment();
    private FitmentPrepareFragment trepanningFragment=new FitmentPrepareFragment();
    private FitmentPrepareFragment cleanFragment=new FitmentPrepareFragment();

    /**
     * Keeps overIv visible only while the swipe view is closed. onStop also sets it visible after
     * opening the swipe view.
     */
    private SwipeView.OnStateChangeListener swipeListener=new SwipeView.OnStateChangeListener() {
        @Override
        public void onOpened() {
            overIv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClosed() {
            overIv.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_back_layout:
                    finish();
                    break;
                case R.id.id_sign_calendar:
                    openSignCalendar();
                    break;
                case R.id.id_server_call:
                    callServerWithPermission();
                    break;
                case R.id.id_over_iv:
                    swipeView.close();
                    break;

            }
        }
    };

    /**
     * Position reported by the bar is used as the pager index as-is.
     */
    private AutoLocateHorizontalView.PositionChangedListener selectedListener =new AutoLocateHorizontalView.PositionChangedListener() {
        @Override
        public void onPositionChanged(int position) {
            selectPage(position);
        }
    };

    /**
     * Item click positions are shifted down by one before use, and position 0 is ignored: a click
     * on item 3 selects page 2.
     */
    private HorizontalBarAdapter.OnItemClickListener adapterListener=new HorizontalBarAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position<1){
                return;
            }
            selectPage(position-1);
        }
    };


    /**
     * Moves the pager and the bar to the same index, then posts a TypeBean whose link id is 80
     * plus the position for positions 0 to 8; position 3, for example, posts 83. Any other
     * position posts a TypeBean with no link id set. The mapping assumes slot i holds link 80+i,
     * which is the order initFragments builds.
     */
    private void selectPage(int position){
        viewPager.setCurrentItem(position);
        selectView.moveToPosition(position);

        TypeBean type=new TypeBean();
        switch (position){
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
     * Hands the order id to IndexActivity as a string extra.
     */
    private void openSignCalendar(){
        Intent intent=new Intent(activity,IndexActivity.class);
        intent.putExtra("intentionOrderId",intentionOrderId);
        startActivity(intent);
    }

    /**
     * One full turn around the animation's own centre every 800 ms, repeated indefinitely at
     * constant speed. setFillAfter keeps the last frame once it stops.
     */
    private void startLoadingAnimation(){
        loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingAnimation.setDuration(800);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.start();
    }


    /**
     * Fetches the process links for intentionOrderId with an empty parameter map. The success path
     * expects a WorkerBean JSON body, and a failed request only shows a toast.
     */
    private void loadLink() {
        // With no id from the intent, the id saved under "current_intentionorder_id" is used
        // instead.
        if (TextUtils.isEmpty(intentionOrderId)){
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        String url="https://app.example/projectProcess/getLink/"+intentionOrderId;
        Map<String,String> param=new HashMap<>();
        HttpHelper.get(url,true,param,new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("", response);
                WorkerBean bean=GsonUtil.fromJson(response,WorkerBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // Code 0 counts as success; any other code shows the server's message and leaves
                // the screen unchanged.
                if (code== 0){
                    WorkerBean.Worker worker = bean.getData();
                    // A success response without data returns quietly, and the content layout that
                    // initData already showed stays visible.
                    if (worker==null){
                        return;
                    }
                    List<WorkerBean.Worker.ProjectProcessLinksBean> projectProcessLinks = worker.getProjectProcessLinks();
                    // These three fields must be assigned before bindProcessLinks and
                    // scrollToCurrentLink, because both read them and not the response.
                    projectProcessLink = worker.getProjectProcessLink();
                    intentionOrderStatus = worker.getIntentionOrderStatus();
                    orderNo = worker.getOrderNo();
                    bindProcessLinks(projectProcessLinks);
                    scrollToCurrentLink();

                }else {
                    showToast(message);
                }
            }
        });
    }


    /**
     * A null list returns before anything is touched. Otherwise the header shows the order number
     * and status, and a status of -1 switches to the empty-state image with signTv hidden. An
     * empty list then returns and keeps the previous bar items and fragments. For each link in
     * server order, ids 80 to 88 each add their fixed fragment and a bar item with the server's
     * name and a pair of unselected/selected drawables. Unknown ids add neither, so both lists
     * stay the same length, and a repeated id adds the same fragment instance twice.
     */
    private void bindProcessLinks(List<WorkerBean.Worker.ProjectProcessLinksBean>linkList){
        if(linkList==null){
            return;
        }
        // String concatenation turns a null orderNo into the text "null".
        fitmentNumTv.setText(""+orderNo);
        switch (intentionOrderStatus){
            case -1:
                fitmentStatusTv.setText("");
                showEmptyState(R.drawable.ic_waite_assign,"","",false);
                break;
            case 0:
                fitmentStatusTv.setText("装修状态: 进行中");
                showContent();
                break;
            case 1:
                fitmentStatusTv.setText("装修状态: 已结束");
                showContent();
                break;
        }

        if (linkList == null || linkList.size() == 0) {
            return;
        }

        linkItems.clear();
        if (fragments == null) {
            fragments=new ArrayList<>();
        }
        fragments.clear();
        for (int i = 0; i < linkList.size(); i++) {
            WorkerBean.Worker.ProjectProcessLinksBean link = linkList.get(i);
            int linkId = link.getLinkId();
            String  linkName = link.getLinkName();
            Map<String, Object> item;
            int resId;
            int selectResId;
            switch (linkId){
                case 88:
                    fragments.add(cleanFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_clean;
                    selectResId=R.drawable.ic_select_clean;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 85:
                    fragments.add(carpentryFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_carpentry;
                    selectResId=R.drawable.ic_select_carpentry;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 80:
                    fragments.add(designerFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_designer;
                    selectResId=R.drawable.ic_select_designer;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 81:
                    fragments.add(managerFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_manager;
                    selectResId=R.drawable.ic_select_manager;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 84:
                    fragments.add(masonFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_mason;
                    selectResId=R.drawable.ic_select_mason;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 86:
                    fragments.add(painterFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_painter;
                    selectResId=R.drawable.ic_select_painter;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 83:
                    fragments.add(plumberFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_plumber;
                    selectResId=R.drawable.ic_select_plumber;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 82:
                    fragments.add(prepareFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_prepare;
                    selectResId=R.drawable.ic_select_prepare;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
                case 87:
                    fragments.add(trepanningFragment);
                    item = new HashMap<>();
                    item.put("name", linkName);
                    resId=R.drawable.ic_unselect_trepanning;
                    selectResId=R.drawable.ic_select_trepanning;
                    item.put("resId", resId);
                    item.put("selectResId", selectResId);
                    linkItems.add(item);
                    break;
            }

        }

        // A new adapter is built on every bind and the click listener is attached again, so the
        // bar always reflects the latest linkItems.
        linkAdapter = new HorizontalBarAdapter(activity, linkItems);
        linkAdapter.setOnItemClickListener(adapterListener);
        selectView.setAdapter(linkAdapter);

    }

    private void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

    }


    /**
     * 切换到当前环节页面
     */
    private void scrollToCurrentLink() {
        // Without a current link the bar stays where it is. Otherwise the bar, but not the pager,
        // is moved 100 ms later to index linkId-80; link 85 goes to position 5. Ids outside 80 to
        // 88 move nothing, and the index assumes the fixed 80 to 88 order, not the server order.
        if (projectProcessLink == null) {
            return;
        }
        final int linkId = projectProcessLink.getLinkId();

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
     * All nine fragments get the same Bundle instance, so any change to it is seen by every one of
     * them. The list order, designer through clean, matches link ids 80 to 88 and the fixed
     * mapping used by selectPage and scrollToCurrentLink.
     */
    private void initFragments(){
        if (fragments == null) {
            fragments=new ArrayList<>();
        }
        fragments.clear();
        Bundle bundle=new Bundle();
        // parseInt only ever sees digits here, because initData builds the string from an int
        // extra: an extra of 57 becomes "57" and then 57, and a missing extra becomes the empty
        // string and then -1.
        bundle.putInt("intentionOrderId",TextUtils.isEmpty(intentionOrderId) ? -1 : Integer.parseInt(intentionOrderId));
        bundle.putBoolean("isFromList",true);
        bundle.putBoolean("isInvite",isInvite);

        managerFragment.setArguments(bundle);
        designerFragment.setArguments(bundle);
        prepareFragment.setArguments(bundle);
        plumberFragment.setArguments(bundle);
        masonFragment.setArguments(bundle);
        carpentryFragment.setArguments(bundle);
        painterFragment.setArguments(bundle);
        trepanningFragment.setArguments(bundle);
        cleanFragment.setArguments(bundle);

        fragments.add(designerFragment);
        fragments.add(managerFragment);
        fragments.add(prepareFragment);
        fragments.add(plumberFragment);
        fragments.add(masonFragment);
        fragments.add(carpentryFragment);
        fragments.add(painterFragment);
        fragments.add(trepanningFragment);
        fragments.add(cleanFragment);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitment_sign_detail;
    }

    @Override
    protected void initViews() {
        // Any exception from registration is swallowed so the screen still opens; onDestroy
        // unregisters without checking.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){

        }
        backIv =(ImageView) findView(R.id.id_back_iv);
        backLayout =(RelativeLayout) findView(R.id.id_back_layout);
        titleTv =(TextView) findView(R.id.id_title_tv);
        fitmentNumTv =(TextView) findView(R.id.id_fitment_num);
        fitmentStatusTv =(TextView) findView(R.id.id_fitment_status);
        selectView =(AutoLocateHorizontalView) findView(R.id.id_horizontal_select_view);
        viewPager =(UnLoadingScrollViewPager) findView(R.id.id_fitment_viewpager);
        contentLayout =(CoordinatorLayout) findView(R.id.id_layout_content);
        noDataLayout =(LinearLayout) findView(R.id.id_no_data_layout);
        noDataIv =(ImageView) findView(R.id.id_no_data_iv);
        noDataTitleTv =(TextView) findView(R.id.id_no_data_title);
        notifyTv=(TextView) findView(R.id.id_notify_tv);
        signTv =(TextView) findView(R.id.id_sign_tv);
        swipeView=(SwipeView) findView(R.id.id_swipe_view);
        overIv=(ImageView) findView(R.id.id_over_iv);
        signCalendarIv =(ImageView) findView(R.id.id_sign_calendar);
        serverCallIv =(ImageView) findView(R.id.id_server_call);
        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("");
        startLoadingAnimation();
    }

    @Override
    protected void initData() {
        // The intent carries the id as an int, with -1 standing for absent, and it is stored as a
        // string that is empty when absent.
        int tempId = getIntent().getIntExtra("intentionOrderId", -1);
        intentionOrderId = tempId == -1 ? "" : "" + tempId;
        isInvite = getIntent().getBooleanExtra("isInvite", false);
        // Fragments and the pager adapter are set up before any network data, so the pager starts
        // with all nine pages in fixed order.
        initFragments();
        FragmentListAdapter adapter=new FragmentListAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        if (TextUtils.isEmpty(intentionOrderId)){
            showEmptyState(R.drawable.ic_no_order,"","",true);
        }else{
            // showContent runs right after the request is sent, before the response arrives; a
            // later status of -1 switches back to the empty state.
            loadLink();
            showContent();
        }
    }

    /**
     * signTv is made visible when isHideSign is true and hidden when it is false. The method then
     * swaps the content layout out for the no-data layout, using the given image and texts.
     */
    private void showEmptyState(int resId,String title,String notify,boolean isHideSign){
        if (isHideSign){
            signTv.setVisibility(View.VISIBLE);
        }else{
            signTv.setVisibility(View.GONE);
        }
        noDataTitleTv.setText(title);
        notifyTv.setText(notify);
        noDataIv.setImageResource(resId);
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }




    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        overIv.setOnClickListener(clickListener);
        signCalendarIv.setOnClickListener(clickListener);
        serverCallIv.setOnClickListener(clickListener);
        selectView.setOnSelectedPositionChangedListener(selectedListener);
        swipeView.setOnStateChangeListener(swipeListener);

    }

    /**
     * Shows a confirm dialog with two listeners: the first only closes the dialogs, and the second
     * closes them and then dials.
     */
    private void callServer(){
        DialogUtil.showConfirmDialog(activity, "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                dialPhone();
            }
        });
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission, which
     * callServerWithPermission checks before this is reached.
     */
    private void dialPhone(){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_CALL);  //android.intent.action.CALL
        Uri uri=Uri.parse("");
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * From API 23 on, CALL_PHONE is checked at runtime, and a missing grant is requested with code
     * 100, which onRequestPermissionsResult matches. Older versions grant it at install, so they
     * go straight to the dialog.
     */
    public void callServerWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        100);
            } else {
                callServer();
            }
        } else {
            callServer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 with a non-empty result is handled. An interrupted request
        // delivers empty results and is ignored.
        if(requestCode==100&&grantResults != null && grantResults.length > 0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callServer();
            }else{
                showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop leaves the swipe view open with overIv visible, which is the state the next
        // return to the screen shows.
        swipeView.open();
        overIv.setVisibility(View.VISIBLE);
    }
}
