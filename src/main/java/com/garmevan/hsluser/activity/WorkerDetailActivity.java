/*
 * Shows one worker's profile, price range and case list for the userId and careerId passed in the
 * launching Intent, and lets the user favorite the worker or open a chat with them. initViews
 * inflates a separate header view, and initData hands it to the case adapter, so the profile
 * scrolls as the first row of the grid above the cases. initData needs the views that initViews
 * creates, so it must run after it; it then starts three independent requests (worker, price,
 * cases), and each callback updates only its own part of the screen. The collected field holds the
 * favorite state: bindWorker seeds it from the worker data, and the add and remove requests flip
 * it.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseListAdapter;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.bean.CaseBean;
import com.garmevan.hsluser.bean.PriceBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkerDetailActivity extends BaseActivity {

    /**
     * Read from the Intent with -1 as the default; used in every request URL and passed on to the
     * case detail screen.
     */
    private int userId;
    /**
     * Chooses how many price fields loadPrice compares, and is forwarded to the case detail
     * screen.
     */
    private int careerId;
    /**
     * Inflated on its own and not added to the activity layout; the adapter places it as the
     * header row, so all views looked up on it live inside that row.
     */
    private View headerView;
    private RecyclerView projectRecyclerView;
    private RelativeLayout backLayout;
    private TextView titleText;
    private ImageView starImage, confirmImage, backButton, headerImage;
    private TextView realNameText, nameText, careerText, typeText, priceText, introductionText, projectTitle;
    private ImageView contactImage;
    private CaseListAdapter caseAdapter;
    /**
     * The same list instance is given to the adapter in initData; loadCases refills it in place
     * and item clicks index into it.
     */
    private List<CaseBean.ItemCase> cases = new ArrayList<>();
    private LinearLayout emptyLayout, introductionLayout;
    private LinearLayout noCaseLayout;
    private ImageView noDataImage;
    private TextView noDataText, tipText;

    /**
     * Decides whether a star tap adds or removes the favorite; it changes only in bindWorker and
     * on a code-0 reply to the add or remove request.
     */
    private boolean collected = false;

    // UserBean.User 有collected字段
    private UserBean.User user;
    /**
     * Filled by bindWorker; openChat does nothing while phone is still null, that is, before the
     * worker details arrive.
     */
    private String avatarUrl, username, phone, positiveImageUrl;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_contact_iv:
                    openChat();
                    break;
                case R.id.id_star_iv:
                    // The star stays disabled until the request's callback re-enables it, so a
                    // second tap cannot send a duplicate add or remove while one is pending.
                    starImage.setEnabled(false);
                    if (collected) {
                        cancelCollect();
                    } else {
                        collectWorker();
                    }
                    break;
                case R.id.id_layout_back:
                    finish();
                    break;
            }
        }
    };

    private HeaderFooterAdapter.OnItemClickListener caseItemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // pos is used directly as an index into cases, so the adapter must report positions
            // that do not count the header row.
            CaseBean.ItemCase itemCase = cases.get(pos);
            int caseId = itemCase.getId();
            openCaseDetail(caseId);
        }
    };

    /**
     * Hides the block for null or empty text; otherwise appends seven spaces and a closing quote,
     * then makes only that last character 20dp and bold. Example: "Hi" becomes a 10-character
     * string, and the spans cover index 9 to 10.
     */
    private void setIntroduction(String invitation) {
        if (TextUtils.isEmpty(invitation)){
            introductionLayout.setVisibility(View.GONE);
        }else {
            introductionLayout.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(invitation + "       ”");
            spannableString.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPx(20)), spannableString.length() - 1, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), spannableString.length() - 1, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introductionText.setText(spannableString);
        }
    }

    /**
     * Forwards this worker's userId and careerId along with the tapped case id.
     */
    private void openCaseDetail(int caseId){
        Intent caseIntent = new Intent(activity, CaseDetailActivity.class);
        caseIntent.putExtra("caseId", caseId);
        caseIntent.putExtra("userId", userId);
        caseIntent.putExtra("careerId", careerId);
        startActivity(caseIntent);
    }

    /**
     * The chat is addressed as "worker" plus the phone number; the worker's avatar is sent as the
     * opposite image, and the user's own avatar is read from preferences.
     */
    private void openChat() {
        if (phone == null) {
            return;
        }
        String headerImageurl = PreferenceUtil.getString("header_imageurl");
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("name", "worker" + phone);
        intent.putExtra("title", username);
        intent.putExtra("oppsiteImageUrl", avatarUrl);
        intent.putExtra("imageUrl", headerImageurl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    /**
     * Posts content=userId with type 0. Code 0 sets collected and shows the red star, other codes
     * show the server message, and an unparseable reply changes nothing. The star is re-enabled
     * first in both callbacks, so it is unlocked even then.
     */
    private void collectWorker() {
        Map<String, Object> params = new HashMap<>();
        params.put("content", userId);
        params.put("type", 0);
        HttpHelper.postForm("https://app.service.example/userCollections", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                starImage.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                starImage.setEnabled(true);
                LogUtil.logInfo("-=-收藏工人=-=", result);
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("收藏成功!");
                        collected = true;
                        starImage.setImageResource(R.drawable.ic_star_red);
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void cancelCollect() {
        // Removes the favorite through a DELETE on a path ending in /0, which matches the type 0
        // used when adding. It uses a ResponseCallback with onError and showMessage where the add
        // request uses JsonCallback and showToast.
        HttpHelper.delete("https://app.service.example/userCollections/" + userId + "/0", true, new HashMap(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                starImage.setEnabled(true);
                LogUtil.logInfo("-=-取消收藏工人=-=", result);
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        showMessage("取消收藏成功!");
                        collected = false;
                        starImage.setImageResource(R.drawable.ic_star_black);
                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                starImage.setEnabled(true);
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * On code 0 the list is cleared and refilled; null data leaves it empty, which shows the empty
     * placeholders. Any other code only shows the message, and the old cases stay.
     */
    private void loadCases() {
        HttpHelper.get("https://app.service.example/cases/findByUserId/" + userId, false, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取案例=-=-", result);
                CaseBean caseBean = GsonUtil.fromJson(result, CaseBean.class);
                if (caseBean == null) {
                    return;
                }
                int code = caseBean.getCode();
                String message = caseBean.getMessage();
                List<CaseBean.ItemCase> tempCases = caseBean.getData();
                if (code == 0){
                    // Clearing and refilling keeps the instance the adapter already holds.
                    cases.clear();
                    if (tempCases != null){
                        cases.addAll(tempCases);
                    }
                    refreshCaseList();
                }else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Pushes the list to the adapter, then shows both empty-state layouts when there are no cases
     * and hides them otherwise.
     */
    private void refreshCaseList() {
        if (caseAdapter != null){
            caseAdapter.setData(cases);
        }
        int visibility = cases == null || cases.size() == 0 ? View.VISIBLE : View.GONE;
        emptyLayout.setVisibility(visibility);
        noCaseLayout.setVisibility(visibility);
    }

    /**
     * Shows the lowest and highest of the worker's prices for this career as a range in yuan per
     * square metre.
     */
    private void loadPrice() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("careerId", careerId);
        HttpHelper.get("https://app.service.example/userCareers/findPrice", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-==获取价格区间=-=-=", result);
                PriceBean priceBean = GsonUtil.fromJson(result, PriceBean.class);
                if (priceBean == null) {
                    return;
                }
                int code = priceBean.getCode();
                String message = priceBean.getMessage();
                PriceBean.ItemMessage list = priceBean.getData();
                if (code == 0) {
                    if (list == null){
                        return;
                    }
                    int data1 = list.getPrice1();
                    int data2 = list.getPrice2();
                    int data3 = list.getPrice3();
                    int data4 = list.getPrice4();
                    List<Integer> prices = new ArrayList<>();
                    // careerId up to 6 compares three prices and higher ids compare four; a
                    // missing extra (-1) takes the three-price branch.
                    if (careerId <= 6) {
                        prices.add(data1);
                        prices.add(data2);
                        prices.add(data3);
                    } else {
                        prices.add(data1);
                        prices.add(data2);
                        prices.add(data3);
                        prices.add(data4);
                    }

                    // Sorting makes the first element the minimum and the last the maximum,
                    // whichever field holds them. Example: 300, 120, 200 gives "120-300元/m²".
                    Collections.sort(prices);
                    priceText.setText("接单价格范围: " + prices.get(0) + "-" + prices.get(prices.size() - 1) + "元/m²");
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * On code 0 stores the worker in the user field and binds it to the header; other codes only
     * show the message.
     */
    private void loadWorker() {
        HttpHelper.get("https://app.service.example/users/findById/" + userId, true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取工人详情-=-=", result);
                UserBean userBean = GsonUtil.fromJson(result, UserBean.class);
                if (userBean != null) {
                    int code = userBean.getCode();
                    String message = userBean.getMessage();
                    if (code == 0) {
                        user = userBean.getData();
                        bindWorker();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Fills the header from user and also sets avatarUrl, username and phone, which openChat
     * needs. The local collected shadows the field, so the field is written as this.collected
     * further down.
     */
    private void bindWorker() {
        if (user==null){
            return;
        }
        // A Boolean that may be null; null counts as not collected.
        Boolean collected = user.getCollected();
        avatarUrl = user.getAvatarImageUrl();
        positiveImageUrl = user.getPositiveImageUrl();
        username = user.getUsername();
        String address = user.getAddress();
        String invitation = user.getIntroduction();
        phone = user.getPhone();
        String realName = user.getRealName();
        int workerRealNameStatus = user.getWorkerRealNameStatus();
        String experience = user.getExperience();
        String career = user.getCareer();
        String province = user.getProvince();
        String city = user.getCity();

        nameText.setText(username);
        titleText.setText(username);
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtil.display(WorkerDetailActivity.this, avatarUrl, headerImage);
        } else {
            headerImage.setImageResource(R.drawable.ic_header);
        }

        // For the literal career 设计师 (designer), the career text is hidden and the career goes
        // into the type line. That line starts with the city, or the province if there is no city,
        // or nothing if neither is set, e.g. city X with experience 5 gives "X · 设计师 · 5年".
        if ("设计师".equals(career)) {
            careerText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(city)){
                typeText.setText(city + " · "+career +" · "+experience+"年");
            }else if (!TextUtils.isEmpty(province)){
                typeText.setText(province + " · "+career +" · "+experience+"年");
            }else {
                typeText.setText(career + " · "+experience+"年");
            }
        }else {
            // For other careers, a comma-separated list is shown with " · " separators, e.g. "a,b"
            // becomes "a · b". The type line has the city, or else the province, followed by the
            // years of experience.
            if (!TextUtils.isEmpty(career)){
                careerText.setVisibility(View.VISIBLE);
                String replace = career.replace(",", " · ");
                careerText.setText(replace);
                if (TextUtils.isEmpty(city)){
                    if (!TextUtils.isEmpty(province)) {
                        typeText.setText(province + " · " + experience + "年");
                    }else {
                        typeText.setText(experience+"年");
                    }
                }else {
                    typeText.setText(city + " · "+experience+"年");
                }
            }else {
                // With no career the career text is hidden, and the type line uses the same
                // city-then-province rule.
                careerText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(city)){
                    if (!TextUtils.isEmpty(province)) {
                        typeText.setText(province + " · " + experience + "年");
                    }else {
                        typeText.setText(experience+"年");
                    }
                }else {
                    typeText.setText(city + " · "+experience+"年");
                }
            }
        }

        setIntroduction(invitation);

        // 是否收藏
        if (collected != null && collected) {
            this.collected = true;
            starImage.setImageResource(R.drawable.ic_star_red);
        } else {
            this.collected = false;
            starImage.setImageResource(R.drawable.ic_star_black);
        }

        // 是否认证
        if (workerRealNameStatus == 2) {
            confirmImage.setImageResource(R.drawable.ic_confirm_green);
            realNameText.setText(realName);
        } else {
            confirmImage.setImageResource(R.drawable.ic_confirm_gray);
            realNameText.setText("未认证");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_worker_detail;
    }

    @Override
    protected void initViews() {
        // Inflated with a null parent and not attached; the adapter attaches it later as its
        // header.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_worker_detail_header, null, false);
        starImage = (ImageView) headerView.findViewById(R.id.id_star_iv);
        confirmImage = (ImageView) headerView.findViewById(R.id.id_confirm_iv);
        realNameText = (TextView) headerView.findViewById(R.id.id_real_name);
        nameText = (TextView) headerView.findViewById(R.id.id_worker_name);
        careerText = (TextView) headerView.findViewById(R.id.id_worker_career);
        typeText = (TextView) headerView.findViewById(R.id.id_worker_type);
        priceText = (TextView) headerView.findViewById(R.id.id_single_price);
        contactImage = (ImageView) headerView.findViewById(R.id.id_contact_iv);
        headerImage = (ImageView) headerView.findViewById(R.id.id_worker_header);
        introductionLayout = (LinearLayout) headerView.findViewById(R.id.id_layout_introduction);
        introductionText = (TextView) headerView.findViewById(R.id.id_worker_introduction);
        projectTitle = (TextView) headerView.findViewById(R.id.id_my_project);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.id_empty_layout);
        noCaseLayout = (LinearLayout) headerView.findViewById(R.id.id_no_case_layout);
        noDataImage = (ImageView) headerView.findViewById(R.id.id_no_data_iv);
        noDataText = (TextView) headerView.findViewById(R.id.id_no_data_tv);
        tipText = (TextView) headerView.findViewById(R.id.id_waring_tv);

        // These views belong to the activity layout itself, not to the header.
        backButton = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleText = (TextView) findView(R.id.id_title_tv);
        projectRecyclerView = (RecyclerView) findView(R.id.id_project_recyclerview);

        ViewUtils.setBold(nameText, realNameText, projectTitle);

        // Two columns for the case cards, despite the variable name.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 2);
        projectRecyclerView.setLayoutManager(linearLayoutManager);

        backButton.setImageResource(R.drawable.ic_back);
        // Starts as not collected until bindWorker reads the server value.
        starImage.setImageResource(R.drawable.ic_star_black);
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无项目");
        tipText.setText("等待工人添加~");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", -1);
        careerId = intent.getIntExtra("careerId", -1);

        // The adapter shares the cases list, and the header must be set before the adapter is
        // attached to the RecyclerView.
        caseAdapter = new CaseListAdapter(activity, cases);
        caseAdapter.setOnRItemClickListener(caseItemClickListener);
        caseAdapter.setHeaderView(headerView);
        projectRecyclerView.setAdapter(caseAdapter);

        // The three requests are not ordered; each callback touches only its own views.
        loadWorker();
        loadPrice();
        loadCases();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        starImage.setOnClickListener(clickListener);
        contactImage.setOnClickListener(clickListener);
    }


    /**
     * Ends the analytics page that onResume starts, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("craftsmanDetailsView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("craftsmanDetailsView");
        MobclickAgent.onResume(this);
    }
}
