/*
 * Shows the process steps of one order stage in a pull-to-refresh list, and lets the user end a
 * single step or the whole stage, pay, view a step's images and chat with a worker. A TypeBean
 * event or setLinkId sets intentionOrderId and linkId. loadProcess then fetches the stage,
 * showProcess copies it into workList and the shared fields (status, payTitle, projectProcessId),
 * and refreshList hands the list to ProcessDetailAdapter. Adapter callbacks lead back into the
 * fragment: step and stage endings go through confirmEnd to submitConfirm, which reloads on
 * success, and the finish button can instead fetch pay info and open the pay popup. Whenever
 * intentionOrderId is empty, it is taken from the stored "current_intentionorder_id" preference.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ProcessDetailAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.FitmentPrepareBean;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.eventBean.TypeBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.CountdownDialog;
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

public class FitmentPrepareFragment extends BaseFragment {
    private MySmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    /**
     * Set from the last loaded stage; onFinishClick chooses between ending the stage and paying
     * based on it.
     */
    private int status;//状态值
    private ProcessDetailAdapter adapter;
    /**
     * The adapter holds this same list instance, so showProcess refills it in place rather than
     * replacing it.
     */
    private List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean> workList = new ArrayList<>();
    /**
     * Sent with every process and pay request; setLinkId also triggers a reload when it changes
     * it.
     */
    private int linkId;
    private boolean isInvite;
    /**
     * Kept as a string; empty means fall back to the preference, and onStop clears it unless
     * isFromList is set.
     */
    private String intentionOrderId;
    private String payTitle;
    private String ownerAvatarUrl;
    /**
     * Id of the loaded stage that submitConfirm posts; it stays 0 until the first successful load.
     */
    private int projectProcessId;
    /**
     * Re-read from the fragment arguments on each event; while true, onStop keeps intentionOrderId
     * instead of clearing it.
     */
    private boolean isFromList = false;//判断是否是从项目清单进入

    @Override
    protected void initViews() {
        refreshLayout = (MySmartRefreshLayout) findViewInRoot(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findViewInRoot(R.id.id_worker_recyclerview);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.id_empty_layout);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_text);

        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The whole stage arrives in one response, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {

        adapter = new ProcessDetailAdapter(activity, workList);

        adapter.setListener(new ProcessDetailAdapter.DetailActionListener() {
            @Override
            public void onFinishClick() {
                // A status of 2 makes the finish button end the whole stage, passing -1 to
                // confirmEnd; any other status goes to payment.
                if (status == 2)//工人完工
                    confirmEnd(-1);//结束所有工序
                else
                    loadPayInfo();
            }

            @Override
            public void onTaskCompleteClick(int position) {
                confirmEnd(position);//结束某个步骤
            }

            @Override
            public void onTaskItemClick(int position, int position1, int position2) {
                // The three indexes walk workList, then its big titles, then their titles; the
                // adapter must pass positions that exist in the current list.
                FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean dataItem = workList.get(position).getProjectProcessWorkBigTitles().get(position1).getProjectProcessWorkTitles().get(position2);
                String title = dataItem.getTitle();
                String description = dataItem.getRemark();
                List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> list = dataItem.getProjectProcessImageRes();
                // Each image becomes one map that carries the step's shared title and remark, so
                // the viewer can show the text with every image.
                List<Map<String, String>> netList = buildImageList(list, title, description);
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                intent.putExtra("NETLIST", (Serializable) netList);
                // The viewer opens at the first image.
                intent.putExtra("POSITION", 0);
                intent.putExtra("COME", "designer");
                startActivity(intent);
            }

            @Override
            public void onChatClick(String imageUrl, String id, String name) {
                openChat(imageUrl, id, name);//聊天
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * 构造图片列表
     *
     * @param images
     */
    private List<Map<String, String>> buildImageList(List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean.ProjectProcessWorkBigTitlesBean.ProjectProcessWorkTitlesBean.ProjectProcessImageResBean> images, String title, String description) {
        List<Map<String, String>> list = new ArrayList<>();
        // A null image list gives an empty result. For example, two images give two maps, each
        // with its own "net" URL and the same title and description.
        if (images == null) return list;

        for (int i = 0; i < images.size(); i++) {
            String net = images.get(i).getImageUrl();
            Map<String, String> map = new HashMap<>();
            map.put("net", net);
            map.put("title", title);
            map.put("description", description);
            list.add(map);
        }

        return list;
    }

    private void showProcess(FitmentPrepareBean.PreparMessage bean) {
        // A null bean shows the empty view and leaves the previously stored fields untouched.
        if (bean != null) {
            showContent();
            projectProcessId = bean.getId();
            status = bean.getStatus();
            payTitle = bean.getPayTitle();//支付标题
            ownerAvatarUrl = bean.getOwnerAvatarImageUrl();
            List<FitmentPrepareBean.PreparMessage.ProjectProcessWorkResBean> list = bean.getProjectProcessWorkRes();
            // Clearing before adding makes a refresh replace the steps rather than append them; a
            // null list leaves it empty, so refreshList shows the empty view.
            workList.clear();
            if (list != null)
                workList.addAll(list);
            if (adapter != null)
                adapter.setButtonState(status, isInvite, payTitle);//设置完工按钮状态
            refreshList();
        } else
            showEmptyView();
    }

    /**
     * 开始支付
     *
     * @param bean
     */
    private void startPay(PayInfoBean.PayMessage bean) {
        // Values are copied into locals so the anonymous listener below can use them after the
        // popup is shown.
        int id = bean.getIntentionOrderId();
        String title = bean.getTitle();
        String price = bean.getPrice();
        int linkId = bean.getLinkId();
        String payContent = bean.getPayContent();
        String url = "https://app.homedecor.example/pay;jsessionid=" + PreferenceUtil.getString("session_id") + "?orderAmount=" + price + "&ext1=" + 1 + "&ext2=" + id;

        // noDataImage serves only as the anchor view for the popup.
        PopupManager.showPayPopup(activity, noDataImage, bean, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int type) {
                PopupManager.dismissAll();
                // PayManager is given this fragment and the pay content before pay is called. The
                // price string is parsed as a BigDecimal, so a non-numeric price throws
                // NumberFormatException here.
                PayManager.getInstance().setResultFragment(FitmentPrepareFragment.this);
                PayManager.getInstance().setPayContent(payContent);
                PayManager.getInstance().pay(activity, new BigDecimal(price), id, "", linkId, 1, title, type);
            }
        });
    }

    /**
     * Looks up the chat group of an order; only when the code is 0 does it add the worker, and
     * otherwise it shows the server message.
     */
    private void fetchGroupId(String oderId, String id){
        String url = "https://app.homedecor.example/userChat/findGroupId/" + oderId;
        HttpHelper.get(url, true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=--获取群组id=-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // The response data is expected to be the group id as a string.
                String groupId = (String) bean.getData();
                if (code == 0) {
                    addWorkerToGroup(groupId, id);
                } else
                    showToast(message);
            }
        });
    }

    private void openChat(String imageUrl, String id, String name) {

        if (TextUtils.isEmpty(intentionOrderId))
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        // The group lookup is asynchronous and does not delay the chat screen below; the two
        // proceed independently.
        fetchGroupId(intentionOrderId, id);

        Intent intent = new Intent(activity, ChatActivity.class);
        // The peer's chat user name uses the same "worker" prefix that addWorkerToGroup adds to
        // the id.
        intent.putExtra("name", "worker" + id);
        intent.putExtra("title", name);
        intent.putExtra("oppsiteImageUrl", imageUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);//本方头像
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    /**
     * Code 0 with data opens the pay popup; null data or a nonzero code only shows a toast.
     */
    private void loadPayInfo() {
        if (TextUtils.isEmpty(intentionOrderId))
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");

        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);
        params.put("linkId", linkId);

        HttpHelper.get("https://app.homedecor.example/findPayInfo", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取支付信息=-=", response);
                PayInfoBean bean = GsonUtil.fromJson(response, PayInfoBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    PayInfoBean.PayMessage data = bean.getData();
                    if (data != null)
                        startPay(data);
                    else
                        showToast("暂无支付信息,请稍后再试");
                } else
                    showToast(message);
            }
        });
    }


    private void loadProcess() {
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
            // If both the field and the preference are empty, the empty view is shown and no
            // request is sent.
            if (TextUtils.isEmpty(intentionOrderId)) {
                showEmptyView();
                return;
            }
        }

        // The process is requested by order id and linkId in the path, so both must be set before
        // loading.
        String url = "https://app.homedecor.example/projectProcess/" + intentionOrderId + "/" + linkId;
        HttpHelper.get(url, true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // Both callbacks end the refresh so the spinner always stops; this one marks it as
                // failed.
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取其他工人流程信息-=-=-", response);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                FitmentPrepareBean bean = GsonUtil.fromJson(response, FitmentPrepareBean.class);
                // A null parse result is ignored after the spinner has already been stopped.
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        FitmentPrepareBean.PreparMessage data = bean.getData();
                        showProcess(data);
                    } else
                        showToast(message);
                }
            }
        });
    }

    //显示无数据页面
    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    //刷新列表
    private void refreshList() {
        // Before initData the adapter is null, and nothing is shown.
        if (adapter != null) {
            if (workList != null && workList.size() != 0) {
                showContent();
                adapter.setProcesses(workList);
            } else
                showEmptyView();
        }
    }

    //添加到群组内
    private void addWorkerToGroup(final String groupId, final String name) {
        // addUsersToGroup is a blocking call that throws HyphenateException, so it runs on its own
        // thread; a failure is only printed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", groupId + "======");
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{"worker" + name});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //确认结束工序或步骤
    private void confirmEnd(int bigTitleId) {
        // -1 means the whole stage, and any other value is the position passed from the adapter.
        // The tip text is used only by the stage dialog; a step uses CountdownDialog with its own
        // text.
        String tip = bigTitleId == -1 ? "确认结束此工序?" : "确认结束此步骤?";
        if (bigTitleId == -1) {
            DialogUtil.showWarningDialog(activity, "", tip, "取消", "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                    submitConfirm(bigTitleId);
                }
            });
        } else {
            CountdownDialog.showDialog(activity, "", "是否确认结束此步骤, ", "直接进入下一步骤？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountdownDialog.dismissDialog();
                    submitConfirm(bigTitleId);
                }
            });
        }
    }

    //提交确认
    private void submitConfirm(int bigTitle) {
        Map<String, Object> params = new HashMap<>();
        // Ending the stage sends operationType 3 without bigTitleId. A step sends 1 plus
        // bigTitleId: for example, submitConfirm(2) posts projectProcessId, operationType 1 and
        // bigTitleId 2.
        int operationType = 3;
        if (bigTitle != -1) {
            operationType = 1;
            params.put("bigTitleId", bigTitle);
        }
        params.put("projectProcessId", projectProcessId);
        params.put("operationType", operationType);
        HttpHelper.postForm("https://app.homedecor.example/projectProcess/confirmProjectProcess", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=确认步骤-=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    showToast("确认成功!");
                    // With linkId 87, a confirmed step immediately submits -1 as well. For
                    // example, step 2 sends operationType 1, its success sends operationType 3,
                    // and that success reloads. Other linkIds reload right after the step.
                    if (linkId == 87 && bigTitle != -1) {
                        //再次确认结束整个进程
                        submitConfirm(-1);
                    } else
                        loadProcess();

                } else
                    showToast(message);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads the stage, for example after returning from another screen.
        if (requestCode == 100) {
            loadProcess();
        }
    }

    /**
     * Pulling reloads with the current order id and linkId.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadProcess();
        }
    };

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment_trepanning;
    }

    /**
     * Called from onMessageEvent; every call starts a load, even when the value is unchanged.
     */
    public void setLinkId(int linkId) {
        this.linkId = linkId;
        loadProcess();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when onStart runs again without a matching onStop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the id makes the next load fall back to the preference.
        if (!isFromList)
            intentionOrderId = "";//表示当前项目清单没有选中任何一个项目
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. With arguments, it reads the order id and flags, then loads for
     * linkId 82, 87 or 88. Whenever isFromList ends up false, the second check loads again for
     * those same ids; without arguments, only the second check runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeBean bean) {

        if (bean != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // getInt returns 0 when the key is missing, which gives the non-empty string "0",
                // so the preference fallback is then skipped.
                int intentionOrderId = bundle.getInt("intentionOrderId");
                isFromList = bundle.getBoolean("isFromList");//是否是从项目清单列表界面进入
                this.intentionOrderId = intentionOrderId + "";
                isInvite = bundle.getBoolean("isInvite");//判断是否是邀约阶段
                int linkId = bean.getLinkId();
                if (linkId == 82 || linkId == 87 || linkId == 88)
                    setLinkId(linkId);
            }
            if (!isFromList) {
                int linkId = bean.getLinkId();
                if (linkId == 82 || linkId == 87 || linkId == 88)
                    setLinkId(linkId);
            }
        }
    }

}
