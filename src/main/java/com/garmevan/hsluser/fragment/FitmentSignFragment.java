/*
 * Shows a pageable, filterable list of decoration sign orders from the server, opens detail pages
 * from rows, and starts payment for an order. initData builds the adapter and calls loadSigns for
 * page one. Pull-to-refresh goes through refresh and load-more through loadNextPage, and both end
 * in loadSigns, which reads the shared pageNo, isLoadingMore and static statusFilter fields to
 * decide whether new rows replace or extend signList. A pay action from the adapter fetches pay
 * info, shows a popup and hands the chosen pay type to PayManager. EventBus filter events and
 * activity results with request code 100 both reload from page one.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.SignAdapter;
import com.garmevan.hsluser.activity.ChooseHousePhotoActivity;
import com.garmevan.hsluser.activity.FitmentSignDetailActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.FitmentSignListBean;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.eventBean.SignListTypeBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 装修签单列表
 */
public class FitmentSignFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private SignAdapter signAdapter;
    private LogoSmartRefreshLayout refreshLayout;

    /**
     * Backing list handed to the adapter. Click positions index into it, and loadSigns either
     * clears it or appends to it.
     */
    private List<FitmentSignListBean.FitmentSignListMessage.FitmentSign> signList = new ArrayList<>();

    //列表筛选的状态
    public static int statusFilter;

    /**
     * Page currently requested, starting at 1. loadNextPage raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int pageNo = 1;
    /**
     * Page count from the last successful response, 0 until one arrives. loadNextPage compares the
     * raised pageNo against it before sending anything.
     */
    private int totalPage;
    private LinearLayout payParentLayout;
    private boolean loaded = false;
    /**
     * When false, the next successful response replaces signList. When true, the response is
     * appended.
     */
    private boolean isLoadingMore = false;
    /**
     * Order id from the last pay action. openChoosePhotoActivity sends it on after a payment
     * result.
     */
    private int intentionOrderId;

    /**
     * RecyclerView的点击事件
     */
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The position is used directly as an index into signList, so it must match the order
            // the adapter was given.
            FitmentSignListBean.FitmentSignListMessage.FitmentSign fitmentSignMessage = signList.get(position);
            int id = fitmentSignMessage.getId();
            int status = fitmentSignMessage.getStatus();
            String address = fitmentSignMessage.getAddress();
            int area = fitmentSignMessage.getArea();
            int houseType = fitmentSignMessage.getHouseType();
            String avatarImageUrl = fitmentSignMessage.getAvatarImageUrl();
            int inviteStatus = fitmentSignMessage.getInviteStatus();
            int dispatchStatus = fitmentSignMessage.getDispatchStatus();
            int userId = fitmentSignMessage.getUserId();

            //若inviteStatus=1,为邀约签单，跳转到详情
            if(inviteStatus ==1){
                // Invite orders send only the id and an isInvite flag. Every other order sends all
                // the row fields read above.
                openDetailActivity(id,inviteStatus);
            }
            else{
                Intent intent=new Intent(activity,FitmentSignDetailActivity.class);
                intent.putExtra("intentionOrderId",id);
                intent.putExtra("status",status);
                intent.putExtra("address",address);
                // area is sent as a String, while the other numbers are sent as ints, so the
                // receiving page must read each extra with the matching getter.
                intent.putExtra("area",""+area);
                intent.putExtra("avatarImageUrl",avatarImageUrl);
                intent.putExtra("houseType",houseType);
                intent.putExtra("dispatchStatus",dispatchStatus);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        }
    };

    /**
     * 下拉刷新回调
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    /**
     * 加载更多回调
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadNextPage();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fitment_sign;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_sign_listview);
        payParentLayout=(LinearLayout) findViewInRoot(R.id.id_provider);
        ImageView imageView = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        TextView textView = (TextView) findViewInRoot(R.id.id_no_data_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The empty-state image and text are fixed once here and never changed later in this
        // class.
        imageView.setImageResource(R.drawable.ic_no_order);
        textView.setText("暂无订单");
    }

    @Override
    protected void initData() {
        // The adapter receives the same signList instance that loadSigns later fills.
        signAdapter = new SignAdapter(activity, signList);
        signAdapter.setOnSignActionListener(new SignAdapter.OnSignActionListener() {
            @Override
            public void onSignAction(int payStateOrderId, int paymentId, String paymentTitle) {
                // Stored so that a later payment result can pass this order to the photo page.
                intentionOrderId=payStateOrderId;
                //调用支付接口展示支付窗口
                requestPayInfo(payStateOrderId,paymentId,paymentTitle);
            }
        });
        //设置适配器
        recyclerView.setAdapter(signAdapter);

        //请求订单
        loadSigns();
    }

    @Override
    protected void bindListeners() {
        signAdapter.setOnRItemClickListener(itemClickListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * 获取指定订单的支付信息
     * @param payStateOrderId   订单id
     */
    private void requestPayInfo(int payStateOrderId, int paymentId, String paymentTitle) {
        Map<String,Object> params = new HashMap<>();
        params.put("intentionOrderId",payStateOrderId);
        // linkId carries the payment id that the adapter reported for this action.
        params.put("linkId",paymentId);
        HttpHelper.get("https://app.server.example/findPayInfo", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String responseString) {
                LogUtil.logInfo("-=-=获取支付信息-=-=",responseString);
                PayInfoBean payInfoBean = GsonUtil.fromJson(responseString, PayInfoBean.class);
                int code = payInfoBean.getCode();
                String message = payInfoBean.getMessage();
                // Code 0 with data opens the popup. Code 0 without data shows a fixed toast, and
                // any other code shows the server's message.
                if(code == 0){
                    PayInfoBean.PayMessage payMessage = payInfoBean.getData();
                    if(payMessage != null){
                        showPayDialog(payMessage);
                    }else{
                        showToast("暂无支付信息,请稍后再试");
                    }
                }else{
                    showToast(message);
                }
            }
        });
    }

    /**
     * 展示支付弹窗
     */
    private void showPayDialog(PayInfoBean.PayMessage payMessage) {
        // The values are copied into finals so the anonymous pay-type listener can still use them
        // after this method returns.
        final int orderId=payMessage.getIntentionOrderId();
        final String title=payMessage.getTitle();
        final String price=payMessage.getPrice();
        final int linkId=payMessage.getLinkId();
        final String payContent=payMessage.getPayContent();
        PopupManager.showPayPopup(activity,payParentLayout, payMessage, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                PopupManager.dismissAll();
                //调起支付
                PayManager.getInstance().setResultFragment(FitmentSignFragment.this);
                PayManager.getInstance().setPayContent(payContent);
                // price must be a decimal string, because new BigDecimal throws
                // NumberFormatException otherwise.
                PayManager.getInstance().pay(activity,new BigDecimal(price),orderId ,""
                        ,linkId,1,title,payType);
            }
        });
    }

    /**
     * 加载下一页订单
     */
    private void loadNextPage() {
        // Example: with totalPage 3 and pageNo 3, pageNo becomes 4, which is past the last page.
        // No request is sent, and only the layout is finished.
        pageNo++;
        // Stays true after this until refresh resets it, so every later response is
        // appended rather than replacing the list.
        isLoadingMore = true;
        if(pageNo > totalPage){
            refreshLayout.finishRefreshOrLoadMore(1,true,true);
        }else{
            refreshLayout.setNoMoreData(false);
            loadSigns();
        }
    }

    /**
     * 重新请求第一页订单
     */
    private void refresh() {
        // Resetting the flag makes the next response replace the list instead of appending to it.
        isLoadingMore = false;
        pageNo = 1;
        loadSigns();
    }

    /**
     * 请求装修订单列表
     */
    private void loadSigns() {
        Map<String,Object> params = new HashMap<>();
        // Each request carries the static filter, the current page and a fixed page size of 10
        // rows.
        params.put("status",statusFilter);
        params.put("page",pageNo);
        params.put("rows", 10);
        HttpHelper.get("https://app.server.example/intentionOrders/getAll", true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                // The finish call is made with both first-argument values, 0 and 1, because this
                // callback serves both refresh and load-more requests.
                refreshLayout.finishRefreshOrLoadMore(0,false,true);
                refreshLayout.finishRefreshOrLoadMore(1,false,true);
                // Example: a load-more raised pageNo from 2 to 3 and then failed. pageNo drops
                // back to 2, so the next load-more asks for page 3 again.
                if(isLoadingMore){
                    pageNo--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String responseString) {
                LogUtil.logInfo("-=-=获取装修订单-=-=",responseString);
                refreshLayout.finishRefreshOrLoadMore(0,true,true);
                FitmentSignListBean fitmentSignListBean = GsonUtil.fromJson(responseString, FitmentSignListBean.class);
                if(fitmentSignListBean != null){
                    int code = fitmentSignListBean.getCode();
                    String message = fitmentSignListBean.getMessage();
                    if(code == 0){
                        FitmentSignListBean.FitmentSignListMessage listMessage = fitmentSignListBean.getData();
                        if(listMessage != null){
                            totalPage = listMessage.getTotalPage();
                            LogUtil.logInfo("---totalPage--",String.valueOf(totalPage));
                            // Example: with totalPage 3, the last argument is false on pages 1 and
                            // 2 and true on page 3. An empty result with totalPage 0 also gives
                            // true on page 1.
                            if(pageNo >= totalPage){
                                refreshLayout.finishRefreshOrLoadMore(1,true,true);
                            }else{
                                refreshLayout.finishRefreshOrLoadMore(1,true,false);
                            }
                            List<FitmentSignListBean.FitmentSignListMessage.FitmentSign> rows = listMessage.getRows();
                            if(rows != null){
                                // Page one and refreshes replace the rows, and later pages extend
                                // them. A null rows list clears the list, even during a load-more.
                                if(!isLoadingMore){
                                    signList.clear();
                                }
                                signList.addAll(rows);
                            }else{
                                signList.clear();
                            }
                            //加载数据
                            refreshAdapter();
                        }
                    }else{
                        // A nonzero code keeps the current list and only shows the server message.
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 把订单列表交给适配器
     */
    private void refreshAdapter() {
        if(signAdapter != null){
            // setData is the only place in this class where list changes are handed to the
            // adapter, so every load ends here.
            signAdapter.setData(signList);
        }
    }

    /**
     * 确认是否需要效果图，需要则打开选择户型图片页面
     */
    private void showPhotoConfirmDialog() {
        // Only the listener passed here dismisses the dialogs and opens the photo page. Which
        // button it is attached to is decided inside DialogUtil.
        DialogUtil.showWarningDialog(activity, "", "请确认是否需要效果图?", "不需要", "需要", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                openChoosePhotoActivity();
            }
        });
    }

    /**
     * 打开选择户型图片页面
     */
    private void openChoosePhotoActivity(){
        Intent intent =new Intent(activity,ChooseHousePhotoActivity.class);
        // The order id is sent as a String here, unlike the int extra sent to the detail page.
        intent.putExtra("intentionOrderId",""+intentionOrderId);
        startActivity(intent);
    }

    /**
     * 打开签单详情页面
     */
    private void openDetailActivity(int intentionOrderId,int inviteStatus) {
        Intent intent =new Intent(activity,FitmentSignDetailActivity.class);
        intent.putExtra("intentionOrderId",intentionOrderId);
        // From its only caller this is always true, because the caller checks inviteStatus == 1
        // first.
        intent.putExtra("isInvite",inviteStatus==1);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads page one whatever the result code is. A linkId extra of exactly
        // 0 then asks about effect photos. A missing extra defaults to -1, so no dialog appears.
        if(requestCode == 100){
            refresh();
            if(data!=null){
                boolean isPaySuccess = data.getBooleanExtra("isPaySuccess", false);
                if(data.getIntExtra("linkId",-1)==0){
                    //打开上传图片资料
                    showPhotoConfirmDialog();
                }

            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception. Events are received only between onStart and onStop.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the Android main thread, where refresh can touch the refresh
     * layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignListTypeBean signListTypeBean){
        // A null event leaves both the filter and the list unchanged.
        if(signListTypeBean != null){
            // Stores the filter and reloads the first page with it, so the chosen tab shows its rows.
            FitmentSignFragment.statusFilter = signListTypeBean.getType();
            refresh();
        }
    }
}
