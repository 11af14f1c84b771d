/*
 * Shows one signed order's design work flow: the assigned worker's header, a list of process steps
 * with prices, and actions to confirm steps, pay, view step images and chat. A TypeBean event or a
 * pull refresh calls loadProcess, which stores the order in signMessage and then chains
 * loadEffectIds; that call refills priceList and then calls refreshUi, which copies order fields
 * into this fragment and redraws the adapter. checkNeedCreateGroup runs alongside and may create a
 * Hyphenate chat group on a background thread, then register it with the server. Step buttons in
 * DesignerFitmentAdapter call back here to confirm a step, fetch pay info and open the payment
 * popup, or open image screens.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.DesignerFitmentAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.ChooseHousePhotoActivity;
import com.garmevan.hsluser.activity.ShowEffectActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.RequestPriceBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WorkerFlowDetailBean;
import com.garmevan.hsluser.eventBean.TypeBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.CountdownDialog;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.MySmartRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已签单设计师界面
 */
public class FitmentSignDesignerFragment extends BaseFragment {
    /**
     * Empty means not set; every loader then falls back to the id saved under
     * "current_intentionorder_id". It is cleared in onStop() unless the screen came from a list.
     */
    private String intentionOrderId;
    /**
     * Set from the fragment arguments in onMessageEvent; when true, onStop keeps intentionOrderId,
     * and a TypeBean event that arrives with no arguments is ignored.
     */
    private boolean fromList = false;

    /**
     * Reused for every gallery opening: showZoomImages clears it and refills it, then passes it to
     * ZoomImageActivity.
     */
    private List<Map<String, String>> imageMaps = new ArrayList<>();
    // 创建的群组需要拉进去的人
    private String[] groupMembers = new String[]{};

    /**
     * Read from the fragment arguments; when true, refreshUi hides the chat entry, and the value
     * is also passed to the adapter.
     */
    private boolean isInvite;
    private String address;
    private String phone;
    private String userName;
    private String avatarUrl;
    /**
     * projectProcessId and careerId come from the first worker entry in refreshUi and are sent
     * with each confirmProcess request.
     */
    private int projectProcessId;
    private int careerId;
    /**
     * Comes from the last TypeBean event and defaults to 0. It forms the last path segment of the
     * loadProcess request, and onFinishClick passes it to loadPayInfo.
     */
    private int linkId;
    private String payTitle;
    private int orderStatus;
    private int decorationStyleId;
    private String ownerAvatarUrl;
    /**
     * Step position from the last onConfirmClick; onActivityResult does not offer effect images
     * when it is 1.
     */
    private int clickedPosition;

    /**
     * Both lists are handed to the adapter constructor in initData and are only ever refilled in
     * place with clear/addAll, never reassigned.
     */
    private List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> bigTitles = new ArrayList<>();
    private List<RequestPriceBean.PriceBean> priceList = new ArrayList<>();

    private View headerView;
    private ImageView headerImage;
    private TextView nameText;

    private LinearLayout chatLayout;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    private MySmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DesignerFitmentAdapter adapter;

    /**
     * Stays -1 until the first pull refresh sets it to 0; it is passed to every
     * finishRefreshOrLoadMore call and is not reset anywhere in this class.
     */
    private int refreshIndex = -1;

    /**
     * Latest order detail from loadProcess; when it is null, refreshUi shows the empty view in
     * place of the list.
     */
    private WorkerFlowDetailBean.SignMessage signMessage;


    /**
     * 发起支付
     */
    private void startPay(PayInfoBean.PayMessage message) {
        // All payment values come from the server's PayMessage, so nothing about the amount is
        // computed on the client.
        final int orderId = message.getIntentionOrderId();
        final String title = message.getTitle();
        final String price = message.getPrice();
        final int payLinkId = message.getLinkId();
        final String payContent = message.getPayContent();

        final String orderUrl = "https://api.decor.example/pay;jsessionid=" + PreferenceUtil.getString(
                "session_id") + "?orderAmount=" + price + "&ext1=" + 1 +
                "&ext2=" + orderId;

        // The popup is anchored on the header avatar view. Once a pay type is chosen, the fragment
        // registers itself as the result receiver, then the payment starts.
        PopupManager.showPayPopup(activity, headerImage, message, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                PopupManager.dismissAll();
                PayManager.getInstance().setResultFragment(FitmentSignDesignerFragment.this);
                PayManager.getInstance().setPayContent(payContent);
                // new BigDecimal(price) throws if price is null or not a plain decimal string; a
                // value such as "1999.00" keeps its two-digit scale.
                PayManager.getInstance().pay(activity, new BigDecimal(price), orderId, "", payLinkId, 1, title,
                        payType);
            }
        });
    }

    /**
     * 创建群聊天
     */
    private void createChatGroup(String groupId, String groupName) {
        // Falls back to the saved order id, because onStop may have cleared the field.
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("type", 0);
        // Records the new group against the order on the server; success only logs the response,
        // and its code is not checked.
        HttpHelper.postForm("https://api.decor.example/userChat/addUserChatGroup",
                true, params, new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=-=创建群聊=-==-", response);
                    }
                });
    }

    /**
     * 查看大图片
     */
    private void showZoomImages(String title,
                                List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean
                                        .ProjectProcessWorkBigTitlesBean
                                        .ProjectProcessWorkTitlesBean
                                        .ProjectProcessImageResBean> imageList,
                                String description) {
        // 大图显示相册图片
        imageMaps.clear();
        // When the list is null, the gallery is left empty and no screen opens.
        if (imageList == null) return;

        // Each image gets the same title and description, so three images give three maps that
        // differ only in "net".
        for (int i = 0; i < imageList.size(); i++) {
            String link = imageList.get(i).getImageUrl();
            Map<String, String> imageMap = new HashMap<>();
            imageMap.put("net", link);
            imageMap.put("description", description);
            imageMap.put("title", title);
            imageMaps.add(imageMap);
        }
        Intent intent = new Intent(activity, ZoomImageActivity.class);
        // The cast works because ArrayList and HashMap both implement Serializable.
        intent.putExtra("NETLIST", (Serializable) imageMaps);
        startActivity(intent);
    }

    /**
     * 询问是否需要效果图
     */
    private void askForEffectImages() {
        // The single listener passed to the dialog closes dialogs and opens the house photo
        // chooser; no other action is wired here.
        DialogUtil.showWarningDialog(activity, "", "请确认是否需要效果图?", "不需要", "需要"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        openChooseHousePhoto();
                    }
                });
    }

    /**
     * 打开选择房屋照片页面
     */
    private void openChooseHousePhoto() {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        Intent intent = new Intent(activity, ChooseHousePhotoActivity.class);
        // The style id is sent as a string, so 5 becomes "5". It stays 0 until refreshUi has run.
        intent.putExtra("style", decorationStyleId + "");
        intent.putExtra("intentionOrderId", intentionOrderId);
        startActivity(intent);
    }

    /**
     * 把工人加进群组并打开聊天界面
     */
    private void openChat() {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        // The group lookup is asynchronous, so the chat screen opens without waiting for the
        // worker to be added to the group.
        loadGroupId(intentionOrderId);
        Intent intent = new Intent(activity, ChatActivity.class);
        // The peer id uses the same "worker" + phone form that addWorkerToGroup adds to the group.
        // The chat entry is visible only when refreshUi saw a non-empty phone.
        intent.putExtra("name", "worker" + phone);
        intent.putExtra("title", userName);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }


    /**
     * 显示空数据
     */
    private void showEmptyView() {
        // Used when no order id is known or signMessage is null; showContentView reverses it.
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 显示内容
     */
    private void showContentView() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取效果图多个id
     */
    private void loadEffectIds() {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);
        // This is the second request after loadProcess; refreshUi runs only when it succeeds, so a
        // failure here leaves the old screen in place.
        HttpHelper.get("https://api.decor.example/projectProcess/findEffectIds"
                , true, params, new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=-=获取询价结果表--=", response);
                        RequestPriceBean requestPriceBean = GsonUtil.fromJson(response, RequestPriceBean.class);
                        List<RequestPriceBean.PriceBean> data = requestPriceBean.getData();
                        // Clearing before adding means a null data list leaves no stale prices in
                        // the adapter.
                        priceList.clear();
                        if (data != null) {
                            priceList.addAll(data);
                        }
                        refreshUi();
                    }
                });
    }


    /**
     * 查询是否需要创建群组
     */
    private void checkNeedCreateGroup() {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        // The order id goes in the path, not in the query parameters.
        HttpHelper.get("https://api.decor.example/userChat/isNeedCreateGroup/" + intentionOrderId
                , false, new HashMap<>(), new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }


                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=-=是否需要创建群组-=-=", response);
                        SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                        int code = simpleBean.getCode();
                        String message = simpleBean.getMessage();
                        // The data is cast to Boolean, and null counts as "no group needed".
                        Boolean needCreateGroup = (Boolean) simpleBean.getData();
                        if (code == 0) {
                            if (needCreateGroup != null && needCreateGroup) {
                                // The order address is passed as the first createGroup argument.
                                createGroup(address);
                            }
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * 根据订单详情刷新界面
     */
    private void refreshUi() {
        // Everything below relies on signMessage, so a missing order stops here after switching to
        // the empty view.
        if (signMessage == null) {
            showEmptyView();
            return;
        } else {
            showContentView();
        }

        String linkName = signMessage.getLinkName();
        //订单状态
        orderStatus = signMessage.getStatus();
        //支付标题
        payTitle = signMessage.getPayTitle();
        //风格id
        decorationStyleId = signMessage.getDecorationStyleId();
        //户主的头像
        ownerAvatarUrl = signMessage.getOwnerAvatarImageUrl();
        //地址
        address = signMessage.getAddress();

        List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean> projectProcessWorkRes =
                signMessage.getProjectProcessWorkRes();
        nameText.setText(linkName);
        // Only the first worker entry is used; with no entries, the header, chat state and
        // bigTitles keep their previous values.
        if (projectProcessWorkRes != null && !projectProcessWorkRes.isEmpty()) {
            WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean projectProcessWorkResBean =
                    projectProcessWorkRes.get(0);
            projectProcessId = projectProcessWorkResBean.getProjectProcessId();
            careerId = projectProcessWorkResBean.getCareerId();
            userName = projectProcessWorkResBean.getUsername();
            avatarUrl = projectProcessWorkResBean.getAvatarImageUrl();
            phone = projectProcessWorkResBean.getPhone();

            List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean>
                    lbigTitles = projectProcessWorkResBean.getProjectProcessWorkBigTitles();
            bigTitles.clear();
            if (lbigTitles != null) {
                bigTitles.addAll(lbigTitles);
            }

            // With an empty avatar URL, the previously loaded image stays in the header.
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideUtil.display(this, avatarUrl, headerImage);
            }
            // The chat entry needs a phone to build the peer id, and it is always hidden for
            // invited users.
            if (TextUtils.isEmpty(phone) || isInvite) {
                chatLayout.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.VISIBLE);
            }
        }

        // The adapter is null until initData has run, so an early response updates the fields
        // only.
        if (adapter != null) {
            adapter.setStatus(orderStatus, isInvite, payTitle, linkId);
            adapter.refreshNormal();
        }
    }

    /**
     * 获取支付信息
     */
    private void loadPayInfo(final int linkId) {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);
        params.put("linkId", linkId);
        HttpHelper.get("https://api.decor.example/findPayInfo"
                , true, params, new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("=-=-获取支付信息=-=", response);
                        PayInfoBean payInfoBean = GsonUtil.fromJson(response, PayInfoBean.class);
                        int code = payInfoBean.getCode();
                        String message = payInfoBean.getMessage();
                        // The payment popup opens only when the code is 0 and data is present;
                        // otherwise a toast explains why.
                        if (code == 0) {
                            PayInfoBean.PayMessage data = payInfoBean.getData();
                            if (data != null) {
                                startPay(data);
                            } else {
                                showToast("暂无支付信息,请稍后再试");
                            }
                        } else {
                            showToast(message);
                        }
                    }
                });
    }


    /**
     * 获取群组Id
     */
    private void loadGroupId(final String intentionOrderId) {
        // The parameter shadows the field; openChat passes the value after its preference
        // fallback.
        HttpHelper.get("https://api.decor.example/userChat/findGroupId/" + intentionOrderId,
                true, new HashMap<>(), new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=--获取群组id=-=-", response);
                        SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                        int code = simpleBean.getCode();
                        String message = simpleBean.getMessage();
                        // On code 0, the data is treated as the group id string and handed
                        // straight to addWorkerToGroup.
                        String groupId = (String) simpleBean.getData();
                        if (code == 0) {
                            addWorkerToGroup(groupId);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * 将工人的号码添加到群组里面
     */
    private void addWorkerToGroup(final String groupId) {
        // The SDK call blocks and throws HyphenateException, so it runs on a new thread rather
        // than the caller's.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", EMClient.getInstance().getCurrentUser() + "======" +
                            groupId + "======worker" + phone);
                    // phone is read when the thread runs, so it uses whatever refreshUi last
                    // stored. Errors are only printed and nothing is shown to the user.
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId,
                            new String[]{"worker" + phone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 确认步骤
     */
    private void confirmProcess(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("projectProcessId", projectProcessId);
        Integer operationType;
        // -1 is the sentinel for ending the whole process. For example, confirmProcess(12) sends
        // bigTitleId=12 with operationType 1, while confirmProcess(-1) sends operationType 3 and
        // no bigTitleId.
        if (id != -1) {
            params.put("bigTitleId", id);
            operationType = 1;
        } else {
            operationType = 3;
        }

        params.put("operationType", operationType);
        params.put("careerId", careerId);
        HttpHelper.postForm("https://api.decor.example/projectProcess/confirmProjectProcess"
                , true, params, new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("-=-=确认步骤-=-=", response);
                        SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                        int code = simpleBean.getCode();
                        String message = simpleBean.getMessage();
                        if (code == 0) {
                            showToast("确认成功!");
                            // A successful confirmation reloads the order so that the step states
                            // update.
                            loadProcess();
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    /**
     * 创建群组，设置群名称、描述、成员和最大人数等参数。
     */
    private void createGroup(final String starter) {

        // Group creation blocks and throws HyphenateException, so it runs on its own thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.logInfo("-=-=-=-=", "===创建群组==");
                EMGroupOptions option = new EMGroupOptions();
                // The group allows up to 200 members and uses the public style that anyone may
                // join.
                option.maxUsers = 200;
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                try {
                    final EMGroup emGroup = EMClient.getInstance().groupManager().createGroup(starter,
                            "装修群", groupMembers, "让装修随心所欲", option);
                    // A non-null group is registered with the server from this background thread;
                    // a null result posts a failure toast to the UI thread.
                    if (emGroup != null) {
                        //创建成功，返回emGroup对象
                        final String groupId = emGroup.getGroupId();
                        final String groupName = emGroup.getGroupName();
                        createChatGroup(groupId, groupName);
                    } else {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("创建群组失败，请稍后重试!");
                            }
                        });
                    }
                } catch (HyphenateException e) {
                    // Exceptions are only printed; no toast is shown for them.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 返回后刷新订单详情
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the return path used here; the order is reloaded whatever the result
        // code.
        if (requestCode == 100) {
            loadProcess();
            if (data != null) {
                data.getBooleanExtra("isPaySuccess", false);
                int linkId = data.getIntExtra("linkId", -1);
                // The local linkId shadows the field. A returned linkId of 0 with clickedPosition
                // 2 prompts for effect images; a position of 1, or a missing extra (which gives
                // -1), does not.
                if (linkId == 0 && clickedPosition != 1) {
                    askForEffectImages();
                }
            }
        }
    }

    public void showEffectImage(List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean
            .ProjectProcessWorkBigTitlesBean
            .ProjectProcessWorkTitlesBean
            .ProjectProcessImageResBean> imageUrl) {
        // Only the first image is opened; a null or empty list does nothing.
        if (imageUrl != null && imageUrl.size() != 0) {
            String url = imageUrl.get(0).getImageUrl();
            Intent intent = new Intent(activity, ShowEffectActivity.class);
            intent.putExtra("link", url);
            startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        // The check matters because EventBus throws when the same subscriber registers twice;
        // onDestroy pairs with this by unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The header is inflated with no parent and later set as the adapter header, so its views
        // are looked up in headerView and the rest in the fragment root.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_fee, null, false);
        headerImage = (ImageView) headerView.findViewById(R.id.id_worker_header);
        nameText = (TextView) headerView.findViewById(R.id.id_worker_name);
        chatLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_chat);
        refreshLayout = (MySmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_designer_recyclerview);

        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        ViewUtils.setBold(nameText);

        emptyLayout=(LinearLayout) findViewInRoot(R.id.id_no_data_layout);
        noDataImage=(ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText=(TextView) findViewInRoot(R.id.id_no_data_tv);
        // Sets the empty view to the "no order" picture and text.
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Attaching the header here makes the worker avatar, name and chat entry scroll as the
        // first row of the list.
        adapter = new DesignerFitmentAdapter(activity, bigTitles, priceList);
        adapter.setHeaderView(headerView);
        adapter.setStepListener(new DesignerFitmentAdapter.FitmentStepListener() {
            @Override
            public void onFinishClick() {
                // orderStatus 2 ends the process directly through confirmProcess(-1); any other
                // status first fetches pay info for the current linkId.
                DialogUtil.showWarningDialog(activity, "", "确认结束此工序?", "取消", "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissAll();
                                if (orderStatus == 2) {
                                    confirmProcess(-1);
                                } else {
                                    loadPayInfo(linkId);
                                }
                            }
                        });
            }

            @Override
            public void onConfirmClick(int position, int billType, final int id) {
                // The position is saved so that onActivityResult can decide whether to offer
                // effect images after payment.
                clickedPosition = position;
                // billType 1 means the step needs payment, fetched with linkId 0; other types
                // confirm the step id after a countdown dialog.
                if (billType == 1) {
                    loadPayInfo(0);
                } else {
                    CountdownDialog.showDialog(activity, "", "是否确认结束此步骤,"
                            , " 直接进入下一步骤？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CountdownDialog.dismissDialog();
                                    confirmProcess(id);
                                }
                            });
                }
            }

            @Override
            public void onStepImageClick(String title,
                                         List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean
                                                 .ProjectProcessWorkBigTitlesBean
                                                 .ProjectProcessWorkTitlesBean
                                                 .ProjectProcessImageResBean> imageList, String description,
                                         int imageType) {
                // imageType 0 opens the step gallery, 1 opens the first effect image, and other
                // values are ignored.
                if (imageType == 0) {
                    showZoomImages(title, imageList, description);
                } else if (imageType == 1) {
                    showEffectImage(imageList);
                }
            }

            @Override
            public void onExpandClick() {
                openChooseHousePhoto();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        chatLayout.setOnClickListener(chatClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the chat layout is registered with this listener, so its id is the only case
            // handled.
            switch (v.getId()) {
                case R.id.id_layout_chat:
                    openChat();
                    break;
            }
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Switches the index from -1 to 0 before reloading; that index is then passed when
            // finishing the refresh.
            refreshIndex = 0;
            loadProcess();
        }
    };


    /**
     * 加载订单详情
     */
    public void loadProcess() {
        // If neither the field nor the preference has an id, the empty view is shown and no
        // request is sent.
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(intentionOrderId)) {
                showEmptyView();
                return;
            }
        }
        // The path is the order id followed by linkId; for example, order 345 with linkId 80 ends
        // in "projectProcess/345/80".
        HttpHelper.get("https://api.decor.example/projectProcess/" + intentionOrderId + "/" + linkId,
                true, new HashMap<>(), new JsonCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                        refreshLayout.finishRefreshOrLoadMore(refreshIndex, false, false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The refresh indicator is finished before parsing, so a bad body cannot
                        // leave it spinning.
                        refreshLayout.finishRefreshOrLoadMore(refreshIndex, true, false);
                        LogUtil.logLong(response,100);
                        LogUtil.logInfo("-=-=获取订单详情=--=-", response);
                        // The raw response is also stored in preferences under the key "1".
                        PreferenceUtil.putString("1",response);
                        WorkerFlowDetailBean workerFlowDetailBean = GsonUtil.fromJson(response,
                                WorkerFlowDetailBean.class);
                        if (workerFlowDetailBean != null) {
                            int code = workerFlowDetailBean.getCode();
                            String message = workerFlowDetailBean.getMessage();
                            if (code == 0) {
                                // signMessage is replaced only on code 0; null data leads to the
                                // empty view once loadEffectIds calls refreshUi.
                                signMessage = workerFlowDetailBean.getData();
                                if (signMessage != null) {
                                    address = signMessage.getAddress();
                                }
                                loadEffectIds();
                            } else {
                                showToast(message);
                            }
                        }
                        // Runs for every response, even with a non-zero code, and does not wait
                        // for loadEffectIds; address is taken from the loaded order above.
                        checkNeedCreateGroup();
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fitment_sign_designer;
    }


    @Override
    public void onStop() {
        super.onStop();
        // A screen opened from a list keeps its order id across stops.
        if (!fromList) {
            intentionOrderId = "";
        }
    }

    /**
     * Delivered on the main thread because it may start loadProcess, which touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeBean eventBean) {
        if (eventBean != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing key gives 0, which becomes "0"; that is not empty, so the preference
                // fallback is not used.
                int value = bundle.getInt("intentionOrderId");
                fromList = bundle.getBoolean("isFromList");
                intentionOrderId = value + "";
                isInvite = bundle.getBoolean("isInvite");
                linkId = eventBean.getLinkId();
                // Only linkId 80 or 81 reloads the order; any other value is just stored for later
                // requests.
                if (linkId == 80 || linkId == 81) {
                    loadProcess();
                }
            }
            // Without arguments, the event's linkId alone decides the reload.
            else if (!fromList) {
                // This branch reloads using the id already held or the saved preference.
                linkId = eventBean.getLinkId();
                if (linkId == 80 || linkId == 81) {
                    loadProcess();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews so the destroyed fragment gets no further
        // events.
        EventBus.getDefault().unregister(this);
    }
}
