/*
 * Shows a paged two-column list of design cases with a right-side drawer of filters: style,
 * function, decoration method, area range, and room/hall/bathroom/balcony counts picked from a
 * wheel. Filters start from the launching Intent's extras. initData wires the adapters and calls
 * fetchFilterOptions, whose callback goes on to fetchCases in every outcome, so cases are
 * requested only after the options request ends. fetchCases builds query parameters from the
 * filter fields and either replaces or appends rows in caseList depending on isLoadMore.
 * refreshCaseViews and updateRefreshState then update the list, empty view, filter badge and
 * refresh control. Drawer choices only change fields; confirm starts a new page-1 search, while
 * reset clears the fields and stored picker indices without searching.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CaseFilterAdapter;
import com.garmevan.hsluser.adapter.CaseListAdapter2;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.bean.AllCaseBean;
import com.garmevan.hsluser.bean.HomeCaseBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.picker.CasePicker;
import com.garmevan.hsluser.picker.CasePickerListener;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部案例列表页
 */
public class AllCaseActivity extends BaseActivity {

    private ImageView backImage;//返回

    private RelativeLayout backLayout;

    private TextView titleTv;//标题

    private TextView filterTv;//筛选

    private RelativeLayout topRightLayout;

    private DrawerLayout drawerLayout;//侧滑菜单

    private LogoSmartRefreshLayout refreshLayout;//刷新控件

    private LinearLayout filterContainer;//筛选布局

    private RecyclerView caseRecyclerView;//案例列表

    private RecyclerView styleRecyclerView;//风格列表

    private RecyclerView funcRecyclerView;//功能列表

    private RecyclerView fitmentRecyclerView;//装修方式列表

    private RecyclerView areaRecyclerView;//面积列表

    private LinearLayout typeLayout;//类型筛选布局

    private TextView roomTv;//室

    private TextView loungeTv;//厅

    private TextView bathroomTv;//卫

    private TextView balconyTv;//阳台

    private Button resetBtn;//重置

    private Button confirmBtn;//确定


    private LinearLayout emptyLayout;

    private ImageView noDataImage;

    private TextView noDataText;

    private TextView warningText;
    //案例列表适配器
    private CaseListAdapter2 caseAdapter;
    //风格列表适配器
    private CaseFilterAdapter styleAdapter;
    //功能列表适配器
    private CaseFilterAdapter functionAdapter;
    //装修方式列表适配器
    private CaseFilterAdapter fitmentAdapter;
    //面积列表适配器
    private CaseFilterAdapter areaAdapter;

    /**
     * True while the pending case request is a next-page load; fetchCases then appends instead of
     * clearing, and a failure rolls page back by one.
     */
    private boolean isLoadMore;//加载更多

    /**
     * Passed to caseAdapter at creation and afterwards only cleared and appended to, never
     * reassigned.
     */
    private List<AllCaseBean.AllCaseMessage.AllCase> caseList = new ArrayList<>();
    //风格列表
    private List<HomeCaseBean.CaseLabel.UserCaseStyleListBean> styleList = new ArrayList<>();
    //功能列表
    private List<HomeCaseBean.CaseLabel.UserCaseFunctionListBean> funcList = new ArrayList<>();
    //装修方式列表
    private List<HomeCaseBean.CaseLabel.CaseDecorationTypeListBean> fitmentList = new ArrayList<>();
    //面积区间列表
    private List<HomeCaseBean.CaseLabel.CaseAreaVos> areaList = new ArrayList<>();

    /**
     * Page count from the last successful case response, compared with page to decide whether more
     * data exists; the initial 1 makes a failure before any response treat page 1 as the last
     * page.
     */
    private int totalPage = 1;//总页码
    /**
     * 1-based page sent to the server; raised before a load-more request and lowered again if that
     * request fails or gets a non-zero code.
     */
    private int page = 1;//页码
    /**
     * Size of caseList just before the latest rows were added; it is 0 after a refresh clears the
     * list, which makes refreshCaseViews redraw everything instead of notifying an inserted range.
     */
    private int previousSize = 0;//上一次刷新的集合大小

    /**
     * Selected filter ids, where 0 means no selection. styleId and fitmentId are sent with the
     * search, while funcId only drives the highlight and the filter badge and funcName is what the
     * search sends.
     */
    private int styleId;
    private int funcId;
    private String funcName;
    private int fitmentId;
    /**
     * Upper bound of the chosen area option, or 0 for no area filter; an option counts as selected
     * when this value lies inside its range.
     */
    private int area;

    /**
     * Bounds of the area option last tapped or matched by findAreaRange; fetchCases sends them
     * only while area is non-zero.
     */
    private int minArea;
    private int maxArea;

    /**
     * Room-type labels as shown in the picker, or empty/null for no restriction; fetchCases strips
     * the unit character before sending.
     */
    private String room;//室

    private String lounge;//厅

    private String bathroom;//卫

    private String balcony;//阳台

    /**
     * Picker option lists, static so they are shared by every instance; loadPickerData replaces
     * them from DataSource each time initData runs, and index 0 of each is treated as no
     * restriction.
     */
    private static List<String> roomOptions = new ArrayList<>();

    private static List<String> loungeOptions = new ArrayList<>();

    private static List<String> bathroomOptions = new ArrayList<>();

    private static List<String> balconyOptions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_case;
    }

    @Override
    protected void initViews() {
        // Binds the views; the shared empty-state layout is then given the case-specific image and
        // texts.
        backImage = findView(R.id.id_back_image);
        backLayout = findView(R.id.id_layout_back);
        titleTv = findView(R.id.id_title_tv);
        filterTv = findView(R.id.id_top_right_tv);
        topRightLayout = findView(R.id.id_layout_top_right);
        drawerLayout = findView(R.id.id_draw_layout);

        refreshLayout = findView(R.id.id_smart_refresh);
        filterContainer = findView(R.id.id_filter_layout);
        caseRecyclerView = findView(R.id.id_case_recyclerview);
        styleRecyclerView = findView(R.id.id_style_recyclerview);
        funcRecyclerView = findView(R.id.id_func_recyclerview);
        fitmentRecyclerView = findView(R.id.id_fitment_recyclerview);
        areaRecyclerView = findView(R.id.id_area_recyclerview);
        typeLayout = findView(R.id.id_type_layout);
        roomTv = findView(R.id.id_room_tv);
        loungeTv = findView(R.id.id_lounge_tv);
        bathroomTv = findView(R.id.id_bathroom_tv);
        balconyTv = findView(R.id.id_balcony_tv);
        resetBtn = findView(R.id.id_reset_btn);
        confirmBtn = findView(R.id.id_confirm_btn);

        emptyLayout = findView(R.id.id_default_empty_layout);

        noDataImage = findView(R.id.id_no_data_iv);
        noDataText = findView(R.id.id_no_data_text_tv);
        warningText = findView(R.id.id_waring_tv);

        noDataImage.setImageResource(R.drawable.ic_no_case);
        noDataText.setText("暂无案例");
        warningText.setText("耐心等待新的案例哦~");

        // Locked closed so the drawer cannot be swiped open, though openDrawer still opens it from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //两列网格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        caseRecyclerView.setLayoutManager(layoutManager);

        //水平线性布局管理器
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // Each horizontal filter list gets its own LinearLayoutManager, since one manager instance
        // can be attached to only one RecyclerView.
        styleRecyclerView.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        funcRecyclerView.setLayoutManager(layoutManager2);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        fitmentRecyclerView.setLayoutManager(layoutManager3);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        areaRecyclerView.setLayoutManager(layoutManager4);

        backImage.setImageResource(R.drawable.ic_back);
        titleTv.setText("案例库");

        filterTv.setText("筛选");
        filterTv.setTextSize(15);
        // setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_case_filter_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        filterTv.setCompoundDrawables(drawable, null, null, null);
        filterTv.setCompoundDrawablePadding(ViewUtils.dpToPx(5));
    }

    @Override
    protected void initData() {
        // Missing int extras default to 0 (no filter) and missing strings stay null, which
        // TextUtils.isEmpty treats like empty.
        styleId = getIntent().getIntExtra("styleId", 0);
        funcId = getIntent().getIntExtra("funcId", 0);
        funcName = getIntent().getStringExtra("funcName");
        fitmentId = getIntent().getIntExtra("fitmentId", 0);
        area = getIntent().getIntExtra("area", 0);
        room = getIntent().getStringExtra("room");
        lounge = getIntent().getStringExtra("lounge");
        bathroom = getIntent().getStringExtra("bathroom");
        balcony = getIntent().getStringExtra("balcony");
        // Puts the incoming room-type values into the drawer labels and colours all four with the
        // selected green.
        showFilterLabels(room, lounge, bathroom, balcony);

        caseAdapter = new CaseListAdapter2(activity, caseList);
        caseAdapter.setOnRItemClickListener(itemClickListener);
        caseRecyclerView.setAdapter(caseAdapter);

        styleAdapter = new CaseFilterAdapter(activity, styleList);
        // Tapping the selected style again clears it to 0, while tapping another selects it. The
        // local styleId shadows the field, hence the qualified AllCaseActivity.this access. Only
        // the highlight changes; no search runs until confirm.
        styleAdapter.setOnItemClickListener(new CaseFilterAdapter.FilterSelectListener() {
            @Override
            public void onItemClick(int postion) {
                int styleId = styleList.get(postion).getId();
                if (AllCaseActivity.this.styleId == styleId) {
                    AllCaseActivity.this.styleId = 0;
                } else {
                    AllCaseActivity.this.styleId = styleId;
                }
                styleAdapter.setSelectedStyleId(AllCaseActivity.this.styleId);
                styleAdapter.refreshNormal();
            }
        });
        styleRecyclerView.setAdapter(styleAdapter);

        functionAdapter = new CaseFilterAdapter(activity, funcList);
        // Same toggle as style, but funcName is kept in step because the search sends the name
        // rather than the id; clearing sets it to an empty string so fetchCases omits it.
        functionAdapter.setOnItemClickListener(new CaseFilterAdapter.FilterSelectListener() {
            @Override
            public void onItemClick(int postion) {
                HomeCaseBean.CaseLabel.UserCaseFunctionListBean functionListBean = funcList.get(postion);
                int functionId = functionListBean.getId();
                if (AllCaseActivity.this.funcId == functionId) {
                    AllCaseActivity.this.funcId = 0;
                    AllCaseActivity.this.funcName = "";
                } else {
                    AllCaseActivity.this.funcId = functionId;
                    AllCaseActivity.this.funcName = functionListBean.getFunctionName();
                }
                functionAdapter.setSelectedFunctionId(AllCaseActivity.this.funcId);
                functionAdapter.refreshNormal();
            }
        });
        funcRecyclerView.setAdapter(functionAdapter);

        fitmentAdapter = new CaseFilterAdapter(activity, fitmentList);
        // Same toggle for decoration method; the id is later sent as decorationTypeId.
        fitmentAdapter.setOnItemClickListener(new CaseFilterAdapter.FilterSelectListener() {
            @Override
            public void onItemClick(int postion) {
                int fitmentId = fitmentList.get(postion).getId();
                if (AllCaseActivity.this.fitmentId == fitmentId) {
                    AllCaseActivity.this.fitmentId = 0;
                } else {
                    AllCaseActivity.this.fitmentId = fitmentId;
                }
                fitmentAdapter.setSelectedDecorationId(AllCaseActivity.this.fitmentId);
                fitmentAdapter.refreshNormal();
            }
        });
        fitmentRecyclerView.setAdapter(fitmentAdapter);

        areaAdapter = new CaseFilterAdapter(activity, areaList);
        // Tapping an area option stores its range in minArea/maxArea and sets area to the range's
        // upper bound, or clears area when the current value lies inside the tapped range. Example
        // with options 60–89 and 90–120: from area 0, tapping 60–89 gives 89; tapping 90–120 next
        // gives 120; tapping 90–120 again clears area to 0. After clearing, minArea and maxArea
        // keep the tapped bounds but are not sent.
        areaAdapter.setOnItemClickListener(new CaseFilterAdapter.FilterSelectListener() {
            @Override
            public void onItemClick(int postion) {
                HomeCaseBean.CaseLabel.CaseAreaVos areaVos = areaList.get(postion);
                minArea = areaVos.getMinArea();
                maxArea = areaVos.getMaxArea();
                if (area >= minArea && area <= maxArea) {
                    AllCaseActivity.this.area = 0;
                } else {
                    AllCaseActivity.this.area = maxArea;
                }
                areaAdapter.setSelectedArea(area);
                areaAdapter.refreshNormal();
            }
        });
        areaRecyclerView.setAdapter(areaAdapter);

        // Its callback fetches the first page of cases, so no separate case request is made here.
        fetchFilterOptions();

        // Fills the static lists that showFilterPicker hands to the wheel.
        loadPickerData();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        typeLayout.setOnClickListener(clickListener);
        // filterContainer has no case in clickListener's switch; setting a listener only makes it
        // clickable, so taps on it are handled and go no further.
        filterContainer.setOnClickListener(clickListener);
        resetBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
    }

    /**
     * 点击案例列表item
     */
    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        // The adapter position indexes caseList directly.
        @Override
        public void onItemClick(View view, int postion) {
            AllCaseBean.AllCaseMessage.AllCase caseBean = caseList.get(postion);
            int caseId = caseBean.getId();
            int userId = caseBean.getUserId();
            String video = caseBean.getThreeDImageUrl();
            openCaseDetail(caseId, userId, video);
        }
    };

    /**
     * 刷新及加载更多
     */
    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load-more appends the next page; pull-to-refresh restarts at page 1 and also reloads
            // the filter options.
            loadNextPage();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshAll();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back://返回
                    finish();
                    break;
                case R.id.id_layout_top_right://筛选
                    // The drawer is locked closed, so this button is its only opener.
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    break;
                case R.id.id_type_layout://类型
                    showFilterPicker();
                    break;
                case R.id.id_reset_btn://重置
                    resetFilters();
                    break;
                case R.id.id_confirm_btn://确定
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // Applies the drawer's current field values with a fresh page-1 search.
                    refreshCases();
                    break;
            }
        }
    };

    /**
     * Ends the refresh or load-more animation after a case response. refreshAll is true once page
     * reaches totalPage, for example page 3 of 3, telling the control nothing further exists. A
     * refresh also sets the no-more-data flag explicitly, so a new search that drops from 5 pages
     * to 1 stops load-more, and one going from 1 page back to 5 re-enables it.
     */
    private void updateRefreshState() {
        //刷新的状态 0刷新 / 1加载更多
        int state = isLoadMore ? 1 : 0;
        //是否已刷新完全部
        boolean refreshAll = page >= totalPage;
        if (isLoadMore) {
            refreshLayout.finishRefreshOrLoadMore(state, true, refreshAll);
        } else {
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(state, true, refreshAll);
        }
    }

    /**
     * Redraws the list, empty view and filter badge after a successful response. Example: with 10
     * rows shown, the next page brings 10 more, so previousSize is 10 and only positions 10 to 19
     * are notified as inserted. After a refresh previousSize is 0 and the whole adapter is
     * redrawn.
     */
    private void refreshCaseViews() {
        if (caseAdapter != null) {
            if (previousSize == 0) {
                caseAdapter.refreshNormal();
            } else {
                caseAdapter.notifyItemRangeInserted(previousSize, caseList.size() - previousSize);
            }
        }

        // Depends only on caseList, so a search returning no rows shows the empty view even while
        // filters are active.
        if (caseList == null || caseList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // The filter button turns green with the green icon when any filter field is set, and grey
        // otherwise; funcId rather than funcName is tested here.
        if (styleId == 0 && funcId == 0 && fitmentId == 0 && area == 0 &&
                TextUtils.isEmpty(room) && TextUtils.isEmpty(lounge)
                && TextUtils.isEmpty(bathroom) && TextUtils.isEmpty(balcony)) {
            filterTv.setTextColor(getResources().getColor(R.color.color_424242));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_case_filter_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            filterTv.setTextColor(getResources().getColor(R.color.color_1ACE9B));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_case_filter_green);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Starts CaseDetailActivity with caseId and userId as extras.
     */
    private void openCaseDetail(int caseId, int userId, String video) {
        Intent intent = new Intent(activity, CaseDetailActivity.class);
        intent.putExtra("caseId", caseId);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Writes the four room-type labels and colours all of them green; resetFilters is what greys
     * them.
     */
    private void showFilterLabels(String room, String lounge, String bathroom, String balcony) {
        roomTv.setText(room);
        roomTv.setTextColor(getResources().getColor(R.color.color_1ACE9B));
        loungeTv.setText(lounge);
        loungeTv.setTextColor(getResources().getColor(R.color.color_1ACE9B));
        bathroomTv.setText(bathroom);
        bathroomTv.setTextColor(getResources().getColor(R.color.color_1ACE9B));
        balconyTv.setText(balcony);
        balconyTv.setTextColor(getResources().getColor(R.color.color_1ACE9B));
    }

    /**
     * 重新筛选
     */
    private void refreshCases() {
        // New search from page 1 without reloading filter options; the response clears caseList
        // because isLoadMore is false.
        page = 1;
        isLoadMore = false;
        fetchCases();
    }

    /**
     * 重置筛选条件
     */
    private void resetFilters() {
        // Empties every filter field, rewinds the stored picker indices so the picker reopens at
        // its first options, greys the labels and re-highlights the option lists. It does not
        // search, so the list keeps its old results until confirm.
        this.styleId = 0;
        this.funcId = 0;
        this.funcName = "";
        this.fitmentId = 0;
        this.area = 0;
        this.room = "";
        this.lounge = "";
        this.bathroom = "";
        this.balcony = "";
        PreferenceUtil.putInt("home_first_index", 0);
        PreferenceUtil.putInt("home_second_index", 0);
        PreferenceUtil.putInt("home_third_index", 0);
        PreferenceUtil.putInt("home_fourth_index", 0);
        roomTv.setText(room);
        loungeTv.setText(lounge);
        bathroomTv.setText(bathroom);
        balconyTv.setText(balcony);
        roomTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        loungeTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        bathroomTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        balconyTv.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        // Pushes the cleared ids into the four option adapters so none stays highlighted.
        updateFilterSelections();
    }

    /**
     * The page increment is undone in fetchCases if the request fails or returns a non-zero code.
     */
    private void loadNextPage() {
        page = page + 1;
        this.isLoadMore = true;
        fetchCases();
    }

    /**
     * Pull-to-refresh path: rewinds to page 1 and reloads the filter options first, whose callback
     * then fetches cases.
     */
    private void refreshAll() {
        page = 1;
        this.isLoadMore = false;
        fetchFilterOptions();
    }


    /**
     * 类型筛选 室/厅/卫/阳台
     */
    private void showFilterPicker() {
        // Reopens the wheel at the indices saved from the last choice, or 0 when none is stored,
        // so it shows the current selection.
        CasePicker.setSelection(PreferenceUtil.getIntWithDefault("home_first_index", 0),
                PreferenceUtil.getIntWithDefault("home_second_index", 0),
                PreferenceUtil.getIntWithDefault("home_third_index", 0),
                PreferenceUtil.getIntWithDefault("home_fourth_index", 0));
        CasePicker.show(activity, roomOptions, loungeOptions, bathroomOptions,
                balconyOptions, new CasePickerListener.OnOptionsSelectedListener() {
                    @Override
                    public void onOptionsSelected(int index1, int index2, int index3, int index4) {
                        // Saves the chosen indices for the next opening, then maps each to a
                        // label: index 0 becomes an empty string meaning no restriction, and any
                        // other index takes that option's text. Only fields and labels change; the
                        // search runs on confirm.
                        PreferenceUtil.putInt("home_first_index", index1);
                        PreferenceUtil.putInt("home_second_index", index2);
                        PreferenceUtil.putInt("home_third_index", index3);
                        PreferenceUtil.putInt("home_fourth_index", index4);

                        AllCaseActivity.this.room = index1 == 0 ? "" : roomOptions.get(index1);

                        //厅
                        AllCaseActivity.this.lounge = index2 == 0 ? "" : loungeOptions.get(index2);

                        //卫
                        AllCaseActivity.this.bathroom = index3 == 0 ? "" : bathroomOptions.get(index3);

                        //阳台
                        AllCaseActivity.this.balcony = index4 == 0 ? "" : balconyOptions.get(index4);

                        AllCaseActivity.this.showFilterLabels(room, lounge, bathroom, balcony);
                    }
                });
    }

    /**
     * Replaces the static option lists; the picker indices saved in preferences are positions in
     * these lists.
     */
    private void loadPickerData() {
        roomOptions = DataSource.getBedroomCounts();

        loungeOptions = DataSource.getLivingRoomCounts();

        bathroomOptions = DataSource.getToiletCounts();

        balconyOptions = DataSource.getBalconyCounts();
    }

    /**
     * 筛选条件 风格、功能、装修方式、面积
     */
    private void fetchFilterOptions() {
        // Pull-to-refresh goes through here, so the filter options are reloaded before the cases.
        // fetchCases runs after a success with code 0, after a non-zero code (which also shows the
        // message) and after a network failure.
        HttpHelper.get("https://app.example/cases/selectCaseSearchBar", false, new HashMap(), new JsonCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-=获取选项列表-=-=", data);
                HomeCaseBean caseLabelBean = GsonUtil.fromJson(data, HomeCaseBean.class);
                int code = caseLabelBean.getCode();
                String msg = caseLabelBean.getMessage();
                // On code 0 the four option lists are rebuilt in place; they are cleared before
                // the null check, so a response without data leaves the drawer lists empty.
                if (code == 0) {
                    HomeCaseBean.CaseLabel caseLabel = caseLabelBean.getData();
                    styleList.clear();
                    funcList.clear();
                    fitmentList.clear();
                    areaList.clear();
                    if (caseLabel != null) {
                        List<HomeCaseBean.CaseLabel.UserCaseStyleListBean> styleTempList =
                                caseLabel.getUserCaseStyleList();
                        List<HomeCaseBean.CaseLabel.UserCaseFunctionListBean> functionTempList =
                                caseLabel.getUserCaseFunctionList();
                        List<HomeCaseBean.CaseLabel.CaseDecorationTypeListBean> fitmentTempList =
                                caseLabel.getCaseDecorationTypeList();
                        List<HomeCaseBean.CaseLabel.CaseAreaVos> areaTempList = caseLabel.getCaseAreaVos();
                        if (styleTempList != null) {
                            styleList.addAll(styleTempList);
                        }
                        if (functionTempList != null) {
                            funcList.addAll(functionTempList);
                        }
                        if (fitmentTempList != null) {
                            fitmentList.addAll(fitmentTempList);
                        }
                        if (areaTempList != null) {
                            areaList.addAll(areaTempList);
                            // Matches the current area to its option so fetchCases sends that
                            // option's bounds; this runs only when area options arrived.
                            findAreaRange();
                        }
                        // Reapplies the current ids so the rebuilt lists highlight the active
                        // filters.
                        updateFilterSelections();
                    }
                    //调用接口获取案例
                    fetchCases();
                } else {
                    // A non-zero code keeps the previous option lists and still loads cases.
                    showToast(msg);
                    fetchCases();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                //调用接口获取案例
                fetchCases();
            }
        });
    }

    /**
     * Scans areaList for the first option whose inclusive range contains area and copies its
     * bounds. Example: area 89 with options 0–59 and 60–89 picks 60–89. If no option matches,
     * minArea and maxArea keep their previous values.
     */
    private void findAreaRange() {
        if (areaList == null) {
            return;
        }
        for (int i = 0; i < areaList.size(); i++) {
            HomeCaseBean.CaseLabel.CaseAreaVos areaVos = areaList.get(i);
            int minArea = areaVos.getMinArea();
            int maxArea = areaVos.getMaxArea();
            if (area >= minArea && area <= maxArea) {
                this.minArea = minArea;
                this.maxArea = maxArea;
                break;
            }
        }
    }

    /**
     * Pushes the current selection into each option adapter and redraws it; the null checks skip
     * adapters not yet created.
     */
    private void updateFilterSelections() {
        if (styleAdapter != null) {
            styleAdapter.setSelectedStyleId(styleId);
            styleAdapter.refreshNormal();
        }
        if (functionAdapter != null) {
            functionAdapter.setSelectedFunctionId(funcId);
            functionAdapter.refreshNormal();
        }
        if (fitmentAdapter != null) {
            fitmentAdapter.setSelectedDecorationId(fitmentId);
            fitmentAdapter.refreshNormal();
        }
        if (areaAdapter != null) {
            areaAdapter.setSelectedArea(area);
            areaAdapter.refreshNormal();
        }

    }

    /**
     * 获取案例列表
     */
    private void fetchCases() {
        // Builds the search from the filter fields and the current page at 10 rows per page.
        // styleCategoryId and decorationTypeId are sent even when 0, while the function, area and
        // room-type keys are added only when set.
        Map<String, Object> params = new HashMap<>();
        params.put("styleCategoryId", styleId);//风格
        if (!TextUtils.isEmpty(funcName)) {
            params.put("functionName", funcName);
        }
        params.put("decorationTypeId", fitmentId);//装修方式
        if (area != 0) {
            params.put("minArea", minArea);
            params.put("maxArea", maxArea);
        }
        if (!TextUtils.isEmpty(room)) {
            // Strips the unit character so only the count is sent; a label "3室" would go out as
            // "3".
            params.put("room", room.replace("室", ""));
        }
        if (!TextUtils.isEmpty(lounge)) {
            params.put("hall", lounge.replace("厅", ""));
        }
        if (!TextUtils.isEmpty(bathroom)) {
            params.put("toilet", bathroom.replace("卫", ""));
        }
        if (!TextUtils.isEmpty(balcony)) {
            params.put("balcony", balcony.replace("阳台", ""));
        }
        params.put("recommendStatus", "0");
        params.put("page", page);
        params.put("rows", 10);

        HttpHelper.get("https://app.example/cases/searchCase", false, params, new JsonCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("==-=获取案例-=-=", data);
                AllCaseBean caseBean = GsonUtil.fromJson(data, AllCaseBean.class);
                int code = caseBean.getCode();
                String msg = caseBean.getMessage();
                if (code == 0) {
                    //获取案例分页数据
                    AllCaseBean.AllCaseMessage caseMessage = caseBean.getData();
                    // A refresh or new search replaces the rows, while a load-more appends to
                    // them.
                    if (!isLoadMore) {
                        caseList.clear();
                    }
                    // Recorded after any clear, so it is 0 for a refresh and the old row count for
                    // a load-more; refreshCaseViews uses it to choose between a full redraw and an
                    // inserted range.
                    previousSize = caseList.size();
                    if (caseMessage != null) {
                        // totalPage changes only when the response carries data; otherwise the
                        // previous value stays.
                        totalPage = caseMessage.getTotalPage();
                        List<AllCaseBean.AllCaseMessage.AllCase> tempList = caseMessage.getRows();
                        if (tempList != null) {
                            caseList.addAll(tempList);
                        }
                    }
                    refreshCaseViews();
                } else {
                    // On a server error the rows stay as they were, and a failed load-more steps
                    // page back so the next attempt requests the same page again.
                    showToast(msg);
                    if (isLoadMore) {
                        page = page - 1;
                    }
                }
                //更新刷新状态
                updateRefreshState();
            }

            @Override
            public void onFailure(Exception e) {
                // Network failure: a load-more page is rolled back, then the animation ends with
                // success false. Both branches pass page >= totalPage as the third argument, and
                // unlike updateRefreshState this path neither changes the no-more-data flag nor
                // touches the list.
                if (isLoadMore) {
                    page = page - 1;
                }
                //刷新的状态 0刷新 / 1加载更多
                int state = isLoadMore ? 1 : 0;
                //是否已刷新完全部
                boolean refreshAll = page >= totalPage;
                if (isLoadMore) {
                    refreshLayout.finishRefreshOrLoadMore(state, false, refreshAll);
                } else {
                    boolean hasNextPage = page >= totalPage;
                    refreshLayout.finishRefreshOrLoadMore(state, false, hasNextPage);
                }
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the filter drawer is open, back closes it instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the filter fields and rewinds the stored picker indices, so the next opening of
        // the picker starts at index 0 instead of this screen's last choice.
        resetFilters();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Umeng page tracking: onPageEnd and onPause here pair with onPageStart and onResume below
        // under the same page name.
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("caseListView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("caseListView");
        MobclickAgent.onResume(this);
    }
}
