/*
 * Lists the people invited for one order and lets the user resend an invitation. The order id
 * comes from the "intentionOrderId" extra. loadMembers fetches page 1 of up to 100 invitations,
 * replaces the contents of members (the list the adapter was built with), then asks the adapter to
 * redraw. Pull-to-refresh and a successful resend both call loadMembers again. A coloured link
 * opens InviteMeActivity, and tapping the title bar closes the screen.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.InviteResponseAdapter;
import com.garmevan.hsluser.bean.InviteResponseBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListActivity extends BaseActivity {

    private ImageView backButton;

    private RelativeLayout titleBar;

    private TextView titleText;

    private LogoSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView inviteButton;

    /**
     * This is -1 when the intent has no "intentionOrderId" extra, and it is still sent as the
     * request parameter.
     */
    private int orderId;

    private InviteResponseAdapter memberAdapter;
    /**
     * This list is passed to InviteResponseAdapter's constructor and changed in place by
     * loadMembers, so refreshAdapter only has to tell the adapter to redraw.
     */
    private List<InviteResponseBean.InviteResponseMessage.InviteResponse> members = new ArrayList<>();

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh repeats the same single request and replaces the whole list.
            loadMembers();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_title_bar:
                    finish();
                    break;

                    case R.id.id_receive_invitation:
                        openInviteList();
                        break;
            }
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findView(R.id.id_top_left_iv);
        titleBar = (RelativeLayout) findView(R.id.id_title_bar);
        titleText = (TextView) findView(R.id.id_title_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findView(R.id.id_member_recyclerview);
        inviteButton = (TextView) findView(R.id.id_receive_invitation);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        backButton.setImageResource(R.drawable.ic_back);
        titleText.setText("邀请记录");

        String text = "想看您的收到邀请?";
        SpannableString spannableString = new SpannableString(text);
        // This colours characters 4 to 8 of the nine-character text. Because the span ends at
        // length - 1, the first four characters and the trailing question mark keep the default
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1ACE9B)), 4, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        inviteButton.setText(spannableString);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("intentionOrderId", -1);

        // 适配器
        memberAdapter = new InviteResponseAdapter(activity, members);
        memberAdapter.setListener(new InviteResponseAdapter.InviteResponseListener() {
            @Override
            public void onInviteAgainClick(int inviteId) {
                // The adapter reports an invitation id, which inviteAgain sends as the "id"
                // parameter.
                inviteAgain(inviteId);
            }

            @Override
            public void onItemLongClick(int memberId, String contact, String phone) {

            }
        });
        recyclerView.setAdapter(memberAdapter);

        // 请求成员列表
        loadMembers();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * 请求邀请发送成员列表.
     */
    private void loadMembers() {
        String url = "https://app.homeservice.example/userChat/listInviteMember";
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", orderId);
        // One page of up to 100 rows is the only request, and this screen sets no load-more
        // listener.
        params.put("rows", 100);
        params.put("page", 1);
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                refreshLayout.finishRefreshOrLoadMore(0, false, true);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-\u83b7\u53d6\u9080\u8bf7\u6210\u529f\u6210\u5458\u5217\u8868-=-", response);
                refreshLayout.finishRefreshOrLoadMore(0, true, true);
                InviteResponseBean data = GsonUtil.fromJson(response, InviteResponseBean.class);
                if (data != null) {
                    int code = data.getCode();
                    String message = data.getMessage();
                    if (code == 0) {
                        InviteResponseBean.InviteResponseMessage responseData = data.getData();
                        // A null data object empties the list, so no stale rows remain. A non-zero
                        // code leaves the list as it was and only shows the server message.
                        if (responseData != null) {
                            List<InviteResponseBean.InviteResponseMessage.InviteResponse> inviteResponses = responseData.getRows();
                            // Clearing before addAll replaces the list rather than appending to
                            // it.
                            members.clear();
                            members.addAll(inviteResponses);
                        } else {
                            members.clear();
                        }
                        refreshAdapter();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }


    private void refreshAdapter() {
        // The adapter is null only if this runs before initData has created it.
        if (memberAdapter != null) {
            memberAdapter.refreshNormal();
        }
    }

    /**
     * 再次邀请对方.
     */
    private void inviteAgain(int inviteId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", inviteId);
        String url = "https://app.homeservice.example/userChat/inviteMemberAgain";
        // The invitation is sent as a form POST, with the same true second argument that
        // loadMembers passes.
        HttpHelper.postForm(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=邀请成员-=-=", response);
                SimpleBean data = GsonUtil.fromJson(response, SimpleBean.class);
                if (data != null) {
                    int code = data.getCode();
                    String message = data.getMessage();
                    if (code == 0) {
                        showToast("邀请发送成功，请等待恢复...");
                        // The list is reloaded so the resent invitation's new state appears.
                        loadMembers();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 查看收到邀请列表.
     */
    private void openInviteList() {
        Intent intent = new Intent(activity, InviteMeActivity.class);
        startActivity(intent);
    }
}
