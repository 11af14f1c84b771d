/*
 * Shows an attendance calendar for one order. The order id comes from the intent, and the sign-in
 * records come from an HTTP request. A successful response is turned into day markers keyed by
 * their string form, and the whole map is handed to the calendar view in one call. The year and
 * month labels stay in step with the calendar both ways: calendar page changes rewrite the labels,
 * and picks from the popup parse the labels back into numbers to scroll the calendar. startTime
 * and endTime are written by the network callback before setSignSchemes reads them.
 */
package com.garmevan.hsluser.calendar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.activity.BaseActivity;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.WorkerSignBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, date-intercept listener and range-select listener; initViews
 * registers the last two on the calendar view.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener
        , CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarRangeSelectListener {


    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView topRightText;
    private RelativeLayout topRightLayout;
    private View titleDivider;
    private LinearLayout timeLayout;
    private LinearLayout yearLayout, monthLayout;
    private TextView yearText, monthText;
    private CalendarView calendarView;
    private ImageView yearArrow, monthArrow;

    /**
     * Epoch milliseconds copied from the sign-in response; until then they stay 0, which the
     * fallback marker checks in setSignSchemes treat as absent.
     */
    private long startTime, endTime; // 起始结束时间
    /**
     * Read from the intent extra of the same name and sent unchanged as the request parameter; it
     * is null when the extra is missing.
     */
    private String intentionOrderId; // 订单id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back_layout);
        titleText = (TextView) findView(R.id.id_title_tv);
        topRightText = (TextView) findView(R.id.id_top_right_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        titleDivider = findView(R.id.id_title_divider);
        timeLayout = (LinearLayout) findView(R.id.id_layout_time);
        yearLayout = (LinearLayout) findView(R.id.id_layout_year);
        yearText = (TextView) findView(R.id.id_year_tv);
        monthLayout = (LinearLayout) findView(R.id.id_layout_month);
        monthText = (TextView) findView(R.id.id_month_tv);
        calendarView = (CalendarView) findView(R.id.id_calendar_view);
        yearArrow = (ImageView) findView(R.id.id_year_status);
        monthArrow = (ImageView) findView(R.id.id_month_status);
        // 设置范围选择监听
        calendarView.setOnCalendarRangeSelectListener(this);
        ViewUtils.setBold(new TextView[]{yearText, monthText});

        // 设置日期拦截事件，当前有效
        calendarView.setOnCalendarInterceptListener(this);


        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("考勤统计");
        topRightText.setText("考勤协议");
        topRightText.setTextSize(15);
        titleDivider.setVisibility(View.GONE);

        // CalendarView reports a 1-based month, so a calendar showing July yields 7, and the label
        // becomes "7月".
        int nowYear = calendarView.getCurYear();
        int nowMonth = calendarView.getCurMonth();

        // showPicker strips these suffixes and parses what is left, so the labels must keep the
        // form number plus "年" or "月".
        yearText.setText(nowYear + "年");
        monthText.setText(nowMonth + "月");


    }

    @Override
    protected void initData() {
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");
        // 请求后台接口获取数据
        loadSignIns();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(this);
        topRightLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);

        //年份变化监听，
        calendarView.setOnYearChangeListener(yearChangeListener);
        //月份变化监听
        calendarView.setOnMonthChangeListener(monthChangeListener);

    }

    /**
     * Rewrites only the year label; the month label keeps its last value.
     */
    private CalendarView.OnYearChangeListener yearChangeListener = new CalendarView.OnYearChangeListener() {
        @Override
        public void onYearChange(int year) {
            yearText.setText(year + "年");
        }
    };

    /**
     * Both labels are rewritten because paging across a year boundary changes the year as well as
     * the month.
     */
    private CalendarView.OnMonthChangeListener monthChangeListener = new CalendarView.OnMonthChangeListener() {
        @Override
        public void onMonthChange(int year, int month) {
            yearText.setText(year + "年");
            monthText.setText(month + "月");
        }
    };



    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_back_layout:
                finish();
                break;
            case R.id.id_layout_top_right:
                // The top-right entry has no action yet.
                break;
            case R.id.id_layout_year:
                // The arrow is flipped while the popup is open; the dismiss listener in showPicker
                // turns it back.
                com.nineoldandroids.view.ViewHelper.setRotation(yearArrow, 180.0F);
                List<String> yearList = DataSource.getYears();
                showPicker(yearList, true);
                break;
            case R.id.id_layout_month:
                com.nineoldandroids.view.ViewHelper.setRotation(monthArrow, 180.0F);
                List<String> monthList = DataSource.getMonths();
                showPicker(monthList, false);
                break;
            default:
                break;
        }
    }


    /**
     * 点击选项
     *
     * @param dataList      数据
     * @param isTimeOrMonth true表示年选项，false表示月选择
     */
    private void showPicker(List<String> dataList, boolean isTimeOrMonth) {
        // The year default is stripped of "年" but the month default keeps "月", because year list
        // entries are bare numbers while month entries carry the suffix (onItemClick appends "年"
        // to a picked year but strips "月" from a picked month).
        String yearStr = yearText.getText().toString().trim().replace("年", "");
        String monthStr = monthText.getText().toString().trim();

        String defaultSelect = isTimeOrMonth ? yearStr : monthStr;
        PopupManager.showCalendarPopup(activity, timeLayout, defaultSelect, dataList, new HeaderFooterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PopupManager.dismissAll();
                        // position indexes the same list that was passed in, so the popup's rows
                        // must match dataList one-to-one.
                        String selectName = dataList.get(position);
                        if (isTimeOrMonth) {
                            yearText.setText(selectName + "年"); // 年份
                            // A year pick keeps the month currently shown: with label "7月" and a
                            // picked year, the calendar scrolls to day 1 of July in that year.
                            String monthTxt = monthText.getText().toString().trim().replace("月", "");
                            // 跳转到某一年
                            int year = Integer.parseInt(selectName);
                            // parseInt throws NumberFormatException if a label holds anything
                            // besides digits once the suffix is removed.
                            int month = Integer.parseInt(monthTxt);
                            calendarView.scrollToCalendar(year, month, 1);

                        } else {
                            monthText.setText(selectName); // 月
                            String yearTxt = yearText.getText().toString().trim().replace("年", "");
                            String monthTxt = selectName.replace("月", "");
                            int year = Integer.parseInt(yearTxt);
                            int month = Integer.parseInt(monthTxt);
                            calendarView.scrollToCalendar(year, month, 1);
                        }


                    }
                },
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Rotating to 360 degrees restores the arrow's resting look after the
                        // 180-degree flip.
                        com.nineoldandroids.view.ViewHelper.setRotation((isTimeOrMonth ? yearArrow : monthArrow), 360.0F);
                    }
                });
    }


    /**
     * 从后台获取签到数据，请求后台接口，传入intentionOrderId
     */
    private void loadSignIns() {
        Map<String, String> params = new HashMap<>();
        params.put("intentionOrderId", intentionOrderId);
        String url = "https://app.service.example/workSignIn/findUser";
        // The callback runs once the request finishes; a failure only shows a toast and leaves the
        // calendar unmarked.
        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=获取签到数据==-", data);
                WorkerSignBean signInfo = GsonUtil.fromJson(data, WorkerSignBean.class);
                int code = signInfo.getCode();
                String message = signInfo.getMessage();
                // A code of 0 marks success; any other code shows the server's message instead.
                if (code == 0) {
                    WorkerSignBean.WorkerSign dataSign = signInfo.getData();
                    // With no data object nothing is drawn, and startTime and endTime keep their
                    // earlier values.
                    if (dataSign != null) {
                        // These fields must be assigned before setSignSchemes, which converts them
                        // into calendar dates.
                        startTime = dataSign.getStartTime();
                        endTime = dataSign.getEndTime();
                        List<WorkerSignBean.WorkerSign.WorkSignInVoListBean> workSignInVoList = dataSign.getWorkSignInVoList();
                        setSignSchemes(workSignInVoList);
                    }
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 给calendarView设置起始结束日期
     * workSignInVoList为工作日签到的集合
     */
    private void setSignSchemes(List<WorkerSignBean.WorkerSign.WorkSignInVoListBean> workSignInVoList) {
        // Keys are Calendar.toString(), so two markers for the same day collide and the later put
        // replaces the earlier one.
        Map<String, Calendar> signMap = new HashMap<>();
        // Days are taken in the device's default time zone; java.util.Calendar months are 0-based,
        // hence the +1 to match the view.
        java.util.Calendar startC = java.util.Calendar.getInstance();
        startC.setTimeInMillis(startTime);
        int startYear = startC.get(java.util.Calendar.YEAR);
        int startMonth = startC.get(java.util.Calendar.MONTH) + 1;
        int startDay = startC.get(java.util.Calendar.DAY_OF_MONTH);

        java.util.Calendar endC = java.util.Calendar.getInstance();
        endC.setTimeInMillis(endTime);
        int endYear = endC.get(java.util.Calendar.YEAR);
        int endMonth = endC.get(java.util.Calendar.MONTH) + 1;
        int endDay = endC.get(java.util.Calendar.DAY_OF_MONTH);

        // 两个都没签
        if (workSignInVoList == null || workSignInVoList.size() == 0) {
            // With no sign-ins, only the start and end markers are drawn, each with an empty color
            // array.
            addStartScheme(signMap, startC, new int[0]); // 开始标记
            addEndScheme(signMap, endC, new int[0]); // 结束标记
        } else {
            // These flags record whether the loop already drew the start or end day with sign-in
            // colors, so the fallbacks below do not overwrite those markers with empty ones.
            boolean isHasStart = false, isHasEnd = false;
            for (int i = 0; i < workSignInVoList.size(); i++) {
                WorkerSignBean.WorkerSign.WorkSignInVoListBean item = workSignInVoList.get(i);
                long addDay = item.getAddDay(); // 签到的日期
                java.util.Calendar addDayC = java.util.Calendar.getInstance();
                addDayC.setTimeInMillis(addDay);
                int addDayYear = addDayC.get(java.util.Calendar.YEAR);
                int addDayMonth = addDayC.get(java.util.Calendar.MONTH) + 1;
                int addDayDay = addDayC.get(java.util.Calendar.DAY_OF_MONTH);

                List<WorkerSignBean.WorkerSign.WorkSignInVoListBean.WorkSignInResListBean> workSignInResList = item.getWorkSignInResList();
                // An item with a null record list is skipped entirely and sets no flag, so its day
                // may still get a fallback marker.
                if (workSignInResList != null) {
                    // 收集当天签到记录的careerId
                    int[] colorArray = new int[workSignInResList.size()];
                    for (int j = 0; j < workSignInResList.size(); j++) {
                        int careerId = workSignInResList.get(j).getCareerId();
                        colorArray[j] = careerId;
                    }
                    if (startYear == addDayYear && startMonth == addDayMonth && startDay == addDayDay) {

                        // 如果是同一天
                        if (startYear == endYear && startMonth == endMonth && startDay == endDay) {
                            isHasStart = true;
                            isHasEnd = true;
                            addEndScheme(signMap, endC, colorArray);
                        } else {
                            addStartScheme(signMap, startC, colorArray);
                            isHasStart = true;
                        }

                    } else if (endYear == addDayYear && endMonth == addDayMonth && endDay == addDayDay) {
                        isHasEnd = true;
                        addEndScheme(signMap, endC, colorArray);
                    } else {
                        // Days other than start and end get a blank text with the range
                        // background.
                        Calendar c = createScheme(addDayYear, addDayMonth, addDayDay, colorArray, "", true);
                        signMap.put(c.toString(), c);
                    }
                }
            }
            // 没有开始的
            if (!isHasStart && startTime != 0)
                addStartScheme(signMap, startC, new int[0]);

            // 没有结束的
            if (!isHasEnd && endTime != 0)
                addEndScheme(signMap, endC, new int[0]);

        }
        // The whole marker set is replaced in one call, after every entry has been collected.
        calendarView.setSchemeDate(signMap);
    }


    /**
     * Builds a fresh view-library Calendar for a 1-based month; isRange turns on the range
     * background.
     */
    private Calendar createScheme(int year, int month, int day, int[] colorArray, String text, boolean isRange) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColorArray(colorArray);
        calendar.setScheme(text);
        calendar.setSchemeBg(isRange); // 范围边框
        return calendar;
    }

    /**
     * 起始日期
     */
    private void addStartScheme(Map<String, Calendar> signMap, java.util.Calendar startC, int[] colorArray) {
        // The fields are recomputed from the passed java.util.Calendar rather than from the
        // caller's locals, so any Calendar instance can be passed.
        int startYear = startC.get(java.util.Calendar.YEAR);
        int startMonth = startC.get(java.util.Calendar.MONTH) + 1;
        int startDay = startC.get(java.util.Calendar.DAY_OF_MONTH);
        LogUtil.logInfo("-=-start=-=", startYear + "===" + startMonth + "===" + startDay);
        // The start day shows the text "始" on top of any sign-in colors.
        Calendar c = createScheme(startYear, startMonth, startDay, colorArray, "始", true);
        signMap.put(c.toString(), c);
    }

    /**
     * 结束日期
     */
    private void addEndScheme(Map<String, Calendar> signMap, java.util.Calendar endC, int[] colorArray) {
        int endYear = endC.get(java.util.Calendar.YEAR);
        int endMonth = endC.get(java.util.Calendar.MONTH) + 1;
        int endDay = endC.get(java.util.Calendar.DAY_OF_MONTH);
        LogUtil.logInfo("-=-end=-=", endYear + "===" + endMonth + "===" + endDay);
        // The end day shows "终"; in the same-day case this is the only marker for that date.
        Calendar c = createScheme(endYear, endMonth, endDay, colorArray, "终", true);
        signMap.put(c.toString(), c);
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isOutOfRange) {
        // isOutOfRange chooses which of the two messages follows the date text.
        Toast.makeText(this, calendar.toString() + (isOutOfRange ? "拦截不可点击" : "拦截滚动到无效日期"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returns false for every date, so no day is ever intercepted.
        int day = calendar.getDay();
        return false;
    }

    /**
     * Selections outside the allowed range are ignored here; onSelectOutOfRange shows the message
     * instead.
     */
    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isSelectedBefore) {
        // isSelectedBefore tells whether the chosen date falls before the minimum or after the
        // maximum of the range.
        Toast.makeText(this, calendar.toString() + (isSelectedBefore ? "小于最小选择范围" : "超过最大选择范围"), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarRangeSelect(Calendar calendarOld, boolean isOutOfRange) {

    }

}
