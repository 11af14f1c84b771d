/*
 * Shows the step-by-step work flow of one worker trade for an order, with a header for chatting
 * with the worker, and lets the user confirm steps, finish the trade or pay for it. An EventBus
 * TypeBean or a call to setLinkType stores the link id and triggers loadWorkerFlow. Its response
 * passes through bindFlowData, which fills the shared bigTitles list, the worker header fields and
 * the adapter's action button. Adapter callbacks then use the worker and process fields taken from
 * that response: confirmStep posts a confirmation and reloads, loadPayInfo leads to the pay popup,
 * and the chat header first asks for a group id and adds the worker to it. The order id comes from
 * the fragment arguments or, when empty, from the stored current_intentionorder_id preference.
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
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WorkerFlowAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.WorkerMaterialActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WorkerFlowDetailBean;
import com.garmevan.hsluser.eventBean.TypeBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.CountdownDialog;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.MySmartRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FitmentWorkerFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private View headerView;
    private LinearLayout chatLayout;
    private ImageView headerAvatar;
    private TextView headerName;
    private MySmartRefreshLayout refreshLayout;

    /**
     * Backing list for workerAdapter. The same object is handed to the adapter when it is built,
     * and afterwards it is only cleared and refilled in setBigTitles, never reassigned.
     */
    private List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> bigTitles = new ArrayList<>();

    private WorkerFlowAdapter workerAdapter;

    /**
     * Order id as a string. When it is empty, openChat, loadPayInfo and loadWorkerFlow fall back
     * to the stored current_intentionorder_id preference.
     */
    private String orderId;
    private String ownerAvatarUrl;
    /**
     * Flow status from the last response. The value -1 shows the empty view, and 2 makes the
     * finish button confirm the trade instead of fetching payment info.
     */
    private int status;
    private String payTitle;
    /**
     * Link id sent with every flow and pay-info request; it is set only by setLinkType.
     */
    private int linkId;

    /**
     * Worker and process details copied from the first work entry of the last response. They are
     * not cleared when a later response has no entries, so earlier values stay.
     */
    private Integer workerId;
    private String oppositeAvatarUrl;
    private String workerPhone;
    private String workerName;
    private int projectProcessId;
    private int careerId;

    /**
     * True only when the arguments carried isFromList; otherwise onStop() clears orderId again.
     */
    private boolean fromList = false;
    /**
     * Read from the arguments in onMessageEvent. It hides the chat header, and it is passed to the
     * adapter as read-only when the adapter is built.
     */
    private boolean isInvite;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment_worker;
    }

    @Override
    protected void initViews() {
        // Inflated without a parent because the adapter hosts it as the list header. It stays
        // hidden until showContentView runs.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_fee, null, false);
        headerView.setVisibility(View.GONE);
        headerAvatar = (ImageView) headerView.findViewById(R.id.id_worker_header);
        headerName = (TextView) headerView.findViewById(R.id.id_worker_name);
        chatLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_chat);

        refreshLayout = (MySmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_worker_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only pull-to-refresh is used, since the whole flow arrives in one response.
        refreshLayout.setEnableLoadMore(false);

        ViewUtils.setBold(new TextView[]{headerName});
        //---set empty view----//
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_no_data_layout);
        emptyImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        emptyText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        emptyImage.setImageResource(R.drawable.ic_no_order);
        emptyText.setText("暂无订单");

    }

    @Override
    protected void initData() {
        // Builds the adapter once the views exist. refreshList builds it again later if it is
        // still null.
        initWorkerAdapter();
    }

    @Override
    protected void bindListeners() {
        chatLayout.setOnClickListener(chatClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Stores the link id and sets the header title for the ids 83 to 86; any other id keeps the
     * previous title. It then reloads the flow for that link.
     */
    public void setLinkType(int linkType) {
        linkId = linkType;
        if (linkType == 83) {
            headerName.setText("水电工程");
        } else if (linkType == 84) {
            headerName.setText("泥瓦工程");
        } else if (linkType == 85) {
            headerName.setText("木工工程");
        } else if (linkType == 86) {
            headerName.setText("油漆工程");
        }
        loadWorkerFlow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!fromList) {
            orderId = "";
        }

        // Pairs with the registration in onStart, so events arrive only while the fragment is
        // started.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Each event rereads the fragment arguments (order id, fromList and isInvite). It then applies
     * the event's link id only if it is one of 83 to 86, and applying it also reloads the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeBean event) {
        if (event != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so orderId becomes "0" rather than
                // empty and the preference fallback is skipped.
                int intentOrderId = bundle.getInt("intentionOrderId");
                fromList = bundle.getBoolean("isFromList");

                orderId = "" + intentOrderId;
                isInvite = bundle.getBoolean("isInvite");
                int typeId = event.getLinkId();

                if (typeId == 83 || typeId == 84 || typeId == 85 || typeId == 86) {
                    setLinkType(typeId);
                }
            }
            // Also reached when there are no arguments; in that case fromList keeps its previous
            // value.
            if (!fromList) {
                int typeId = event.getLinkId();
                if (typeId == 83 || typeId == 84 || typeId == 85 || typeId == 86) {
                    setLinkType(typeId);
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads the whole flow, and loadWorkerFlow's callbacks end the refresh
     * animation.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout layout) {
            loadWorkerFlow();
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.id_layout_chat) {
                openChat();
            }
        }
    };

    /**
     * Only request code 100 triggers a reload; the result code and data are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            loadWorkerFlow();
        }
    }

    /******************************************************* function *****************************************************/
    private void openChat() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        // The group lookup runs asynchronously while the chat screen starts at once. The peer name
        // is the worker's phone prefixed with "worker", the same id that addWorkerToGroup adds to
        // the group.
        requestGroupId(orderId);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("name", "worker" + workerPhone);
        intent.putExtra("title", workerName);
        intent.putExtra("oppsiteImageUrl", oppositeAvatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startIntent(intent);
    }

    /**
     * Applies a flow response. Status and pay title drive the empty/content switch and the
     * adapter's action button. The first work entry fills the worker fields and the step list. A
     * null result shows the empty view and leaves all other state as it was.
     */
    private void bindFlowData(WorkerFlowDetailBean.SignMessage result) {
        if (result != null) {
            ownerAvatarUrl = result.getOwnerAvatarImageUrl();
            status = result.getStatus();
            payTitle = result.getPayTitle();
            // A status of -1 means there is nothing to show, even when work entries follow; they
            // are still bound below.
            if (status == -1) {
                showEmptyView();
            } else {
                showContentView();
            }
            if (workerAdapter != null) {
                workerAdapter.setActionButton(status, payTitle);
            }
            List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean> projectProcessWorkRes = result.getProjectProcessWorkRes();
            if (projectProcessWorkRes != null && projectProcessWorkRes.size() > 0) {
                // Only the first work entry is read, and any further entries are ignored.
                WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean bean = projectProcessWorkRes.get(0);
                projectProcessId = bean.getProjectProcessId();
                workerId = bean.getId();
                oppositeAvatarUrl = bean.getAvatarImageUrl();
                workerPhone = bean.getPhone();
                workerName = bean.getUsername();
                careerId = bean.getCareerId();
                setBigTitles(bean.getProjectProcessWorkBigTitles());

            }
            //没有工人不进群聊天
            if (TextUtils.isEmpty(workerPhone) || isInvite) {
                chatLayout.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.VISIBLE);
            }
            // The avatar loads only when a URL is present, so an earlier avatar stays if the new
            // one is empty.
            if (!TextUtils.isEmpty(oppositeAvatarUrl)) {
                GlideUtil.display(activity, oppositeAvatarUrl, headerAvatar);
            }

        } else {
            showEmptyView();
        }
    }

    /**
     * Clears and refills the shared list in place, and a null list leaves it empty. For example,
     * three big titles followed by a null list give zero rows after refreshList.
     */
    private void setBigTitles(List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean> projectProcessWorkBigTitles) {
        bigTitles.clear();
        if (projectProcessWorkBigTitles != null) {
            bigTitles.addAll(projectProcessWorkBigTitles);
        }
        refreshList();
    }

    /**
     * Needs headerView and recyclerView from initViews. Read-only mode is fixed from isInvite at
     * this moment, and later changes to isInvite do not reach an existing adapter.
     */
    private void initWorkerAdapter() {
        workerAdapter = new WorkerFlowAdapter(activity, bigTitles);
        workerAdapter.setHeaderView(headerView);
        workerAdapter.setReadOnly(isInvite);
        workerAdapter.setListener(new WorkerFlowAdapter.WorkerFlowListener() {
            @Override
            public void onFinishClick() {
                // Status 2 confirms the end of the whole trade through confirmStep(-1). Any other
                // status fetches payment info first.
                if (status == 2) {
                    confirmStep(-1);
                } else {
                    loadPayInfo();
                }
            }

            @Override
            public void onCompleteClick(int bigTitleId) {
                confirmStep(bigTitleId);
            }

            @Override
            public void onMaterialClick(int position, int imagePosition) {
                // position indexes bigTitles and imagePosition indexes that big title's small
                // titles. All images of the chosen small title open in the zoom screen, starting
                // at the first.
                WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean projectProcessWorkBigTitlesBean = bigTitles.get(position);
                List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean> projectProcessWorkTitles = projectProcessWorkBigTitlesBean.getProjectProcessWorkTitles();
                WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean projectProcessWorkTitlesBean = projectProcessWorkTitles.get(imagePosition);
                String title = projectProcessWorkTitlesBean.getTitle();
                String remark = projectProcessWorkTitlesBean.getRemark();
                List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> projectProcessImageRes = projectProcessWorkTitlesBean.getProjectProcessImageRes();
                List<Map<String, String>> netList = buildImageList(projectProcessImageRes, title, remark);
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                intent.putExtra("NETLIST", (Serializable) netList);
                intent.putExtra("POSITION", 0);
                intent.putExtra("COME", "designer");
                startIntent(intent);
            }

            @Override
            public void onAddClick(int position, int smallTitleId) {
                // The adapter's position and smallTitleId go out as the projectProcessWorkId and
                // sort extras, together with careerId from the last response.
                Intent intent = new Intent(activity, WorkerMaterialActivity.class);
                intent.putExtra("projectProcessWorkId", position);
                intent.putExtra("sort", smallTitleId);
                intent.putExtra("careerId", careerId);
                startIntent(intent);
            }
        });
        recyclerView.setAdapter(workerAdapter);
    }

    /**
     * Fetches payment details for the current order and link. Code 0 with data opens the pay
     * popup; otherwise the server message or a no-data toast is shown.
     */
    private void loadPayInfo() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("intentionOrderId", orderId);
        param.put("linkId", linkId);
        HttpHelper.get("https://app.renovation.example/findPayInfo", true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("=-=-获取支付信息=-=", s);
                PayInfoBean payInfoBean = GsonUtil.fromJson(s, PayInfoBean.class);
                int code = payInfoBean.getCode();
                String message = payInfoBean.getMessage();
                if (code == 0) {
                    final PayInfoBean.PayMessage result = payInfoBean.getData();
                    if (result != null) {
                        showPayDialog(result);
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
     * Loads the flow for orderId and linkId. With no order id here or in preferences, it shows the
     * empty view and returns without a request. On success the refresh ends before parsing; a null
     * parse does nothing, code 0 binds the data, and other codes show the server message.
     */
    private void loadWorkerFlow() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(orderId)) {
                showEmptyView();
                return;
            }
        }

        Map<String, Object> param = new HashMap<String, Object>();
        // Both ids travel in the path and the param map is empty. For example, order 57 and link
        // 84 make the path end in /57/84.
        HttpHelper.get("https://app.renovation.example/projectProcess/" + orderId + "/" + linkId, true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logLong(s, 100);
                LogUtil.logInfo("-=-=获取其他工人流程-=-=-", s);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                WorkerFlowDetailBean workerFlowDetailBean = GsonUtil.fromJson(s, WorkerFlowDetailBean.class);
                if (workerFlowDetailBean != null) {
                    int code = workerFlowDetailBean.getCode();
                    String msg = workerFlowDetailBean.getMessage();
                    if (code == 0) {
                        WorkerFlowDetailBean.SignMessage result = workerFlowDetailBean.getData();
                        bindFlowData(result);
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Swaps the list for the empty layout. The header follows the list's visibility, so it is
     * never shown over the empty state.
     */
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        headerView.setVisibility(View.GONE);
    }

    private void showContentView() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter if initData has not done so yet, then asks it to redraw from bigTitles.
     */
    private void refreshList() {
        if (workerAdapter == null) {
            initWorkerAdapter();
        }
        workerAdapter.refreshNormal();
    }

    /**
     * Looks up the chat group for the order. Code 0 passes the data, which must be a String or the
     * cast throws, to addWorkerToGroup; other codes show the server message.
     */
    private void requestGroupId(String orderId) {
        Map<String, Object> param = new HashMap<>();
        HttpHelper.get("https://app.renovation.example/userChat/findGroupId/" + orderId, true, param, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=--获取群组id=-=-", s);
                SimpleBean bean = GsonUtil.fromJson(s, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                String groupId = (String) bean.getData();
                if (code == 0) {
                    addWorkerToGroup(groupId);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * The Hyphenate group call runs on a new thread away from the main thread, and a
     * HyphenateException is only printed. workerPhone is read when the thread runs, not when it is
     * started.
     */
    private void addWorkerToGroup(final String groupId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", groupId + "======");
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{"worker" + workerPhone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * An id of -1 ends the whole trade through a warning dialog and posts operationType 3 without
     * a bigTitleId. Any other id ends that one step through a countdown dialog and posts
     * operationType 1 with the id. Both branches send projectProcessId and careerId from the last
     * response and reload the flow on code 0.
     */
    private void confirmStep(final int bigTitleId) {
        String mess = "";
        if (bigTitleId == -1) {
            mess = "确认结束此工序?";
        } else {
            mess = "是否确认结束此步骤, 直接进入下一步骤？";
        }
        if (bigTitleId != -1) {
            CountdownDialog.showDialog(activity, "", "是否确认结束此步骤,", "直接进入下一步骤？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is posted, and the flow reloads only
                    // after the server returns code 0.
                    CountdownDialog.dismissDialog();
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("projectProcessId", projectProcessId);
                    param.put("bigTitleId", bigTitleId);
                    param.put("operationType", 1);
                    param.put("careerId", careerId);
                    HttpHelper.postForm("https://app.renovation.example/projectProcess/confirmProjectProcess", true, param, new JsonCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            showToast("网络异常，请稍后重试!");
                        }

                        @Override
                        public void onSuccess(String s) {
                            LogUtil.logInfo("-=-=确认步骤-=-=", s);
                            SimpleBean result = GsonUtil.fromJson(s, SimpleBean.class);
                            int code = result.getCode();
                            String message = result.getMessage();
                            if (code == 0) {
                                showToast("确认成功!");
                                loadWorkerFlow();
                            } else {
                                showToast(message);
                            }
                        }
                    });
                }
            });
        } else {
            DialogUtil.showWarningDialog(activity, "", mess, "取消", "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("projectProcessId", projectProcessId);
                    param.put("operationType", 3);
                    param.put("careerId", careerId);
                    HttpHelper.postForm("https://app.renovation.example/projectProcess/confirmProjectProcess", true, param, new JsonCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            showToast("网络异常，请稍后重试!");
                        }

                        @Override
                        public void onSuccess(String s) {
                            LogUtil.logInfo("-=-=确认步骤-=-=", s);
                            SimpleBean result = GsonUtil.fromJson(s, SimpleBean.class);
                            int code = result.getCode();
                            String message = result.getMessage();
                            if (code == 0) {
                                showToast("确认成功!");
                                loadWorkerFlow();
                            } else {
                                showToast(message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds one map per image for the zoom screen: the image URL under "net", plus the same title
     * and remark in every map. For example, three images give three maps that share one title; a
     * null list gives an empty list.
     */
    private List<Map<String, String>> buildImageList(List<WorkerFlowDetailBean.SignMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> projectProcessImageRes, String title, String remark) {
        List<Map<String, String>> netList = new ArrayList<>();
        if (projectProcessImageRes == null) {
            return netList;
        }
        for (int i = 0; i < projectProcessImageRes.size(); i++) {
            String url = projectProcessImageRes.get(i).getImageUrl();
            Map<String, String> map = new HashMap<>();
            map.put("net", url);
            map.put("title", title);
            map.put("description", remark);
            netList.add(map);
        }
        return netList;
    }

    /**
     * Takes order, title, price, link and content from the server reply rather than from the
     * fields; the local linkId shadows the field. The popup is anchored on emptyImage.
     */
    private void showPayDialog(PayInfoBean.PayMessage payMessage) {
        final int intentionOrderId = payMessage.getIntentionOrderId();
        final String title = payMessage.getTitle();
        final String price = payMessage.getPrice();
        final int linkId = payMessage.getLinkId();
        final String payContent = payMessage.getPayContent();

        String jsessionid = PreferenceUtil.getString("session_id");
        String url = "https://app.renovation.example/pay;jsessionid=" + jsessionid + "?orderAmount=" + price + "&ext1=1&ext2=" + intentionOrderId;

        PopupManager.showPayPopup(activity, emptyImage, payMessage, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payStyle) {
                PopupManager.dismissAll();
                PayManager.getInstance().setResultFragment(FitmentWorkerFragment.this);
                PayManager.getInstance().setPayContent(payContent);
                // price must be a plain decimal string, or new BigDecimal throws
                // NumberFormatException. The fragment is registered as the result target before
                // the payment starts.
                PayManager.getInstance().pay(activity, new BigDecimal(price), intentionOrderId, "", linkId, 1, title, payStyle);
            }
        });

    }
}
