/*
 * Shows the demolition work flow for one order: a header with the worker's avatar and a chat
 * entry, over a pull-to-refresh list of daily photo entries. initData reads the fragment
 * arguments, builds the adapter and calls loadData. loadData fetches the order's info,
 * handleResult either shows the empty view or calls loadDestroyFlow, and bindDestroy puts the
 * returned days into the adapter and photoMap. The chat entry opens ChatActivity at once, while
 * loadGroupId and addWorkerToGroup add the worker to the order's IM group in the background.
 * orderId is shared by every request; when it is empty it is reloaded from the
 * "current_intentionorder_id" preference, and onPause empties it unless the fragment was opened
 * from a list.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.DestroyWorkerAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.bean.DestroyBean;
import com.garmevan.hsluser.bean.DestroyMessageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListViewEmpty;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FitmentDestroyFragment extends BaseFragment {
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout chatLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private PullToRefreshListViewEmpty refreshList;
    private ImageView workerHeader;
    private TextView workerName;
    private DestroyWorkerAdapter adapter;
    /**
     * Null until the first successful bindDestroy, so initData builds the adapter with null and
     * data only arrives through adapter.setData.
     */
    private List<DestroyBean.ItemDestroy.ItemDay> itemDays;
    private View headerView;

    /**
     * Holds the intentionOrderId argument as a string. Each request method falls back to the
     * preference value when it is empty.
     */
    private String orderId;
    private String secondInfo;
    private String thirdInfo;
    /**
     * Flow status from the server, passed to the adapter with each setData call.
     */
    private int status;
    private String phone;
    private String avatarUrl;
    private String ownerAvatarUrl;
    private String username;

    /**
     * From the "isInvite" argument; it hides the chat entry in bindDestroy and is passed to
     * adapter.setHasMore.
     */
    private boolean inviteMode;

    private boolean scrollPending = false;
    private boolean dataPending = false;
    private boolean fromList = false;

    private boolean firstLoad = true;

    /**
     * Maps a day's index in the list given to buildPhotoMap to that day's photos, each as a
     * one-entry map under "net". onImageClick sends the entry for the clicked position to
     * ZoomImageActivity.
     */
    private Map<Integer, List<Map<String, String>>> photoMap = new HashMap<>();

    /**
     * Only pull-from-start is enabled in initViews, so only the pull-down callback does any work.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // RefreshTask only closes the pull header after a fixed delay. The real reload goes
            // through loadData, and the two finish independently. "start_scroll" is
            // paired with "end_scroll" posted in finishScroll.
            new FitmentDestroyFragment.RefreshTask().execute();
            loadData();
            EventBus.getDefault().post("start_scroll");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is only set on the chat layout, so this single case covers every click
            // it receives.
            switch (v.getId()) {
                case R.id.id_layout_chat:
                    openChat();
                    break;
            }
        }
    };

    /**
     * Copies the worker and owner fields out of the flow data, then fills the adapter and
     * photoMap. With null data it hides the chat entry and empties any earlier day list in place.
     */
    private void bindDestroy(DestroyBean.ItemDestroy destroy) {
        if (destroy != null) {
            status = destroy.getStatus();
            avatarUrl = destroy.getAvatarImageUrl();
            ownerAvatarUrl = destroy.getOwnerAvatarImageUrl();
            phone = destroy.getPhone();
            username = destroy.getUsername();

            // The chat target and group member are both built as "worker" + phone, so with no
            // phone there is no one to talk to. Invite mode hides the entry either way.
            if (TextUtils.isEmpty(phone) || inviteMode) {
                chatLayout.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.VISIBLE);
            }

            itemDays = destroy.getList();
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideUtil.display(FitmentDestroyFragment.this, avatarUrl, workerHeader);
            }
            // Only the first day is checked for photos. For days [d0 with 0 photos, d1 with 3],
            // the adapter gets an empty list even though d1 has photos.
            if (itemDays == null || itemDays.isEmpty()
                    || itemDays.get(0).getList() == null || itemDays.get(0).getList().size() == 0) {
                adapter.setData(new ArrayList<DestroyBean.ItemDestroy.ItemDay>(), status);
            } else {
                // Only one trailing empty day is dropped. For [d0(2), d1(0), d2(0)], d2 is removed
                // and d1 stays.
                DestroyBean.ItemDestroy.ItemDay lastDay = itemDays.get(itemDays.size() - 1);
                if (lastDay.getList() == null || lastDay.getList().size() == 0) {
                    itemDays.remove(lastDay);
                }
                adapter.setData(itemDays, status);
            }
            // In the non-empty case this runs on the same trimmed list the adapter holds, so a
            // photoMap key matches the day position the adapter reports in onImageClick.
            buildPhotoMap(itemDays);
        } else {
            chatLayout.setVisibility(View.GONE);
            if (itemDays != null) {
                itemDays.clear();
            }
        }
    }

    /**
     * The first entry must be a decimal integer, because Integer.parseInt throws otherwise. A code
     * of 0 or 1 loads the flow and -1 shows the empty view. Any other code leaves the list visible
     * as set by loadData. Fewer than three entries also shows the empty view.
     */
    private void handleResult(List<String> data) {
        if (data != null && data.size() >= 3) {
            // Entry 0 is the status code parsed below; entries 1 and 2 are stored as they are.
            String code = data.get(0);
            secondInfo = data.get(1);
            thirdInfo = data.get(2);
            switch (Integer.parseInt(code)) {
                case 1:
                case 0:
                    // Makes the list and header visible before the flow request, so its result
                    // lands in a visible list.
                    showLoadingState();
                    loadDestroyFlow();
                    break;
                case -1:
                    showEmptyView();
                    break;
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Asks for confirmation, then POSTs status "3" to ownerConfirm for the order. The first
     * listener only closes the dialog.
     */
    private void confirmDestroyFinished() {
        DialogUtil.showConfirmDialog(activity, "确认拆改已完成？", "取消",
                "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                    }
                }, new View.OnClickListener() {
                    // 确认操作
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissAll();
                        if (TextUtils.isEmpty(orderId)) {
                            // orderId can be empty here after onPause, so it is reloaded the same
                            // way loadData does.
                            orderId = PreferenceUtil.getString("current_intentionorder_id");
                        }
                        String url = "https://app.example/demolition/ownerConfirm/" + orderId;
                        Map<String, String> params = new HashMap<>();
                        params.put("status", "3");
                        HttpHelper.postForm(url, true, params, new JsonCallback() {

                            @Override
                            public void onFailure(Exception ex) {
                                showToast("网络异常，请稍后重试!");
                            }

                            @Override
                            public void onSuccess(String json) {
                                LogUtil.logInfo("-=-=完成拆改-=-", json);
                                SimpleBean modelBean = GsonUtil.fromJson(json, SimpleBean.class);
                                if (modelBean == null) {
                                    return;
                                }
                                int code = modelBean.getCode();
                                String message = modelBean.getMessage();
                                // Reloading the flow lets the adapter show the status the server
                                // now reports. A body that does not parse is ignored without any
                                // message.
                                if (code == 0) {
                                    showToast("拆改已完成!");
                                    loadDestroyFlow();
                                } else {
                                    showToast(message);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * loadGroupId runs asynchronously, and the chat screen is started without waiting for it. The
     * chat is one-to-one (isGroup false) with the user "worker" + phone; for example, phone "123"
     * gives "worker123".
     */
    private void openChat() {
        // 获取群组 id 并把工人加入群组
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        loadGroupId(orderId);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("name", "worker" + phone);
        intent.putExtra("title", username);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    /**
     * First step of every refresh. Without an order id from the field or the preference, it shows
     * the empty view and makes no request.
     */
    private void loadData() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(orderId)) {
                showEmptyView();
                return;
            }
        }
        showLoadingState();
        String url = "https://app.example/demolition/findInfo/" + orderId;
        Map<String, String> params = new HashMap<>();
        // A network failure only shows a toast. The pull header is closed on its own by
        // RefreshTask.
        HttpHelper.get(url, true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-获取拆改任务信息=--=", json);
                DestroyMessageBean modelBean = GsonUtil.fromJson(json, DestroyMessageBean.class);
                if (null != modelBean) {
                    int code = modelBean.getCode();
                    String message = modelBean.getMessage();
                    // A null parse result does nothing. A non-zero code shows the server message
                    // and leaves the views as showLoadingState set them.
                    if (code == 0) {
                        List<String> data = modelBean.getData();
                        handleResult(data);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Used when there is no order id, when the info list has fewer than three entries, or when its
     * code is -1.
     */
    private void showEmptyView() {
        refreshList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.GONE);
    }

    /**
     * The header view is a list header, so its visibility is switched together with the list.
     */
    private void showLoadingState() {
        emptyLayout.setVisibility(View.GONE);
        refreshList.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same orderId fallback as loadData, but leaves view visibility
     * unchanged on success.
     */
    private void loadDestroyFlow() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(orderId)) {
                showEmptyView();
                return;
            }
        }
        // findById returns the day-by-day flow, while loadData's findInfo call only returns the
        // status list.
        String url = "https://app.example/demolition/findById/" + orderId;
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-获取拆改流程任务信息=--=", json);
                DestroyBean modelBean = GsonUtil.fromJson(json, DestroyBean.class);
                if (null != modelBean) {
                    int code = modelBean.getCode();
                    String message = modelBean.getMessage();
                    DestroyBean.ItemDestroy data = modelBean.getData();
                    // A code of 0 with null data still reaches bindDestroy, which then takes its
                    // null branch.
                    if (code == 0) {
                        bindDestroy(data);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Days whose photo list is null get no entry, so a click on them passes null to
     * ZoomImageActivity. An empty photo list stores an empty list. For day 1 with two photos,
     * photoMap[1] becomes [{net:url1}, {net:url2}].
     */
    private void buildPhotoMap(List<DestroyBean.ItemDestroy.ItemDay> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                DestroyBean.ItemDestroy.ItemDay day = list.get(i);
                List<DestroyBean.ItemDestroy.ItemDay.ItemPhoto> photos = day.getList();
                if (photos != null) {
                    List<Map<String, String>> innerList = new ArrayList<>();
                    for (int j = 0; j < photos.size(); j++) {
                        String url = photos.get(j).getImageUrl();
                        Map<String, String> innerMap = new HashMap<>();
                        innerMap.put("net", url);
                        innerList.add(innerMap);
                    }
                    photoMap.put(i, innerList);
                }
            }
        }
    }

    /**
     * Asks the server for the order's chat group id. The group id is only used when the code is 0.
     */
    private void loadGroupId(String oid) {
        String url = "https://app.example/userChat/findGroupId/" + oid;
        Map<String, String> params = new HashMap<>();
        HttpHelper.get(url, true, params, new JsonCallback() {

            @Override
            public void onFailure(Exception ex) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=--获取群组id=-=-", json);
                SimpleBean modelBean = GsonUtil.fromJson(json, SimpleBean.class);
                if (modelBean == null) {
                    return;
                }
                int code = modelBean.getCode();
                String message = modelBean.getMessage();
                String groupId = (String) modelBean.getData();
                if (code == 0) {
                    addWorkerToGroup(groupId);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * The IM SDK call blocks and can throw HyphenateException, so it runs on its own thread. A
     * failure is only printed. phone is read when the thread runs, not when it is started.
     */
    private void addWorkerToGroup(final String groupId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", groupId + "======");
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, new String[]{"worker" + phone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity that returns with request code 100 triggers a full reload. The result code
        // and data are not checked.
        if (requestCode == 100) {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment_destroy;
    }

    @Override
    protected void initViews() {
        // Inflated with no parent because addHeaderView attaches it below. It stays hidden until
        // showLoadingState.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_fee, null, false);
        headerView.setVisibility(View.GONE);
        workerHeader = (ImageView) headerView.findViewById(R.id.id_worker_header);
        workerName = (TextView) headerView.findViewById(R.id.id_worker_name);
        refreshList = (PullToRefreshListViewEmpty) findViewInRoot(R.id.id_destroy_worker_listview);
        listView = refreshList.getRefreshableView();
        chatLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_chat);
        emptyLayout = (LinearLayout) findViewInRoot(R.id.error_layout);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        // Sets up the empty view shown when there is no order.
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
        listView.addHeaderView(headerView);
        // Matches the empty onPullUpToRefresh: only pull-down refresh is possible.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        workerName.setText("拆改工程");
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so orderId becomes "0", which is
            // not empty, and the preference fallback is skipped.
            int oid = bundle.getInt("intentionOrderId");
            fromList = bundle.getBoolean("isFromList");
            orderId = "" + oid;
            inviteMode = bundle.getBoolean("isInvite");
        }
        // itemDays is still null here; bindDestroy supplies the real list later.
        adapter = new DestroyWorkerAdapter(activity, itemDays);
        adapter.setHasMore(inviteMode);
        adapter.setImageClickListener(new DestroyWorkerAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int pos, int index) {
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                if (photoMap != null) {
                    intent.putExtra("NETLIST", (Serializable) photoMap.get(pos));
                }
                intent.putExtra("POSITION", index);
                intent.putExtra("COME", "designer");
                startActivity(intent);
            }
        });
        adapter.setFinishClickListener(new DestroyWorkerAdapter.FinishClickListener() {
            @Override
            public void onFinish() {
                confirmDestroyFinished();
            }
        });
        // The adapter is attached before loadData, so bindDestroy always finds it set.
        refreshList.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void bindListeners() {
        chatLayout.setOnClickListener(chatClickListener);
        refreshList.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Emptying orderId makes the next request reload it from the preference. Screens opened
        // from a list keep the id they were given.
        if (!fromList) {
            orderId = "";
        }
    }

    /**
     * Closes the pull header 250 ms after a pull-down, whether or not loadData has finished.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so the sleep does not block the UI.
            return waitBeforeDone(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so finishScroll can touch the list view.
            finishScroll(result);
        }

        protected Void waitBeforeDone(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        protected void finishScroll(Void result) {
            // Pairs with the "start_scroll" event posted when the pull started.
            EventBus.getDefault().post("end_scroll");
            refreshList.onRefreshComplete();
            // The "no more" toast shows only when both flags are true, and then scrollPending is
            // reset so it shows once.
            if (scrollPending && dataPending) {
                scrollPending = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(result);
        }
    }
}
