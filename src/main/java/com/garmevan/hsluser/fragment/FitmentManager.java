/*
 * Shows a fragment whose list starts with a header card for a contact person, followed by nine
 * fixed duty texts. initData reads the order id from the arguments and fills the duty list. It
 * then fetches the person's details over HTTP, and showWorkerInfo copies them into fields and the
 * header. Tapping the chat row looks up a group id, adds the person to that chat group on a
 * background thread, and opens ChatActivity. The order id is cleared in onStop unless the fragment
 * was opened from a list, so later calls fall back to the id saved in preferences.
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
import com.garmevan.hsluser.adapter.FitmentManagerAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.DesignerFlowBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.MySmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FitmentManager extends BaseFragment{

    private LinearLayout chatLayout;
    private ImageView workerHeader;
    private TextView workerName;
    private View headerView;

    private MySmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Filled only by showWorkerInfo once the detail request succeeds. Until then they stay null,
     * and openChat and addWorkerToGroup read them.
     */
    private String  avatarUrl,phone,username,ownerAvatarUrl;
    private int status;
    /**
     * Built from the "intentionOrderId" int argument. A missing key gives getInt's default 0, so
     * the value becomes "0", which is not empty and skips the preference fallback.
     */
    private String intentionOrderId;
    private boolean isFromList;
    /**
     * When true, showWorkerInfo hides the chat row even if a phone number is present.
     */
    private boolean isInvite;

    /**
     * The adapter is built on this same list instance, so initDutyItems must fill it before the
     * adapter is created in initData.
     */
    private List<String> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fitment_manager;
    }

    @Override
    protected void initViews() {
        // Inflated with no parent because the adapter adds it as its header view, not the fragment
        // layout.
        headerView= LayoutInflater.from(activity).inflate(R.layout.layout_fee,null,false);
        refreshLayout = (MySmartRefreshLayout)findViewInRoot(R.id.id_smart_refresh);
        recyclerView=(RecyclerView)findViewInRoot(R.id.id_recycler_view);
        workerHeader = (ImageView)headerView.findViewById(R.id.id_worker_header);
        workerName = (TextView)headerView.findViewById(R.id.id_worker_name);
        chatLayout = (LinearLayout)headerView.findViewById(R.id.id_layout_chat);

        // Only pull-to-refresh is used; the list is a fixed set of texts with nothing more to
        // load.
        refreshLayout.setEnableLoadMore(false);

        workerName.setText("项目经理");
        ViewUtils.setBold(new TextView[]{workerName});
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            int id = bundle.getInt("intentionOrderId");
            isFromList=bundle.getBoolean("isFromList");
            intentionOrderId = id +"";
            isInvite = bundle.getBoolean("isInvite",false);
        }
        // Fills items and starts the detail request before the adapter is created. The request is
        // asynchronous, so the header fields are filled only after the adapter is already showing.
        initDutyItems();
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FitmentManagerAdapter fitmentManagerAdapter=new FitmentManagerAdapter(activity,items);
        fitmentManagerAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(fitmentManagerAdapter);
    }

    @Override
    protected void bindListeners() {
        chatLayout.setOnClickListener(chatClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void showWorkerInfo(DesignerFlowBean.DesignerFlow messageBean){
        avatarUrl = messageBean.getAvatarImageUrl();
        phone = messageBean.getPhone();
        messageBean.getTaskNo();
        status = messageBean.getStatus();
        username = messageBean.getUsername();
        ownerAvatarUrl = messageBean.getOwnerAvatarImageUrl();

        // An empty or null URL falls back to a local drawable instead of calling Glide.
        if(!TextUtils.isEmpty(avatarUrl)){
            GlideUtil.display(activity,avatarUrl,workerHeader);
        }else {
            workerHeader.setImageResource(R.drawable.ic_pay_budget);
        }
        // The chat row stays visible only when there is a phone number to build the chat id
        // "worker"+phone and the screen is not in invite mode.
        if (!TextUtils.isEmpty(phone) && !isInvite) {
            chatLayout.setVisibility(View.VISIBLE);
        }else {
            chatLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener chatClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The listener is attached only to the chat row, but the id check keeps it limited to
            // that view if it is reused.
            if(id==R.id.id_layout_chat){
                openChat();
            }
        }
    };

    private void openChat(){
        // After onStop has cleared the id, or when no arguments were given, the id comes from the
        // preference key "current_intentionorder_id".
        if(TextUtils.isEmpty(intentionOrderId)){
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        // The group lookup and the group join run asynchronously. ChatActivity is started right
        // away without waiting for either of them.
        queryGroupId(intentionOrderId);
        Intent intent = new Intent(activity, ChatActivity.class);
        // This id must match the member id that addWorkerToGroup adds, "worker" plus the phone
        // number.
        intent.putExtra("name", "worker"+ phone);
        intent.putExtra("title", username);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    private void initDutyItems(){
        // Clearing first keeps the list at exactly nine entries if this runs again on the same
        // instance.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add("一、根据生产计划和施工进度计划，将劳动力在施工现场上合理使用，科学安排各专业工种施工衔接，负责好日常工作。");
        items.add("二、根据施工形象进度计划，对各分区域月度计划认真执行,确保形象进度与施工进度同步。");
        items.add("三、根据各作业面特点，对班组进行计划交底，检查落实完成情况，若未按时完成及时调动人员加班完成。");
        items.add("四、做好对班组安全文明施工交底工作。");
        items.add("五、做好分项工程的检查、评定和验收，及时通知业主、总包方、监理公司，质安员共同参加各项隐蔽变更等工程验收，并做好签证。");
        items.add("六、严格执行公司的各项规章制度，配证上岗，统一着装，进入施工现场戴好安全帽。");
        items.add("七、及时调动材料进场，避免因材料原因影响工程进度。");
        items.add("八、发挥施工管理人员及班组长的带头作用，对工程质量及工艺实地指导，严格按图纸及规范要求施工。");
        items.add("九、加强质安员对施工现场质量、安全、文明施工等方面的监督检查工作。");
        // Without an id from the arguments or from preferences, only the fixed duties are shown
        // and no request is sent.
        if (TextUtils.isEmpty(intentionOrderId)){
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(intentionOrderId)){
                return;
            }
        }
        HttpHelper.get("https://server.example/projects/findInfo/" + intentionOrderId+ "/11", true, new HashMap<>(),
                new JsonCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logInfo("-=-=获取项目经理信息-=-=-",data);
                        DesignerFlowBean workerMessageBean = GsonUtil.fromJson(data,DesignerFlowBean.class);
                        if(workerMessageBean != null){
                            int code = workerMessageBean.getCode();
                            String message = workerMessageBean.getMessage();
                            // A code of 0 means success. Any other code shows the server's message
                            // as a toast, and a response that fails to parse as JSON is ignored
                            // silently.
                            if(code == 0){
                                DesignerFlowBean.DesignerFlow messageBean = workerMessageBean.getData();
                                showWorkerInfo(messageBean);
                            }else {
                                showToast(message);
                            }
                        }
                    }
                });
    }

    private void queryGroupId(String intentionOrderId){
        HttpHelper.get("https://server.example/userChat/findGroupId/"+ intentionOrderId , true, new HashMap<>(),
                new JsonCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logInfo("-=--获取群组id=-=-", data);
                        SimpleBean simpleBean = GsonUtil.fromJson(data, SimpleBean.class);
                        // An unparsable response is dropped without a toast, so the chat still
                        // opens but no one is added to a group.
                        if (simpleBean == null) {
                            return;
                        }
                        final int code = simpleBean.getCode();
                        String message = simpleBean.getMessage();
                        final String groupId = (String) simpleBean.getData();
                        // The group id in data is read as a String and passed on only when the
                        // code is 0.
                        if (code == 0) {
                            addWorkerToGroup(groupId);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    private void addWorkerToGroup(final String groupId){
        // The SDK call addUsersToGroup blocks, so it runs on a new thread. A HyphenateException is
        // only printed, and the user is not told.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-",groupId+"======");
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{"worker" + phone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // No data is reloaded here. The refresh indicator simply closes after 1000 ms and is
            // marked successful.
            FitmentManager.this.refreshLayout.finishRefresh(1000, true);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // A fragment opened outside a list forgets its id when stopped, so the next openChat reads
        // the id saved in preferences instead.
        if(!isFromList){
            intentionOrderId = "";
        }
    }
}
