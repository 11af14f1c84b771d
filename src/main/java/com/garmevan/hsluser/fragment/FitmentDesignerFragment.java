/*
 * Shows one renovation designer task as a chain of steps (house info, original plan and cases,
 * layout plan, construction drawings, effect-image pricing, effect images, list), driven by a
 * numeric status the server returns. initData reads the arguments and calls loadTaskDetail, which
 * fetches the task and hands it to bindTask. bindTask picks a binder by status; each binder first
 * calls the one for the step before, so every earlier step is filled too, and then
 * updateStepButtons enables only the current step's confirm button. Confirm taps go through
 * confirmStatusChange and updateStepStatus, which send the next status and reload the task.
 * Effect-image prices live in priceItems maps shared with PriceListAdapter; payCheckedPrices opens
 * payment with request code 100, and its result triggers checkPaymentStatus. Per-step image arrays
 * feed openImageViewer.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PriceListAdapter;
import com.garmevan.hsluser.activity.ChatActivity;
import com.garmevan.hsluser.activity.ListActivity;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.DesignerTaskBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshScrollViewEmpty;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设计师任务
 */

public class FitmentDesignerFragment extends BaseFragment {
    private PullToRefreshScrollViewEmpty scrollView;
    private LinearLayout noDataLayout;
    //当前装修流程节点
    private int status;
    /**
     * Each flag records whether its section is shown right now. toggleSection reads the flag to
     * decide which way to flip and then inverts it. updateSectionVisibility sets the flags of
     * hidden later steps to false, so the first tap on such a header opens it rather than hiding
     * an already hidden section.
     */
    private boolean oneExpanded = true, twoExpanded = true, threeExpanded = true, fourExpanded = true, priceFiveExpanded = true, fiveExpanded = true, sevenExpanded = true;
    private TextView editText, detailIcon, titleOne, titleTwo, titleThree, titleFour, listTitle;
    private ImageView noDataImage;
    private TextView noDataText;
    //聊天布局
    private LinearLayout chatLayout, houseTypeLayout, balconyLayout, kitchenLayout, bathroomLayout, pipeLayout, comeLayout;
    private View sizeDivider;
    //聊天图标
    private TextView chatIcon;
    //设计师头像
    private ImageView headerImage, firstAddImage, balconyAdd, kitchenAdd, bathroomAdd, pipeAdd, comeAdd, secondAdd, caseOneAdd, caseTwoAdd, caseThreeAdd, thirdAdd, paperCatalogueAdd, designDescAdd, destroyWallAdd, buildWallAdd, topAdd, toggleAdd, groundAdd, waterAdd, strongElecAdd, weakElecAdd, lampAdd, indexAdd;
    private TextView designerName, firstDesc, allDesc, secondDesc, caseDescOne, caseDescTwo, caseDescThree;
    //展示门和窗的内容
    private LinearLayout doorContent, windowContent;
    //第一步的按钮
    private Button firstBtn;
    private LinearLayout oneExpandLayout;
    private View firstLayout;
    private LinearLayout twoExpandLayout, caseLayout1, caseLayout2, caseLayout3;
    private View secondLayout;
    private ImageView oneArrow, twoArrow, threeArrow, fourArrow, sevenArrow, priceFiveArrow, fiveArrow;
    //    展示第三步的按钮
    private Button secondBtn;
    private LinearLayout threeExpandLayout;
    private View thirdLayout;
    //    展示第四步信息
    private LinearLayout paperCatalogueLayout, designDescLayout, destroyWallLayout, buildWallLayout, topLayout, toggleLayout, groundLayout, waterLayout, strongElecLayout, weakElecLayout, lampLayout, indexLayout;
    //    第四步的按钮
    private Button thirdBtn;
    private LinearLayout fourExpandLayout;
    private View fourthLayout;
    //    展示获取的效果
    private ListView priceListView;
    //    第五步按钮
    private Button fourthBtn, priceFifthBtn;
    private LinearLayout priceFiveExpandLayout;
    private LinearLayout fiveExpandLayout, panoramaContainer;
    //    展示第六步完成的按钮
    private Button fifthBtn;
    private LinearLayout effectLayout;
    private View fifthLayout;
    private LinearLayout sevenExpandLayout;
    //    展示第七步按钮
    private Button sevenBtn;
    private View sevenLayout, priceFifthLayout;
    //    不需要效果图的按钮
    private Button fifthCancelBtn;
    //    各步骤的图片地址
    private String[] firstImages = new String[6], secondImages = new String[4], thirdImages = new String[1], fourthImages = new String[12];
    /**
     * Hidden in initViews and shown by bindPriceList only when at least one inquiry entry carries
     * a price after "=".
     */
    private LinearLayout priceLayout;
    //    选中总价格
    private BigDecimal totalPrice = new BigDecimal(0);
    //能否显示提示了
    private boolean pendingTip = false;
    /**
     * Read only in ScrollEndTask.onPostExecute together with pendingTip; the "no more" toast
     * appears only when both are true, and pendingTip is reset first so it shows once.
     */
    private boolean resumed = false;
    //显示总的照片数
    private TextView totalPhotoText, totalMoneyText;
    /**
     * Parallel arrays filled by bindListItems from the task's result info: index i holds the name
     * and value of the i-th comma-separated entry. An entry without "=" leaves its priceValues
     * slot null.
     */
    private String[] priceValues;
    /**
     * Same length and order as priceValues; each bindListItems call rebuilds both arrays from
     * scratch.
     */
    private String[] priceNames;
    //询价订单时发送给后台的价格名
    private List<String> selectedPlanes = new ArrayList<>(), selectedPanoramas = new ArrayList<>();
    /**
     * Copied from the task by bindHouseType and bindCaseSection. description1 to description3 go
     * to showInfoDialog when the matching case text is tapped, paired with secondImages slots 1 to
     * 3.
     */
    private String layoutRemark, volumeRoomRemark, originalPlaneLayoutRemark, description1, description2, description3;
    /**
     * Built once in initViews over priceItems, so list rows and this fragment read and write the
     * same maps.
     */
    private PriceListAdapter priceAdapter;

    /**
     * orderId comes from the arguments or, when empty, from the "current_intentionorder_id"
     * preference, and onStop clears it unless fromList is set. workerPhone comes from the task and
     * forms the chat user name "worker" plus the phone.
     */
    private String workerPhone, orderId;
    //设置状态时用的订单id
    private int taskId;
    //判断是否是来自设计师列表的数据
    private boolean fromList = false;
    //效果图数量
    private int effectCount;
    /**
     * Raw list of maps with keys "name", "price" (a decimal string, empty when the entry had no
     * price) and "isCheck" (a Boolean). bindPriceList clears and refills it in place, so the
     * adapter's reference stays valid.
     */
    private List priceItems = new ArrayList();
    /**
     * When true, bindTask hides the chat entry and updateStepButtons hides every step button, so
     * the task can be viewed but no step can be confirmed.
     */
    private boolean invite;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_fitment_designer;
    }

    @Override
    protected void initViews() {
        // Every cast must match the view type in the layout or findViewInRoot's result throws
        // ClassCastException here; all later methods assume these fields are set, so initViews
        // must run before initData and bindListeners.
        scrollView = (PullToRefreshScrollViewEmpty) findViewInRoot(R.id.id_refresh_scrollview);
        headerImage = (ImageView) findViewInRoot(R.id.id_designer_header_iv);
        designerName = (TextView) findViewInRoot(R.id.id_designer_tv);
        chatLayout = (LinearLayout) findViewInRoot(R.id.id_layout_chat);
        chatIcon = (TextView) findViewInRoot(R.id.id_icon_chat);
        oneExpandLayout = (LinearLayout) findViewInRoot(R.id.id_one_expand);
        oneArrow = (ImageView) findViewInRoot(R.id.id_one_iv);
        firstLayout = findViewInRoot(R.id.id_layout_first);
        twoExpandLayout = (LinearLayout) findViewInRoot(R.id.id_two_expand);
        twoArrow = (ImageView) findViewInRoot(R.id.id_two_iv);
        secondLayout = findViewInRoot(R.id.id_layout_second);
        threeExpandLayout = (LinearLayout) findViewInRoot(R.id.id_three_expand);
        threeArrow = (ImageView) findViewInRoot(R.id.id_three_iv);
        thirdLayout = findViewInRoot(R.id.id_layout_third);
        detailIcon = (TextView) findViewInRoot(R.id.id_icon_detail);
        fourExpandLayout = (LinearLayout) findViewInRoot(R.id.id_four_expand);
        fourArrow = (ImageView) findViewInRoot(R.id.id_four_iv);
        fourthLayout = findViewInRoot(R.id.id_layout_fourth);
        priceFiveExpandLayout = (LinearLayout) findViewInRoot(R.id.id_price_five_expand);
        priceFiveArrow = (ImageView) findViewInRoot(R.id.id_price_five_iv);
        fiveExpandLayout = (LinearLayout) findViewInRoot(R.id.id_five_expand);
        fiveArrow = (ImageView) findViewInRoot(R.id.id_five_iv);
        editText = (TextView) findViewInRoot(R.id.id_layout_edit);
        firstAddImage = (ImageView) findViewInRoot(R.id.id_first_add);
        firstDesc = (TextView) findViewInRoot(R.id.id_first_desc);
        balconyAdd = (ImageView) findViewInRoot(R.id.id_balcony_add);
        kitchenAdd = (ImageView) findViewInRoot(R.id.id_kitchen_add);
        bathroomAdd = (ImageView) findViewInRoot(R.id.id_bathroom_add);
        pipeAdd = (ImageView) findViewInRoot(R.id.id_pipe_add);
        comeAdd = (ImageView) findViewInRoot(R.id.id_come_add);
        allDesc = (TextView) findViewInRoot(R.id.id_all_desc);
        doorContent = (LinearLayout) findViewInRoot(R.id.id_door_content);
        windowContent = (LinearLayout) findViewInRoot(R.id.id_window_content);
        firstBtn = (Button) findViewInRoot(R.id.id_first_btn);
        houseTypeLayout = (LinearLayout) findViewInRoot(R.id.id_layout_house_type);
        balconyLayout = (LinearLayout) findViewInRoot(R.id.id_layout_first_bacony);
        kitchenLayout = (LinearLayout) findViewInRoot(R.id.id_layout_first_kitchen);
        bathroomLayout = (LinearLayout) findViewInRoot(R.id.id_layout_first_bathroom);
        pipeLayout = (LinearLayout) findViewInRoot(R.id.id_layout_first_pipe);
        comeLayout = (LinearLayout) findViewInRoot(R.id.id_layout_first_come);
        sizeDivider = findViewInRoot(R.id.id_size_divider);
        secondAdd = (ImageView) findViewInRoot(R.id.id_second_add);
        secondDesc = (TextView) findViewInRoot(R.id.id_second_desc);
        caseOneAdd = (ImageView) findViewInRoot(R.id.id_case_one_add);
        caseTwoAdd = (ImageView) findViewInRoot(R.id.id_case_two_add);
        caseThreeAdd = (ImageView) findViewInRoot(R.id.id_case_three_add);
        caseDescOne = (TextView) findViewInRoot(R.id.id_case_desc_one);
        caseDescTwo = (TextView) findViewInRoot(R.id.id_case_desc_two);
        caseDescThree = (TextView) findViewInRoot(R.id.id_case_desc_three);
        secondBtn = (Button) findViewInRoot(R.id.id_second_btn);
        caseLayout1 = (LinearLayout) findViewInRoot(R.id.id_layout_case1);
        caseLayout2 = (LinearLayout) findViewInRoot(R.id.id_layout_case2);
        caseLayout3 = (LinearLayout) findViewInRoot(R.id.id_layout_case3);
        thirdAdd = (ImageView) findViewInRoot(R.id.id_third_add);
        thirdBtn = (Button) findViewInRoot(R.id.id_third_btn);
        paperCatalogueAdd = (ImageView) findViewInRoot(R.id.id_paper_catalogue_add);
        designDescAdd = (ImageView) findViewInRoot(R.id.id_design_desc_add);
        destroyWallAdd = (ImageView) findViewInRoot(R.id.id_destroy_wall_add);
        buildWallAdd = (ImageView) findViewInRoot(R.id.id_build_wall_add);
        topAdd = (ImageView) findViewInRoot(R.id.id_top_add);
        toggleAdd = (ImageView) findViewInRoot(R.id.id_toggle_add);
        groundAdd = (ImageView) findViewInRoot(R.id.id_ground_add);
        waterAdd = (ImageView) findViewInRoot(R.id.id_water_add);
        strongElecAdd = (ImageView) findViewInRoot(R.id.id_strong_elec_add);
        weakElecAdd = (ImageView) findViewInRoot(R.id.id_weak_elec_add);
        lampAdd = (ImageView) findViewInRoot(R.id.id_lamp_add);
        indexAdd = (ImageView) findViewInRoot(R.id.id_index_add);
        fourthBtn = (Button) findViewInRoot(R.id.id_fourth_btn);
        paperCatalogueLayout = (LinearLayout) findViewInRoot(R.id.id_layout_paper_catalogue);
        designDescLayout = (LinearLayout) findViewInRoot(R.id.id_layout_design_desc);
        destroyWallLayout = (LinearLayout) findViewInRoot(R.id.id_layout_destroy_wall);
        buildWallLayout = (LinearLayout) findViewInRoot(R.id.id_layout_build_wall);
        topLayout = (LinearLayout) findViewInRoot(R.id.id_layout_top);
        toggleLayout = (LinearLayout) findViewInRoot(R.id.id_layout_toggle);
        groundLayout = (LinearLayout) findViewInRoot(R.id.id_layout_ground);
        waterLayout = (LinearLayout) findViewInRoot(R.id.id_layout_water);
        strongElecLayout = (LinearLayout) findViewInRoot(R.id.id_layout_strong_elec);
        weakElecLayout = (LinearLayout) findViewInRoot(R.id.id_layout_weak_elec);
        lampLayout = (LinearLayout) findViewInRoot(R.id.id_layout_lamp);
        indexLayout = (LinearLayout) findViewInRoot(R.id.id_layout_index);
        priceListView = (ListView) findViewInRoot(R.id.id_price_listview);
        priceFifthBtn = (Button) findViewInRoot(R.id.id_price_fifth_btn);
        priceLayout = (LinearLayout) findViewInRoot(R.id.id_layout_price);
        totalPhotoText = (TextView) findViewInRoot(R.id.id_total_photo);
        totalMoneyText = (TextView) findViewInRoot(R.id.id_total_money);
        fifthCancelBtn = (Button) findViewInRoot(R.id.id_fifth_cancle_btn);
        priceFifthLayout = findViewInRoot(R.id.id_layout_price_fifith);
        panoramaContainer = (LinearLayout) findViewInRoot(R.id.id_panorama_container);
        fifthBtn = (Button) findViewInRoot(R.id.id_fifth_btn);
        effectLayout = (LinearLayout) findViewInRoot(R.id.id_layout_effect);
        fifthLayout = findViewInRoot(R.id.id_layout_fifth);
        sevenBtn = (Button) findViewInRoot(R.id.id_seven_btn);
        sevenExpandLayout = (LinearLayout) findViewInRoot(R.id.id_seven_expand);
        sevenArrow = (ImageView) findViewInRoot(R.id.id_seven_iv);
        sevenLayout = findViewInRoot(R.id.id_layout_seven);
        titleOne = (TextView) findViewInRoot(R.id.id_title_one);
        titleTwo = (TextView) findViewInRoot(R.id.id_title_two);
        titleThree = (TextView) findViewInRoot(R.id.id_title_three);
        titleFour = (TextView) findViewInRoot(R.id.id_title_four);
        listTitle = (TextView) findViewInRoot(R.id.id_list_tv);
        noDataLayout = (LinearLayout) findViewInRoot(R.id.id_layout_no_network);
        noDataImage = (ImageView) findViewInRoot(R.id.id_no_data_iv);
        noDataText = (TextView) findViewInRoot(R.id.id_no_data_tv);
        // The shared empty-state block is set up here to show the "no order" image and text;
        // showEmptyState and showContentState later only swap its visibility against the scroll
        // view.
        noDataImage.setImageResource(R.drawable.ic_no_order);
        noDataText.setText("暂无订单");
        App.setTextTypeFace(chatIcon, detailIcon);

        // The adapter and this fragment work on the same priceItems maps. The listener writes
        // "isCheck" back into the map, so payCheckedPrices sees the current selection.
        priceAdapter = new PriceListAdapter(activity, priceItems);
        // Keeps effectCount and totalPrice as running totals as rows are checked or unchecked.
        // Example: two checked items priced 100 and 50 give a total of 150 and a count of 2;
        // unchecking the 50 item gives 100 and 1. bindPriceList resets both totals whenever the
        // list is rebuilt.
        priceAdapter.setCheckListener(new PriceListAdapter.OnPriceCheckListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                if (priceItems != null) {
                    Map map = (Map) priceItems.get(position);
                    String feeVal = (String) map.get("price");
                    // Entries without a price are stored with an empty string, so they count as
                    // zero here: toggling them changes only the photo count, and no
                    // NumberFormatException can come from them.
                    BigDecimal price = TextUtils.isEmpty(feeVal) ? BigDecimal.ZERO : new BigDecimal(feeVal);

                    if (isChecked) {
                        effectCount++;
                        totalPrice = totalPrice.add(price);
                    } else {
                        effectCount--;
                        totalPrice = totalPrice.subtract(price);
                    }
                    map.put("isCheck", isChecked ? true : false);
                    // Both labels are rewritten on every toggle from the running totals, so they
                    // always show the current selection.
                    totalPhotoText.setText("共" + effectCount + "张效果图");
                    totalMoneyText.setText("￥" + String.valueOf(totalPrice));
                }
            }
        });
        priceListView.setAdapter(priceAdapter);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh has an empty body.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The price and effect sections start hidden; bindPriceList and bindListItems show them
        // only when the task data carries prices or image addresses. The list title starts as step
        // five and is renamed to six or seven by those binders.
        priceLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        listTitle.setText("五、清单");
    }

    @Override
    protected void initData() {
        // Arguments are optional. If a bundle exists but lacks "intentionOrderId", Bundle.getInt
        // returns 0, so orderId becomes "0" rather than empty and the preference fallback in
        // loadTaskDetail is not used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int intentionOrderId = bundle.getInt("intentionOrderId");
            fromList = bundle.getBoolean("isFromList");
            orderId = intentionOrderId + "";
            invite = bundle.getBoolean("isInvite");
        }
        // Runs once per view setup; later loads come from pull-to-refresh, step confirmations and
        // updateStepStatus.
        loadTaskDetail();
    }

    @Override
    protected void bindListeners() {
        // Every clickable view shares clickListener, which dispatches by view id. For the
        // construction drawings, the paper catalogue and design description use their image views,
        // while the remaining ten rows attach to their whole row layouts; the switch cases use the
        // same ids.
        chatLayout.setOnClickListener(clickListener);
        //图片获取
        firstAddImage.setOnClickListener(clickListener);
        balconyAdd.setOnClickListener(clickListener);
        kitchenAdd.setOnClickListener(clickListener);
        bathroomAdd.setOnClickListener(clickListener);
        pipeAdd.setOnClickListener(clickListener);
        comeAdd.setOnClickListener(clickListener);


        firstBtn.setOnClickListener(clickListener);

        oneExpandLayout.setOnClickListener(clickListener);
        //确定
        secondBtn.setOnClickListener(clickListener);

        twoExpandLayout.setOnClickListener(clickListener);

        caseDescOne.setOnClickListener(clickListener);
        caseDescTwo.setOnClickListener(clickListener);
        caseDescThree.setOnClickListener(clickListener);
        //图片获取
        secondAdd.setOnClickListener(clickListener);
        caseOneAdd.setOnClickListener(clickListener);
        caseTwoAdd.setOnClickListener(clickListener);
        caseThreeAdd.setOnClickListener(clickListener);

        threeExpandLayout.setOnClickListener(clickListener);
        //图片获取
        thirdAdd.setOnClickListener(clickListener);
        //确定
        thirdBtn.setOnClickListener(clickListener);

        fourExpandLayout.setOnClickListener(clickListener);
        //信息获取
        paperCatalogueAdd.setOnClickListener(clickListener);
        designDescAdd.setOnClickListener(clickListener);
        destroyWallLayout.setOnClickListener(clickListener);
        buildWallLayout.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        toggleLayout.setOnClickListener(clickListener);
        groundLayout.setOnClickListener(clickListener);
        waterLayout.setOnClickListener(clickListener);
        strongElecLayout.setOnClickListener(clickListener);
        weakElecLayout.setOnClickListener(clickListener);
        lampLayout.setOnClickListener(clickListener);
        indexLayout.setOnClickListener(clickListener);
        //确定
        fourthBtn.setOnClickListener(clickListener);
        //不需要效果图
        fifthCancelBtn.setOnClickListener(clickListener);
        priceFifthBtn.setOnClickListener(clickListener);
        priceFiveExpandLayout.setOnClickListener(clickListener);

        //完成
        fifthBtn.setOnClickListener(clickListener);
        fiveExpandLayout.setOnClickListener(clickListener);
        //完成
        sevenBtn.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        sevenExpandLayout.setOnClickListener(clickListener);

        // Without this listener the pull gesture would show the indicator but never reload the
        // task or close the indicator.
        scrollView.setOnRefreshListener(refreshListener);
    }

    /**
     * 下拉刷新事件
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            new ScrollEndTask().execute();
            loadTaskDetail();
            EventBus.getDefault().post("start_scroll");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    /**
     * Sleeps 250 ms off the main thread, and AsyncTask then runs onPostExecute on the main thread,
     * where the indicator can be closed. It does not wait for the network reload, so the indicator
     * can close before the new data arrives.
     */
    private class ScrollEndTask extends AsyncTask<Void, Void, Void> {
        ScrollEndTask() {
        }

        protected Void doInBackground(Void[] params) {
            try {
                // An interruption just ends the wait early; onPostExecute still runs and closes
                // the indicator.
                Thread.sleep(250L);
            } catch (InterruptedException e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            EventBus.getDefault().post("end_scroll");
            scrollView.onRefreshComplete();
            // pendingTip is cleared before the toast so one armed tip produces only one toast.
            if (pendingTip && resumed) {
                pendingTip = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Flips one section: when expanded is true the layout is hidden and the arrow points down,
     * otherwise it is shown and points up. The arrow's identity chooses which flag to invert.
     * Example: oneExpanded true hides firstLayout and sets oneExpanded false. Callers must pass
     * each arrow with its own flag and layout; an arrow not in the chain changes visibility but no
     * flag.
     */
    private void toggleSection(boolean expanded, ImageView arrow, View layout) {
        if (expanded) {
            arrow.setImageResource(R.drawable.ic_arrow_down);
            layout.setVisibility(View.GONE);
        } else {
            arrow.setImageResource(R.drawable.ic_arrow_up);
            layout.setVisibility(View.VISIBLE);
        }
        if (arrow == oneArrow) {
            oneExpanded = !oneExpanded;
        } else if (arrow == twoArrow) {
            twoExpanded = !twoExpanded;
        } else if (arrow == threeArrow) {
            threeExpanded = !threeExpanded;
        } else if (arrow == fourArrow) {
            fourExpanded = !fourExpanded;
        } else if (arrow == priceFiveArrow) {
            priceFiveExpanded = !priceFiveExpanded;
        } else if (arrow == fiveArrow) {
            fiveExpanded = !fiveExpanded;
        } else if (arrow == sevenArrow) {
            sevenExpanded = !sevenExpanded;
        }
    }

    /**
     * Image taps call openImageViewer with a step number and a slot into that step's image array.
     * Confirm buttons disable themselves before the dialog to block double taps;
     * confirmStatusChange's cancel or updateStepStatus's failure path re-enables them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_chat:
                    openChat();
                    break;
                case R.id.id_first_add:
                    openImageViewer(1, 0);
                    break;
                case R.id.id_balcony_add:
                    openImageViewer(1, 1);
                    break;
                case R.id.id_kitchen_add:
                    openImageViewer(1, 2);
                    break;
                case R.id.id_bathroom_add:
                    openImageViewer(1, 3);
                    break;
                case R.id.id_pipe_add:
                    openImageViewer(1, 4);
                    break;
                case R.id.id_come_add:
                    openImageViewer(1, 5);
                    break;
                /**
                 * 第一步确认
                 */
                case R.id.id_first_btn:
                    firstBtn.setEnabled(false);
                    // Confirming step one asks the server for status 2. The other buttons send 3,
                    // 4, 5, 7 and 8 in order, so no button here sends status 6.
                    confirmStatusChange(2, firstBtn);
                    break;
                case R.id.id_one_expand:
                    toggleSection(oneExpanded, oneArrow, firstLayout);
                    break;
                /**
                 * 第三步确认
                 */
                case R.id.id_second_btn:
                    secondBtn.setEnabled(false);
                    confirmStatusChange(3, secondBtn);
                    break;
                case R.id.id_two_expand:
                    toggleSection(twoExpanded, twoArrow, secondLayout);
                    break;
                case R.id.id_case_desc_one:
                    // Slot 0 of secondImages is the original plan, so the three case description
                    // buttons pair with slots 1 to 3.
                    showInfoDialog(description1, secondImages[1]);
                    break;
                case R.id.id_case_desc_two:
                    showInfoDialog(description2, secondImages[2]);
                    break;
                case R.id.id_case_desc_three:
                    showInfoDialog(description3, secondImages[3]);
                    break;
                case R.id.id_second_add:
                    // Disabled so a second tap cannot start the viewer twice while it opens;
                    // onResume enables it again when the fragment is shown.
                    secondAdd.setEnabled(false);
                    openImageViewer(2, 0);
                    break;
                case R.id.id_case_one_add:
                    openImageViewer(2, 1);
                    break;
                case R.id.id_case_two_add:
                    openImageViewer(2, 2);
                    break;
                case R.id.id_case_three_add:
                    openImageViewer(2, 3);
                    break;
                /*
                第四步确认
                 */
                case R.id.id_third_btn:
                    thirdBtn.setEnabled(false);
                    confirmStatusChange(4, thirdBtn);
                    break;
                case R.id.id_three_expand:
                    toggleSection(threeExpanded, threeArrow, thirdLayout);
                    break;
                case R.id.id_third_add:
                    openImageViewer(3, 0);
                    break;

                case R.id.id_four_expand:

                    toggleSection(fourExpanded, fourArrow, fourthLayout);
                    break;

                case R.id.id_paper_catalogue_add:
                    openImageViewer(4, 0);
                    break;
                case R.id.id_design_desc_add:
                    openImageViewer(4, 1);
                    break;

                // From here on the drawing rows are matched by their row layout ids, using slots 2
                // to 11 in the same order bindEffectImages fills fourthImages.
                case R.id.id_layout_destroy_wall:
                    openImageViewer(4, 2);
                    break;

                case R.id.id_layout_build_wall:
                    openImageViewer(4, 3);
                    break;

                case R.id.id_layout_top:
                    openImageViewer(4, 4);
                    break;

                case R.id.id_layout_toggle:
                    openImageViewer(4, 5);
                    break;

                case R.id.id_layout_ground:
                    openImageViewer(4, 6);
                    break;

                case R.id.id_layout_water:
                    openImageViewer(4, 7);
                    break;

                case R.id.id_layout_strong_elec:
                    openImageViewer(4, 8);
                    break;

                case R.id.id_layout_weak_elec:
                    openImageViewer(4, 9);
                    break;

                case R.id.id_layout_lamp:
                    openImageViewer(4, 10);
                    break;

                case R.id.id_layout_index:
                    openImageViewer(4, 11);
                    break;

                case R.id.id_fourth_btn:
                    // Besides requesting status 5, this flips the price section right away, before
                    // the server answers, using the current priceFiveExpanded flag.
                    fourthBtn.setEnabled(false);
                    confirmStatusChange(5, fourthBtn);
                    // 同时切换效果图价格区域
                    toggleSection(priceFiveExpanded, priceFiveArrow, priceFifthLayout);
                    break;
                /**
                 * 第五步，获取效果图
                 */
                case R.id.id_fifth_cancle_btn:
                    // Only opens the confirmation; the status change and hiding the price buttons
                    // happen in showNoEffectDialog's confirm handler.
                    showNoEffectDialog();
                    break;
                case R.id.id_price_fifth_btn:
                    // Starts payment for the currently checked price rows; see payCheckedPrices.
                    payCheckedPrices();
                    break;
                case R.id.id_price_five_expand:
                    toggleSection(priceFiveExpanded, priceFiveArrow, priceFifthLayout);
                    break;
                /*
                第六步，确认效果图
                 */
                case R.id.id_fifth_btn:
                    fifthBtn.setEnabled(false);
                    // The effect-image confirm sends status 7, which bindTask maps to the list
                    // step.
                    confirmStatusChange(7, fifthBtn);
                    break;
                case R.id.id_five_expand:
                    toggleSection(fiveExpanded, fiveArrow, fifthLayout);
                    break;
                //第七步确认
                case R.id.id_seven_btn:
                    sevenBtn.setEnabled(false);
                    // Status 8 is outside the values bindTask names, so after the reload it falls
                    // to uiIndex 8 and every step button is hidden.
                    confirmStatusChange(8, sevenBtn);
                    break;

                case R.id.id_seven_expand:
                    toggleSection(sevenExpanded, sevenArrow, sevenLayout);
                    break;
                /**
                 * 编辑详情
                 */
                case R.id.id_layout_edit:
                    // Opens the list screen with the current list title and task id.
                    openList();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is the payment screen started from payCheckedPrices. On success the paid state
        // is read again from the server.
        if (requestCode == 100) {
            getActivity();
            // Any other result code for request 100 leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                checkPaymentStatus();
            }
        }
    }

    /**
     * 加载任务消息
     */
    private void loadTaskDetail() {
        // Falls back to the stored order id; when that is empty too, the empty state is shown and
        // no request is made.
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(orderId)) {
                showEmptyState();
                return;
            }
        }
        String url = "https://app.homefit.example/designerProcesses/findByIntentionOrderId/" + orderId;
        Map<String, String> paramsMap = new HashMap<>();
        // Response handling: an unparseable body yields a null bean and is ignored, code 0 passes
        // the data to bindTask, and any other code shows the server's message. A network failure
        // only shows a toast and keeps the current screen.
        HttpHelper.get(url, true, paramsMap, new JsonCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.logInfo("-=-=获取设计师订单详情=--=-", responseInfo);
                DesignerTaskBean bean = GsonUtil.fromJson(responseInfo, DesignerTaskBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        DesignerTaskBean.ItemDesignerTask task = bean.getData();
                        bindTask(task);
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Filled by bindTask and used only by openChat for the chat screen's title and avatars.
     */
    private String designerAvatarUrl, ownerName, ownerAvatarUrl;

    /**
     * 显示填充数据
     *
     * @param task
     */
    private void bindTask(DesignerTaskBean.ItemDesignerTask task) {
        // A response with code 0 but no data is treated like having no order.
        if (task == null) {
            showEmptyState();
            return;
        }
        showContentState();
        // Started on every successful load. Its handler also sets the visibility of priceFifthBtn
        // and fifthCancelBtn, so whichever of it and updateStepButtons runs last decides those two
        // buttons.
        checkPaymentStatus();

        //设计师电话
        workerPhone = task.getPhone();
        ownerName = task.getUsername();
        ownerAvatarUrl = task.getOwnerAvatarImageUrl();
        //订单ID
        taskId = task.getId();
        //设计师头像
        designerAvatarUrl = task.getAvatarImageUrl();
        //设计师名称
        String name = task.getRealName();
        //装修流程节点
        status = task.getStatus();
        int uiIndex = 1;
        // Chat needs the worker phone to build the peer name, and invited viewers never get chat.
        if (TextUtils.isEmpty(workerPhone) || invite) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(designerAvatarUrl)) {
            GlideUtil.display(this, designerAvatarUrl, headerImage);
        }

        // Status to binder: 0 or 1 gives bindHouseType (ui 1), 2 bindCaseSection, 3
        // bindPlaneLayout, 4 bindEffectImages, 5 bindPriceList, 6 bindListItems, 7 bindListSection
        // (ui 7), and any other value bindListSection with ui 8. Each binder calls the previous
        // one, so status 5 runs price, drawings, plan, cases and house info in turn. status must
        // be set before this, because bindHouseType calls updateSectionVisibility, which reads it.
        if (status == 3) {
            uiIndex = 3;
            bindPlaneLayout(task);

        } else if (status == 4) {
            uiIndex = 4;
            bindEffectImages(task);
        } else if (status == 5) {
            uiIndex = 5;
            bindPriceList(task);
        } else if (status == 6) {
            uiIndex = 6;
            bindListItems(task);
        } else if (status != 7) {
            if (status == 0 || status == 1) {
                // Status 0 is folded into 1 so later checks on status see step one;
                // updateSectionVisibility does the same.
                status = 1;
                bindHouseType(task);
                uiIndex = 1;
            } else if (status == 2) {
                uiIndex = 2;
                bindCaseSection(task);
            } else {
                uiIndex = 8;
                bindListSection(task);
            }
        } else {
            uiIndex = 7;
            bindListSection(task);
        }

        // Runs after all binders, because the step checks read the image arrays those binders have
        // just filled.
        updateStepButtons(uiIndex, task);
    }

    /**
     * First hides sections 1 to 4 and 7 and disables their headers, then reopens them by status: 0
     * or 1 shows step one, 2 steps one and two, 3 steps one to three, 4 to 6 steps one to four,
     * and 7 or more also step seven. The price and fifth sections are not touched here. For each
     * section left hidden, its expanded flag is set false so the next toggle opens it.
     */
    private void updateSectionVisibility() {
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);
        fourthLayout.setVisibility(View.GONE);
        sevenLayout.setVisibility(View.GONE);

        oneExpandLayout.setEnabled(false);
        oneArrow.setVisibility(View.INVISIBLE);
        twoExpandLayout.setEnabled(false);
        twoArrow.setVisibility(View.INVISIBLE);
        threeExpandLayout.setEnabled(false);
        threeArrow.setVisibility(View.INVISIBLE);
        fourExpandLayout.setEnabled(false);
        fourArrow.setVisibility(View.INVISIBLE);
        sevenExpandLayout.setEnabled(false);
        sevenArrow.setVisibility(View.INVISIBLE);

        if (status == 0 || status == 1) {
            status = 1;
            firstLayout.setVisibility(View.VISIBLE);

            oneExpandLayout.setEnabled(true);
            oneArrow.setVisibility(View.VISIBLE);

            twoExpanded = false;
            threeExpanded = false;
            fourExpanded = false;
            priceFiveExpanded = false;
            fiveExpanded = false;
            sevenExpanded = false;
        } else if (status == 2) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);

            oneExpandLayout.setEnabled(true);
            oneArrow.setVisibility(View.VISIBLE);

            twoExpandLayout.setEnabled(true);
            twoArrow.setVisibility(View.VISIBLE);

            threeExpanded = false;
            fourExpanded = false;
            priceFiveExpanded = false;
            fiveExpanded = false;
            sevenExpanded = false;
        } else if (status == 3) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);

            oneExpandLayout.setEnabled(true);
            oneArrow.setVisibility(View.VISIBLE);

            twoExpandLayout.setEnabled(true);
            twoArrow.setVisibility(View.VISIBLE);

            threeExpandLayout.setEnabled(true);
            threeArrow.setVisibility(View.VISIBLE);

            fourExpanded = false;
            priceFiveExpanded = false;
            fiveExpanded = false;
            sevenExpanded = false;
        } else if (status < 7) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);

            oneExpandLayout.setEnabled(true);
            oneArrow.setVisibility(View.VISIBLE);

            twoExpandLayout.setEnabled(true);
            twoArrow.setVisibility(View.VISIBLE);

            threeExpandLayout.setEnabled(true);
            threeArrow.setVisibility(View.VISIBLE);

            fourExpandLayout.setEnabled(true);
            fourArrow.setVisibility(View.VISIBLE);

            sevenExpanded = false;
            // Status 4 leaves both price and effect sections collapsed and status 5 only the
            // effect section; at 6 neither flag is reset, so both keep their current values.
            if (status == 4) {
                priceFiveExpanded = false;
                fiveExpanded = false;
            } else if (status == 5) {
                fiveExpanded = false;
            }
        } else {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);
            sevenLayout.setVisibility(View.VISIBLE);

            oneExpandLayout.setEnabled(true);
            oneArrow.setVisibility(View.VISIBLE);

            twoExpandLayout.setEnabled(true);
            twoArrow.setVisibility(View.VISIBLE);

            threeExpandLayout.setEnabled(true);
            threeArrow.setVisibility(View.VISIBLE);

            fourExpandLayout.setEnabled(true);
            fourArrow.setVisibility(View.VISIBLE);

            sevenExpandLayout.setEnabled(true);
            sevenArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示空数据状态
     */
    private void showEmptyState() {
        // Swaps the scroll view for the "no order" block; showContentState swaps them back, so one
        // of the two is visible at a time.
        scrollView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容数据状态
     */
    private void showContentState() {
        noDataLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 更改各个节点步骤按钮的状态
     *
     * @param index
     * @param bean
     */
    private void updateStepButtons(int index, DesignerTaskBean.ItemDesignerTask bean) {
        //受邀查看时把按钮全部隐藏
        if (invite) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.GONE);
            fifthBtn.setVisibility(View.GONE);
            sevenBtn.setVisibility(View.GONE);
            return;
        }
        // Every button is disabled first, so only the branch for the current step can enable one;
        // buttons of steps already passed are also set GONE in the later branches.
        firstBtn.setEnabled(false);
        secondBtn.setEnabled(false);
        thirdBtn.setEnabled(false);
        fourthBtn.setEnabled(false);
        priceFifthBtn.setEnabled(false);
        fifthBtn.setEnabled(false);
        sevenBtn.setEnabled(false);

        if (index == 1) {

            firstBtn.setVisibility(View.VISIBLE);
            // Step one can be confirmed only when the task carries window info; door info alone is
            // not enough.
            if (TextUtils.isEmpty(bean.getWindowInfo())) {
                firstBtn.setEnabled(false);
            } else {
                firstBtn.setEnabled(true);
            }

        } else if (index == 2) {

            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.VISIBLE);

            // Scans for the first empty slot: the button is enabled only if all four images
            // (original plan and three cases) exist. Example: case three missing stops the loop at
            // i = 3, which differs from the length 4, so the button stays disabled.
            int i = 0;

//        控制确认按钮是否能点
            for (; i < secondImages.length; ++i) {
                if (TextUtils.isEmpty(secondImages[i])) break;
            }

            if (i == secondImages.length) secondBtn.setEnabled(true);
            else secondBtn.setEnabled(false);

        } else if (index == 3) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.VISIBLE);

            // Step three needs the layout plan image held in thirdImages[0].
            if (TextUtils.isEmpty(thirdImages[0])) thirdBtn.setEnabled(false);
            else thirdBtn.setEnabled(true);

        } else if (index == 4) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.VISIBLE);

            //控制第四步确认按钮是否能点
            int i = 0;
            for (; i < fourthImages.length; ++i) {
                if (TextUtils.isEmpty(fourthImages[i])) break;
            }
            if (i == fourthImages.length)
                fourthBtn.setEnabled(true);
            else fourthBtn.setEnabled(false);

        } else if (index == 5) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.VISIBLE);

            // The pay button is enabled without any check here; payCheckedPrices checks the
            // selection when it is tapped.
            priceFifthBtn.setEnabled(true);

        } else if (index == 6) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.GONE);
            fifthBtn.setVisibility(View.VISIBLE);

            fifthBtn.setEnabled(true);
        } else if (index == 7) {
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.GONE);
            fifthBtn.setVisibility(View.GONE);
            sevenBtn.setVisibility(View.VISIBLE);

            sevenBtn.setEnabled(true);
        } else {
            // Index 8 and any other value hide every button, meaning nothing is left to confirm.
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
            thirdBtn.setVisibility(View.GONE);
            fourthBtn.setVisibility(View.GONE);
            priceFifthBtn.setVisibility(View.GONE);
            fifthBtn.setVisibility(View.GONE);
            sevenBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 更改节点状态
     *
     * @param status
     * @param button
     */
    private void updateStepStatus(final int status, final Button button) {
        // Sends the task id and new status. On code 0 it shows a toast, opens the inquiry selector
        // when the new status is 5, and reloads the task so updateStepButtons recomputes the
        // buttons; the tapped button stays disabled until then. A non-zero code or a network error
        // enables the passed button again so the user can retry.
        String url = "https://app.homefit.example/designerProcesses";
        Map<String, String> params = new HashMap<>();
        params.put("id", taskId + "");
        params.put("status", status + "");
        HttpHelper.put(url, true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=确认完成-=-=", json);
                SimpleBean bean = GsonUtil.fromJson(json, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    showToast("确认成功!");
                    if (status == 5) {
                        //询价
                        showPlaneSelector();
                    }
                    loadTaskDetail();
                } else {
                    showToast(message);
                    button.setEnabled(true);
                }
            }

            @Override
            public void onError(String e) {
                button.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 再次选择询价方案
     */
    private void showPlaneSelector() {
        // Opens the selection dialog and registers three callbacks on DialogUtil. The plan and 3D
        // check callbacks map a position to a room name from DataSource.getRoomTypes() and add it
        // to or remove it from selectedPlanes or selectedPanoramas; List.remove by value drops the
        // first equal name.
        DialogUtil.refreshPictureCheck(activity);
        DialogUtil.setEffectCallback(new DialogUtil.EffectCheckListener() {
            @Override
            public void onEffectChecked(int position, boolean isChecked) {
                if (selectedPlanes == null) {
                    selectedPlanes = new ArrayList<>();
                }
                if (isChecked) {
                    selectedPlanes.add(DataSource.getRoomTypes().get(position));
                } else {
                    selectedPlanes.remove(DataSource.getRoomTypes().get(position));
                }
            }

            @Override
            public void on3DChecked(int position, boolean isChecked) {
                if (selectedPanoramas == null) {
                    selectedPanoramas = new ArrayList<>();
                }

                if (isChecked) {
                    selectedPanoramas.add(DataSource.getRoomTypes().get(position));
                } else {
                    selectedPanoramas.remove(DataSource.getRoomTypes().get(position));
                }
            }
        });
        DialogUtil.setPriceCallback(new DialogUtil.NeedChosenListener() {
            @Override
            public void onNeedChosen(boolean askPrice) {
                // Asking for a price uploads the selected rooms; declining moves the task straight
                // to status 7 and skips the price step.
                if (askPrice) {
                    uploadInquiry();
                } else {
                    updateStepStatus(7, priceFifthBtn);
                }
            }
        });
    }

    private void uploadInquiry() {
        // With nothing selected in either list the method returns silently and no request is sent.
        if ((selectedPlanes == null || selectedPlanes.size() == 0) && (selectedPanoramas == null || selectedPanoramas.size() == 0)) {
            return;
        }
        String inquiryInfo = "";
        // Joins plan names with the plan suffix and then panorama names with the panorama suffix,
        // separated by commas. Example: planes [A, B] and panoramas [C] give "A平面图,B平面图,C全景图",
        // while planes [A] alone give "A平面图". The last plane gets a comma only when panoramas
        // follow.
        for (int i = 0; i < selectedPlanes.size(); ++i) {
            String name = selectedPlanes.get(i);
            if (i != selectedPlanes.size() - 1) {
                inquiryInfo = inquiryInfo + name + "平面图,";
            } else {
                if (selectedPanoramas.size() == 0) {
                    inquiryInfo = inquiryInfo + name + "平面图";
                } else {
                    inquiryInfo = inquiryInfo + name + "平面图,";
                }
            }
        }

        for (int i = 0; i < selectedPanoramas.size(); ++i) {
            String name = selectedPanoramas.get(i);
            if (i != selectedPanoramas.size() - 1) {
                inquiryInfo = inquiryInfo + name + "全景图,";
            } else {
                inquiryInfo = inquiryInfo + name + "全景图";
            }
        }
        String url = "https://app.homefit.example/designerProcesses";
        Map<String, String> params = new HashMap<>();
        params.put("id", taskId + "");
        params.put("inquiryInfo", inquiryInfo);
        // Sends the inquiry string for this task; on code 0 both selections are cleared so the
        // next inquiry starts empty, otherwise the server message is shown.
        HttpHelper.put(url, true, params, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=询价请求成功-=-=", response);

                showToast("上传成功，请耐心等待!");

                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    selectedPlanes.clear();
                    selectedPanoramas.clear();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(String e) {
                showToast("网络异常，请稍后重试!");
            }
        });

    }

    /**
     * 确认完成当前步骤
     *
     * @param step
     * @param button
     */
    private void confirmStatusChange(final int step, final Button button) {
        // Two-button dialog: cancel only re-enables the button the click handler disabled, confirm
        // hands the step to updateStepStatus. Both close it through DialogUtil.dismissAll.
        DialogUtil.showConfirmDialog(activity, "是否确认完成此步骤？", "取消", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                button.setEnabled(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                updateStepStatus(step, button);
            }
        });
    }

    /**
     * 确认不需要效果图
     */
    private void showNoEffectDialog() {
        // On confirm it disables the pay button, requests status 7, turns off row checking and
        // hides the pay and cancel buttons at once, before the server answers. Cancel only closes
        // the dialog.
        DialogUtil.showConfirmDialog(activity, "是否确定不需要效果图？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissAll();
                priceFifthBtn.setEnabled(false);
                updateStepStatus(7, priceFifthBtn);
                if (priceAdapter != null) {
                    priceAdapter.setCheckable(false);
                    fifthCancelBtn.setVisibility(View.GONE);
                    priceFifthBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 绑定选项内容
     */
    private void bindListSection(DesignerTaskBean.ItemDesignerTask task) {
        // Same as bindListItems, plus the list title switches to the text color marking a step as
        // reached.
        bindListItems(task);
        listTitle.setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * 绑定效果图列表
     *
     * @param task
     */
    private void bindListItems(DesignerTaskBean.ItemDesignerTask task) {
        // Result info has the form "name=url,name=url". Example: "Living=u1,Bed" gives two names
        // but only one image, because addNetImageItem skips the empty url. Any entry with a url
        // shows the effect section and renames the title to step seven. The container and
        // netImages are cleared together first so a reload does not add rows twice; when result
        // info is empty only the section is hidden.
        bindPriceList(task);
        String inquiryInfoSelected = task.getResultInfo();
        if (!TextUtils.isEmpty(inquiryInfoSelected)) {
            panoramaContainer.removeAllViews();
            String[] infoSplit = inquiryInfoSelected.split(",");
            priceValues = new String[infoSplit.length];
            priceNames = new String[infoSplit.length];
            netImages.clear();
            for (int i = 0; i < infoSplit.length; ++i) {
                String[] nameSplit = infoSplit[i].split("=");
                if (nameSplit.length < 2) {
                    priceNames[i] = nameSplit[0];
                    addNetImageItem(nameSplit[0], "");
                } else {
                    effectLayout.setVisibility(View.VISIBLE);
                    listTitle.setText("七、清单");
                    priceNames[i] = nameSplit[0];
                    priceValues[i] = nameSplit[1];

                    addNetImageItem(nameSplit[0], nameSplit[1]);
                }
            }

        } else {
            effectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One map per shown image, key "net" holding its url, kept in the same order as the children
     * of panoramaContainer so a child's index is its position in this list.
     */
    List<Map<String, String>> netImages = new ArrayList<>();

    /**
     * Empty urls add neither a map nor a view, which keeps netImages and the container children
     * aligned.
     */
    private void addNetImageItem(final String name, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("net", url);
        netImages.add(map);
        // Taken before addView, so it equals this image's index in netImages; the click handler
        // keeps that index.
        final int position = panoramaContainer.getChildCount();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_add_image, null, false);
        TextView label = (TextView) view.findViewById(R.id.id_add_tv);
        ImageView addImage = (ImageView) view.findViewById(R.id.id_add_iv);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                // The whole list goes to the viewer, which starts at this image's position.
                intent.putExtra("NETLIST", (Serializable) netImages);
                intent.putExtra("POSITION", position);
                intent.putExtra("COME", "designer");
                startActivity(intent);
            }
        });
        label.setText(name);
        if (!TextUtils.isEmpty(url)) {
            GlideUtil.display(this, url, addImage);
        }
        panoramaContainer.addView(view);
    }


    /**
     * 绑定第五步效果图
     *
     * @param task
     */
    private void bindPriceList(DesignerTaskBean.ItemDesignerTask task) {
        // Inquiry info has the form "name=price,...". Example: "Living=100,Bed=50.5" gives two
        // checked rows, total 150.5 and the labels "共2张效果图" and "￥150.5". An entry without "="
        // gets an empty price: it is counted but adds nothing. Any priced entry shows the price
        // section and renames the title to step six; bindListItems runs afterwards and can rename
        // it again.
        bindEffectImages(task);
        priceItems.clear();
        // Items and total are reset on every bind, and each row starts checked, so earlier
        // selections do not survive a reload.
        totalPrice = new BigDecimal(0);
        String inquiryInfoObtain = task.getInquiryInfo();
        if (!TextUtils.isEmpty(inquiryInfoObtain)) {
            String[] oInfoSplit = inquiryInfoObtain.split(",");
            for (int i = 0; i < oInfoSplit.length; ++i) {
                Map map = new HashMap();
                String[] nameSplit = oInfoSplit[i].split("=");
                if (nameSplit.length < 2) {
                    map.put("name", nameSplit[0]);
                    map.put("isCheck", true);
                    map.put("price", "");
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    listTitle.setText("六、清单");
                    String name = nameSplit[0];
                    String feeVal = nameSplit[1];
                    // A price that is not a decimal number makes the BigDecimal constructor throw
                    // NumberFormatException.
                    BigDecimal price = new BigDecimal(feeVal);
                    totalPrice = totalPrice.add(price);
                    map.put("name", name);
                    map.put("price", feeVal);
                    map.put("isCheck", true);
                }
                priceItems.add(map);
            }

            effectCount = priceItems.size();
            totalPhotoText.setText("共" + effectCount + "张效果图");
            totalMoneyText.setText("￥" + totalPrice);

            if (priceAdapter != null) {
                // The adapter already holds this same list, so this hands it the refilled
                // contents.
                priceAdapter.setItems(priceItems);
            }

        } else {
            priceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names of checked rows with commas, for example "Living,Bed", and opens the payment
     * screen with the running totalPrice, the names behind the fixed "13;" prefix, and the order
     * id. With no row checked it shows a toast and enables the button again. The result comes back
     * in onActivityResult under request code 100.
     */
    private void payCheckedPrices() {
        priceFifthBtn.setEnabled(false);
        //1.获取选中的名称
        String resultInfo = "";
        if (priceItems != null) {
            for (int i = 0; i < priceItems.size(); i++) {
                Map map = (Map) priceItems.get(i);
                // Unboxed directly; every map built in bindPriceList sets this key, and the check
                // listener rewrites it.
                Boolean isCheck = (Boolean) map.get("isCheck");
                String name = (String) map.get("name");
                if (isCheck) {
                    resultInfo += name + ",";
                }
            }
        }

        if (TextUtils.isEmpty(resultInfo)) {
            showToast("请选择需要的效果图!");
            priceFifthBtn.setEnabled(true);
            return;
        }

        // Drops the trailing comma left by the loop; at least one name exists here because of the
        // emptiness check above.
        resultInfo = resultInfo.substring(0, resultInfo.length() - 1);
        LogUtil.logInfo("-=-resultInfo=-=-", resultInfo);
        //2.获取orderId
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
        }
//        3.跳转到支付页面
        String url = "https://app.homefit.example/pay;jsessionid=" + PreferenceUtil.getString("session_id");
        String payUrl = url + "?orderAmount=" + totalPrice + "&ext1=13;" + resultInfo + "&ext2=" + orderId;

        Intent i = new Intent(activity, SelectPayMethodActivity.class);
        i.putExtra("isProduct", false);
        i.putExtra("payUrl", payUrl);
        i.putExtra("title", "支付效果图费用");
        // Passed as a BigDecimal, which travels as a Serializable extra.
        i.putExtra("totalPrice", totalPrice);
        i.putExtra("ext1", "13;" + resultInfo);
        i.putExtra("ext2", orderId + "");
        startActivityForResult(i, 100);
    }


    /**
     * 判断效果图是否已支付
     */
    private void checkPaymentStatus() {

        //订单ID
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
            if (TextUtils.isEmpty(orderId)) {
                showEmptyState();
                return;
            }
        }

        String url = "https://app.homefit.example/designerProcesses/isPaySuccess/" + orderId;
        Map<String, String> paramsMap = new HashMap<>();
        HttpHelper.get(url, true, paramsMap, new JsonCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.logInfo("-=-=获取支付是否成功-=-", responseInfo);
                SimpleBean bean = GsonUtil.fromJson(responseInfo, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    //支付成功价格不能修改
                    if (data != null && data) {
                        if (priceAdapter != null) {
                            priceAdapter.setCheckable(false);
                        }
                    }
                    //未支付时显示支付按钮
                    else {
                        //超过第五步就不用显示
                        if (status <= 5) {
                            priceFifthBtn.setVisibility(View.VISIBLE);
                            priceFifthBtn.setEnabled(true);
                            fifthCancelBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    priceFifthBtn.setVisibility(View.GONE);
                    fifthCancelBtn.setVisibility(View.GONE);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }


    /**
     * 绑定效果图详情集合
     *
     * @param task 任务详情
     */
    private void bindEffectImages(DesignerTaskBean.ItemDesignerTask task) {
        // Fills fourthImages slots 0 to 11 in the order the click handler uses for
        // openImageViewer(4, slot), then shows each drawing row with its image or hides it when
        // its url is empty. Slot order here, the click ids and updateStepButtons' twelve-slot
        // check must stay in step.
        bindPlaneLayout(task);
        titleFour.setTextColor(getResources().getColor(R.color.color_333333));
        String drawingCatalog = task.getDrawingCatalog();//纸质目录
        String designDesc = task.getDesignDesc();//设计说明
        String demolitionWall = task.getDemolitionWall();//拆墙示意图
        String buildWall = task.getBuildWall();//砌墙示意图
        String ceiling = task.getCeiling();//吊顶示意图
        String onOff = task.getOnOff();//开关点位图
        String ground = task.getGround();//地面铺设
        String waterway = task.getWaterway();//水路图
        String strongElectricity = task.getStrongElectricity();//强电图
        String weakElectricity = task.getWeakElectricity();//弱电图
        String lanterns = task.getLanterns();//灯具索引图
        String facade = task.getFacade();//立面图
        fourthImages[0] = drawingCatalog;
        fourthImages[1] = designDesc;
        fourthImages[2] = demolitionWall;
        fourthImages[3] = buildWall;
        fourthImages[4] = ceiling;
        fourthImages[5] = onOff;
        fourthImages[6] = ground;
        fourthImages[7] = waterway;
        fourthImages[8] = strongElectricity;
        fourthImages[9] = weakElectricity;
        fourthImages[10] = lanterns;
        fourthImages[11] = facade;
        //纸质目录
        if (!TextUtils.isEmpty(drawingCatalog)) {
            paperCatalogueLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, drawingCatalog, paperCatalogueAdd);
        } else {
            paperCatalogueLayout.setVisibility(View.GONE);
        }
        //设计说明
        if (!TextUtils.isEmpty(designDesc)) {
            designDescLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, designDesc, designDescAdd);
        } else {
            designDescLayout.setVisibility(View.GONE);
        }
        //拆墙示意图
        if (!TextUtils.isEmpty(demolitionWall)) {
            destroyWallLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, demolitionWall, destroyWallAdd);
        } else {
            destroyWallLayout.setVisibility(View.GONE);
        }
        //砌墙示意图
        if (!TextUtils.isEmpty(buildWall)) {
            buildWallLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, buildWall, buildWallAdd);
        } else {
            buildWallLayout.setVisibility(View.GONE);
        }
        //        吊顶示意图
        if (!TextUtils.isEmpty(ceiling)) {
            topLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, ceiling, topAdd);

        } else {
            topLayout.setVisibility(View.GONE);
        }
        //        开关点位图
        if (!TextUtils.isEmpty(onOff)) {
            toggleLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, onOff, toggleAdd);
        } else {
            toggleLayout.setVisibility(View.GONE);
        }
        //        地面铺设
        if (!TextUtils.isEmpty(ground)) {
            groundLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, ground, groundAdd);
        } else {
            groundLayout.setVisibility(View.GONE);
        }
        //        水路图
        if (!TextUtils.isEmpty(waterway)) {
            waterLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, waterway, waterAdd);
        } else {
            waterLayout.setVisibility(View.GONE);
        }
        //        强电图
        if (!TextUtils.isEmpty(strongElectricity)) {
            strongElecLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, strongElectricity, strongElecAdd);
        } else {
            strongElecLayout.setVisibility(View.GONE);
        }
        //        弱电图
        if (!TextUtils.isEmpty(weakElectricity)) {
            weakElecLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, weakElectricity, weakElecAdd);
        } else {
            weakElecLayout.setVisibility(View.GONE);
        }
        //        灯具索引图
        if (!TextUtils.isEmpty(lanterns)) {
            lampLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, lanterns, lampAdd);
        } else {
            lampLayout.setVisibility(View.GONE);
        }
        //        立面图
        if (!TextUtils.isEmpty(facade)) {
            indexLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, facade, indexAdd);
        } else {
            indexLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定平面方案内容
     *
     * @param task
     */
    private void bindPlaneLayout(DesignerTaskBean.ItemDesignerTask task) {
        // thirdImages[0] is written only for a non-empty plan; otherwise the slot keeps its value
        // and only the image is hidden.
        bindCaseSection(task);
        titleThree.setTextColor(getResources().getColor(R.color.color_333333));
        //        布置方案
        String planeLayout = task.getPlaneLayout();
        if (!TextUtils.isEmpty(planeLayout)) {
            thirdImages[0] = planeLayout;
            thirdAdd.setVisibility(View.VISIBLE);
            GlideUtil.display(this, planeLayout, thirdAdd);
        } else {
            thirdAdd.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定原始平面和设计案例
     *
     * @param task
     */
    private void bindCaseSection(DesignerTaskBean.ItemDesignerTask task) {
        // secondImages holds the original plan in slot 0 and the three cases in slots 1 to 3,
        // matching the click indices and showInfoDialog's pairing. A null remark would produce
        // "备注：null" in the text, but setTextOrHide then hides that view.
        bindHouseType(task);
        titleTwo.setTextColor(getResources().getColor(R.color.color_333333));
        //        原始平面
        String originalPlaneLayout = task.getOriginalPlaneLayout();
//        原始平面布置备注
        String originalPlaneLayoutR = task.getOriginalPlaneLayoutRemark();
//        案例一
        String case1 = task.getCase1();
//        案例二
        String case2 = task.getCase2();
//        案例三
        String case3 = task.getCase3();

        String case1Desc = task.getDescription1();

        String case2Desc = task.getDescription2();

        String case3Desc = task.getDescription3();
//        图片和备注赋值
        secondImages[0] = originalPlaneLayout;
        secondImages[1] = case1;
        secondImages[2] = case2;
        secondImages[3] = case3;
        originalPlaneLayoutRemark = originalPlaneLayoutR;
        description1 = case1Desc;
        description2 = case2Desc;
        description3 = case3Desc;

        secondDesc.setText("备注：" + originalPlaneLayoutRemark);
        setTextOrHide(originalPlaneLayoutRemark, secondDesc);
        setTextOrHide(description1, caseDescOne);
        setTextOrHide(description2, caseDescTwo);
        setTextOrHide(description3, caseDescThree);


        //        原始平面图
        if (!TextUtils.isEmpty(originalPlaneLayout)) {
            secondAdd.setVisibility(View.VISIBLE);
            GlideUtil.display(this, originalPlaneLayout, secondAdd);
        } else {
            secondAdd.setVisibility(View.GONE);
        }

        //        设计案例图
        if (!TextUtils.isEmpty(case1)) {
            caseOneAdd.setVisibility(View.VISIBLE);
            caseLayout1.setVisibility(View.VISIBLE);
            GlideUtil.display(this, case1, caseOneAdd);
        } else {
            //            隐藏图片
            caseOneAdd.setVisibility(View.GONE);
            if (TextUtils.isEmpty(description1)) {
                //            隐藏文字显示按钮
                caseLayout1.setVisibility(View.GONE);
            } else
                caseLayout1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(case2)) {

            caseTwoAdd.setVisibility(View.VISIBLE);
            caseLayout2.setVisibility(View.VISIBLE);
            GlideUtil.display(this, case2, caseTwoAdd);

        } else {
            caseTwoAdd.setVisibility(View.GONE);
            if (TextUtils.isEmpty(description2))
                caseLayout2.setVisibility(View.GONE);
            else
                caseLayout2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(case3)) {
            caseThreeAdd.setVisibility(View.VISIBLE);
            caseLayout3.setVisibility(View.VISIBLE);
            GlideUtil.display(this, case3, caseThreeAdd);
        } else {
            caseThreeAdd.setVisibility(View.GONE);
            if (TextUtils.isEmpty(description3))
                caseLayout3.setVisibility(View.GONE);
            else
                caseLayout3.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 绑定最初的信息添加
     *
     * @param task
     */
    private void bindHouseType(DesignerTaskBean.ItemDesignerTask task) {
        // Every binder chain ends here, so updateSectionVisibility runs once per bindTask and
        // resets all section visibility for the current status.
        firstLayout.setVisibility(View.VISIBLE);
        titleOne.setTextColor(getResources().getColor(R.color.color_333333));
        updateSectionVisibility();
//        总户型图
        String layout = task.getLayout();
//        总户型备注
        String layoutR = task.getLayoutRemark();
//        阳台
        String balcony = task.getBalcony();
//        厨房
        String kitchen = task.getKitchen();
//        卫生间
        String bathroom = task.getBathroom();
//        管道
        String pipeline = task.getPipeline();
//        入户
        String home = task.getHome();
//        门信息
        String doorInfo = task.getDoorInfo();
//        窗信息
        String windowInfo = task.getWindowInfo();
//        全屋备注
        String volumeRoomR = task.getVolumeRoomRemark();

        // Slots 0 to 5 match openImageViewer(1, 0..5) in the click handler: whole layout, balcony,
        // kitchen, bathroom, pipes, entrance.
        firstImages[0] = layout;
        firstImages[1] = balcony;
        firstImages[2] = kitchen;
        firstImages[3] = bathroom;
        firstImages[4] = pipeline;
        firstImages[5] = home;
        layoutRemark = layoutR;
        volumeRoomRemark = volumeRoomR;
//        总户型图片
        if (!TextUtils.isEmpty(layout)) {
            houseTypeLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, layout, firstAddImage);
        } else houseTypeLayout.setVisibility(View.GONE);
//        阳台图片
        if (!TextUtils.isEmpty(balcony)) {
            balconyLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, balcony, balconyAdd);
        } else balconyLayout.setVisibility(View.GONE);
//        厨房图片
        if (!TextUtils.isEmpty(kitchen)) {
            kitchenLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, kitchen, kitchenAdd);
        } else kitchenLayout.setVisibility(View.GONE);
//        卫生间图片
        if (!TextUtils.isEmpty(bathroom)) {
            bathroomLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, bathroom, bathroomAdd);
        } else bathroomLayout.setVisibility(View.GONE);
//        管道图片
        if (!TextUtils.isEmpty(pipeline)) {
            pipeLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, pipeline, pipeAdd);
        } else pipeLayout.setVisibility(View.GONE);
//        入户图片
        if (!TextUtils.isEmpty(home)) {
            comeLayout.setVisibility(View.VISIBLE);
            GlideUtil.display(this, home, comeAdd);
        } else comeLayout.setVisibility(View.GONE);
//        总户型备注
        if (!TextUtils.isEmpty(layoutRemark)) {
            firstDesc.setVisibility(View.VISIBLE);
            firstDesc.setText("备注：" + layoutRemark);
        } else firstDesc.setVisibility(View.GONE);
//        全屋备注
        if (!TextUtils.isEmpty(volumeRoomRemark)) {
            allDesc.setVisibility(View.VISIBLE);
            allDesc.setText("备注：" + volumeRoomRemark);
        } else allDesc.setVisibility(View.GONE);
        // The divider shows when either the door or the window info is present.
        if (TextUtils.isEmpty(doorInfo) && TextUtils.isEmpty(windowInfo)) {
            sizeDivider.setVisibility(View.GONE);
        } else {
            sizeDivider.setVisibility(View.VISIBLE);
        }
        /**
         * 绑定门和窗的信息
         */
        bindDoorRows(doorInfo);
        bindWindowRows(windowInfo);

    }

    /**
     * 绑定门信息
     *
     * @param doorInfo
     */
    private void bindDoorRows(String doorInfo) {
        // Door info has the form "type=h,w,d;type=h,w,d". Example: "Main=2100,900,40" adds one row
        // with height 2100, width 900 and thickness 40. Each entry needs an "=" and three comma
        // parts, otherwise indexing the split arrays throws ArrayIndexOutOfBoundsException. Old
        // rows are removed first so reloads do not stack them.
        doorContent.removeAllViews();
        if (!TextUtils.isEmpty(doorInfo)) {
            doorContent.setVisibility(View.VISIBLE);
            String[] infoSplit = doorInfo.split(";");
            for (int i = 0; i < infoSplit.length; i++) {
                String[] sizeSplit = infoSplit[i].split("=");
                String type = sizeSplit[0];
                String[] distSplit = sizeSplit[1].split(",");
                addDoorRow(type, distSplit[0], distSplit[1], distSplit[2]);
            }
        } else {
            doorContent.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定窗信息
     *
     * @param windowInfo
     */
    private void bindWindowRows(String windowInfo) {
        // Same format and rules as bindDoorRows, written to the window container.
        windowContent.removeAllViews();
        if (!TextUtils.isEmpty(windowInfo)) {
            windowContent.setVisibility(View.VISIBLE);
            String[] infoSplit = windowInfo.split(";");
            for (int i = 0; i < infoSplit.length; i++) {
                String[] sizeSplit = infoSplit[i].split("=");
                String type = sizeSplit[0];
                String[] distSplit = sizeSplit[1].split(",");
                addWindowRow(type, distSplit[0], distSplit[1], distSplit[2]);
            }
        } else {
            windowContent.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated without a parent and then added; an empty type keeps the type text from the item
     * layout, while the three sizes are always set as given.
     */
    private void addDoorRow(String type, String height, String width, String deep) {
        View doorView = LayoutInflater.from(activity).inflate(R.layout.item_door, null, false);
        TextView typeText = (TextView) doorView.findViewById(R.id.id_door_type);
        TextView heightText = (TextView) doorView.findViewById(R.id.id_height_et);
        TextView widthText = (TextView) doorView.findViewById(R.id.id_width_et);
        TextView thickText = (TextView) doorView.findViewById(R.id.id_thick_et);
        if (!TextUtils.isEmpty(type)) {
            typeText.setText(type);
        }
        heightText.setText(height);
        widthText.setText(width);
        thickText.setText(deep);
        doorContent.addView(doorView);
    }

    /**
     * Same as addDoorRow, using the window item layout.
     */
    private void addWindowRow(String type, String height, String width, String deep) {
        View windowView = LayoutInflater.from(activity).inflate(R.layout.item_window, null, false);
        TextView typeText = (TextView) windowView.findViewById(R.id.id_window_type);
        TextView heightText = (TextView) windowView.findViewById(R.id.id_window_height);
        TextView widthText = (TextView) windowView.findViewById(R.id.id_window_width);
        TextView thickText = (TextView) windowView.findViewById(R.id.id_window_thick);
        if (!TextUtils.isEmpty(type)) {
            typeText.setText(type);
        }
        heightText.setText(height);
        widthText.setText(width);
        thickText.setText(deep);
        windowContent.addView(windowView);
    }

    /**
     * Changes only visibility; callers set the text themselves, or the view keeps the text from
     * its layout.
     */
    private void setTextOrHide(String remark, TextView view) {
        if (!TextUtils.isEmpty(remark)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the text and the image url to DialogUtil's image dialog.
     */
    private void showInfoDialog(String desc, String imageUrl) {
        DialogUtil.showImageDialog(activity, desc, imageUrl);
    }

    /**
     * Passes the list title as currently shown (step five, six or seven) and the task id as
     * "flowId".
     */
    private void openList() {
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("title", listTitle.getText().toString());
        intent.putExtra("flowId", taskId);
        startActivity(intent);
    }

    /**
     * 打开与工人的聊天页面
     */
    private void openChat() {
        // fetchGroupId runs in the background and the chat screen opens at once without waiting
        // for it. The peer is "worker" plus workerPhone, and the owner name and both avatar urls
        // go to the chat screen.
        if (TextUtils.isEmpty(orderId)) {
            orderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        fetchGroupId(orderId);

        //点击聊天的时候入群
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("name", "worker" + workerPhone);
        intent.putExtra("title", ownerName);
        intent.putExtra("oppsiteImageUrl", designerAvatarUrl);
        intent.putExtra("imageUrl", ownerAvatarUrl);
        intent.putExtra("type", 1);
        intent.putExtra("isGroup", false);

        startActivity(intent);
    }

    /**
     * 获取群组ID
     *
     * @param orderId
     */
    private void fetchGroupId(String orderId) {
        // On code 0 the response data is cast to a String group id and the worker is added to that
        // group; other codes show the server message.
        String url = "https://app.homefit.example/userChat/findGroupId/" + orderId;
        Map<String, String> paramsMap = new HashMap<>();
        HttpHelper.get(url, true, paramsMap, new JsonCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.logInfo("-=--获取群组id=-=-", responseInfo);
                //解析数据
                SimpleBean bean = GsonUtil.fromJson(responseInfo, SimpleBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                String groupId = (String) bean.getData();
                if (code == 0) {
                    //添加工人进群组
                    addWorkerToGroup(groupId);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 添加工人进群组
     *
     * @param chatGroupId
     */
    private void addWorkerToGroup(final String chatGroupId) {
        // The Hyphenate group manager call can block and throws HyphenateException, so it runs on
        // a new thread; a failure is only printed and the chat screen is not told.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.logInfo("-=-=添加工人进群组=-=-", EMClient.getInstance().getCurrentUser() + "======" + chatGroupId + "======" + "worker" + workerPhone);
                    EMClient.getInstance().groupManager().addUsersToGroup(chatGroupId, new String[]{"worker" + workerPhone});
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 展示的图片类型
     *
     * @param type
     * @param index
     */
    private void openImageViewer(int type, int index) {
        // Passes the viewer only the non-empty urls of one step, and turns the tapped slot into an
        // index in that shorter list by counting non-empty slots before it. Example: firstImages
        // [a, empty, c, d, empty, f] and slot 3 give two non-empty slots before it, so position 2,
        // which is d in [a, c, d, f]. An unknown type sends an empty list and position 0.
        List<Map<String, String>> nets = new ArrayList<>();
        Intent intent = new Intent(activity, ZoomImageActivity.class);
        String[] images = null;
        switch (type) {
            case 1:
                images = firstImages;
                fillNetList(images, nets);
                break;
            case 2:
                images = secondImages;
                fillNetList(images, nets);
                break;
            case 3:
                images = thirdImages;
                fillNetList(images, nets);
                break;
            case 4:
                images = fourthImages;
                fillNetList(images, nets);
                break;
        }
        int position = 0;
        for (int i = 0; images != null && i < index && i < images.length; i++) {
            if (!TextUtils.isEmpty(images[i])) {
                position++;
            }
        }
        intent.putExtra("NETLIST", (Serializable) nets);
        intent.putExtra("POSITION", position);
        intent.putExtra("COME", "designer");
        startActivity(intent);
    }

    /**
     * Empty slots are skipped, so only the non-empty images are passed to the viewer.
     */
    private void fillNetList(String[] images, List<Map<String, String>> nets) {
        // Keeps the slots' order, which openImageViewer's position count relies on.
        for (int i = 0; i < images.length; i++) {
            if (TextUtils.isEmpty(images[i])) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("net", images[i]);
            nets.add(map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disable done when the original plan image is tapped, so it works again after
        // returning from the viewer.
        secondAdd.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears orderId unless the task came from the designer list, so later loads fall back to
        // the stored order id instead of the one from the arguments.
        if (!fromList) {
            orderId = "";
        }
    }
}
