/*
 * Collects a renovation booking form: contact name and phone, province/city/district and street
 * address, house type and area, room counts, renovation grade, budget, measuring date and time, a
 * remark and a payment method. The commit button validates the form and opens ContractActivity. A
 * "createSign" string posted on the default EventBus validates the form again and posts it as an
 * intention order to the server. Most values are read straight from the views at submit time. Only
 * the picked region, the payment choice and the two intent extras are held in fields. The labels
 * that initOptionData builds feed the option popups, and submitSign maps them back to numeric
 * codes.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.picker.AddressPickerDialog;
import com.garmevan.hsluser.picker.City;
import com.garmevan.hsluser.picker.County;
import com.garmevan.hsluser.picker.DatePicker;
import com.garmevan.hsluser.picker.Province;
import com.garmevan.hsluser.picker.TimePicker;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself with the default EventBus for as long as it is alive, so it can react to string
 * commands posted elsewhere.
 */
public class SignMessageActivity extends BaseActivity {
    //预约人：
    private EditText userName;
    private EditText userPhone;
    //地址：
    private LinearLayout cityLayout;
    private TextView cityText;
    private EditText detailAddress;

    //房屋信息：
    private LinearLayout houseTypeLayout;
    private TextView houseTypeText;
    private EditText houseArea;
    //房间信息：
    private LinearLayout roomLayout;
    private TextView roomText;

    private LinearLayout loungeLayout;
    private TextView loungeText;

    private LinearLayout kitchenLayout;
    private TextView kitchenText;

    private LinearLayout bathroomLayout;
    private TextView bathroomText;

    private LinearLayout balconyLayout;
    private TextView balconyText;

    //装修类型：
    private LinearLayout fitmentTypeLayout;
    private TextView fitmentTypeText;
    private EditText fitmentMoney;//预算

    //量房时间：
    private LinearLayout measureDateLayout;
    private TextView measureDateText;
    private TextView dateIcon;
    private TextView timeIcon;

    private LinearLayout measureTimeLayout;
    private TextView measureTimeText;

    //留言：
    private EditText remarkEditText;

    private CheckBox firstCheckBox;

    //支付方式：
    private RadioGroup departRadioGroup;
    private TextView stepText;
    private TextView gatherText;

    //提交订单：
    private Button commitButton;

    /**
     * Choice labels for the option popups, one list per selector. Each is passed by reference to
     * showOptionList, so it must be filled before the matching layout is tapped.
     */
    List<String> roomNames = new ArrayList<>(), loungeNames = new ArrayList<>(),
        kitchenNames = new ArrayList<>(), bathroomNames = new ArrayList<>(), balconyNames = new ArrayList<>(),
        fitmentNames = new ArrayList<>(), houseTypeNames = new ArrayList<>();

    /**
     * Both come from the launching intent and are -1 when the extra is absent. They are sent as
     * given and never checked.
     */
    private int fitmentType//装修类型
        , hasDesigner;//是否有设计师

    /**
     * Set only by the address picker callback, so they stay null until a region is picked.
     * Validation treats null province or city as missing; district is not checked.
     */
    private String province, city, district;//省、市、地区

    private ImageView backIcon;
    private RelativeLayout titleLayout;
    private TextView titleText;

    /**
     * Stays -1 until a payment radio button is chosen; 0 is the first option and 1 the second.
     * Both validation paths refuse to continue while it is -1.
     */
    private int payMethod = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_message;
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy. Without it, onEventMainThread never receives the
        // "createSign" command.
        EventBus.getDefault().register(this);

        backIcon = (ImageView) findView(R.id.id_icon_return);
        titleLayout = (RelativeLayout) findView(R.id.id_title_layout);
        titleText = (TextView) findView(R.id.id_title_tv);

        userName = (EditText) findView(R.id.id_user_name);
        userPhone = (EditText) findView(R.id.id_user_phone);

        cityLayout = (LinearLayout) findView(R.id.id_layout_user_city);
        cityText = (TextView) findView(R.id.id_user_city);
        detailAddress = (EditText) findView(R.id.id_user_detail_address);

        houseTypeLayout = (LinearLayout) findView(R.id.id_layout_house_type);
        houseTypeText = (TextView) findView(R.id.id_house_type);
        houseArea = (EditText) findView(R.id.id_user_house_area);

        roomLayout = (LinearLayout) findView(R.id.id_layout_room);
        roomText = (TextView) findView(R.id.id_room_tv);
        loungeLayout = (LinearLayout) findView(R.id.id_layout_lounge);
        loungeText = (TextView) findView(R.id.id_lounge_tv);
        kitchenLayout = (LinearLayout) findView(R.id.id_layout_kitchen);
        kitchenText = (TextView) findView(R.id.id_kitchen_tv);
        bathroomLayout = (LinearLayout) findView(R.id.id_layout_bathroom);
        bathroomText = (TextView) findView(R.id.id_bathroom_tv);
        balconyLayout = (LinearLayout) findView(R.id.id_layout_bacony);
        balconyText = (TextView) findView(R.id.id_bacony_tv);

        fitmentTypeLayout = (LinearLayout) findView(R.id.id_layout_fitment_type);
        fitmentTypeText = (TextView) findView(R.id.id_fitment_type);
        fitmentMoney = (EditText) findView(R.id.id_fitment_money);

        measureDateLayout = (LinearLayout) findView(R.id.id_layout_mesure_date);
        measureDateText = (TextView) findView(R.id.id_mesure_date);
        dateIcon = (TextView) findView(R.id.id_icon_date);
        timeIcon = (TextView) findView(R.id.id_icon_time);
        measureTimeLayout = (LinearLayout) findView(R.id.id_layout_mesure_time);
        measureTimeText = (TextView) findView(R.id.id_mesure_time);

        remarkEditText = (EditText) findView(R.id.id_remark_et);
        firstCheckBox = (CheckBox) findView(R.id.id_check_box_first);
        departRadioGroup = (RadioGroup) findView(R.id.id_depart_radio_group);
        stepText = (TextView) findView(R.id.id_step_tv);
        gatherText = (TextView) findView(R.id.id_gather_tv);
        commitButton = (Button) findView(R.id.id_commite_btn);

        backIcon.setImageResource(R.drawable.ic_back);
        // The title row itself acts as the back control; tapping it finishes the activity.
        titleText.setText("选择相关信息");

        App.setTextTypeFace(dateIcon, timeIcon);
    }

    @Override
    protected void initData() {
        // getIntExtra falls back to -1 for a missing key, so a launch without extras still
        // proceeds and sends -1 onward.
        fitmentType = getIntent().getIntExtra("fitmentType", -1);
        hasDesigner = getIntent().getIntExtra("isHasDesigner", -1);

        //设置电话：
        String phone = PreferenceUtil.getString("current_phone");
        if (!TextUtils.isEmpty(phone)) {
            userPhone.setText(phone);
        }
        // Builds the label lists once per data init; the clear() calls inside keep repeated calls
        // from duplicating entries.
        initOptionData();
    }

    @Override
    protected void initListeners() {
        // One shared listener serves every clickable row and dispatches on view id, so a new row
        // also needs a case in viewClickListener.
        titleLayout.setOnClickListener(viewClickListener);
        cityLayout.setOnClickListener(viewClickListener);
        roomLayout.setOnClickListener(viewClickListener);
        loungeLayout.setOnClickListener(viewClickListener);
        kitchenLayout.setOnClickListener(viewClickListener);
        bathroomLayout.setOnClickListener(viewClickListener);
        balconyLayout.setOnClickListener(viewClickListener);
        fitmentTypeLayout.setOnClickListener(viewClickListener);
        measureDateLayout.setOnClickListener(viewClickListener);
        measureTimeLayout.setOnClickListener(viewClickListener);
        departRadioGroup.setOnCheckedChangeListener(departCheckedListener);
        commitButton.setOnClickListener(viewClickListener);
        houseTypeLayout.setOnClickListener(viewClickListener);
    }

    private RadioGroup.OnCheckedChangeListener departCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Choosing the first option sets payMethod to 0 and shows stepText; choosing the
            // second sets it to 1 and shows gatherText. Any other checked id leaves payMethod and
            // both texts unchanged.
            switch (checkedId) {
                case R.id.id_radio1:
                    stepText.setVisibility(View.VISIBLE);
                    gatherText.setVisibility(View.GONE);
                    payMethod = 0;
                    break;
                case R.id.id_radio2:
                    stepText.setVisibility(View.GONE);
                    gatherText.setVisibility(View.VISIBLE);
                    payMethod = 1;
                    break;
            }
        }
    };


    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The commit button only opens the contract screen; the actual order upload happens
            // later through the "createSign" event handled by submitSign.
            switch (v.getId()) {
                case R.id.id_layout_user_city://用户地区
                    showAddressPicker();
                    break;
                case R.id.id_layout_room:
                    showOptionList(roomLayout, roomText, roomNames);
                    break;
                case R.id.id_layout_lounge:
                    showOptionList(loungeLayout, loungeText, loungeNames);
                    break;
                case R.id.id_layout_kitchen:
                    showOptionList(kitchenLayout, kitchenText, kitchenNames);
                    break;
                case R.id.id_layout_bathroom:
                    showOptionList(bathroomLayout, bathroomText, bathroomNames);
                    break;
                case R.id.id_layout_bacony:
                    showOptionList(balconyLayout, balconyText, balconyNames);
                    break;
                case R.id.id_layout_fitment_type:
                    showOptionList(fitmentTypeLayout, fitmentTypeText, fitmentNames);
                    break;
                case R.id.id_layout_house_type:
                    showOptionList(houseTypeLayout, houseTypeText, houseTypeNames);
                    break;
                case R.id.id_layout_mesure_date:
                    showDatePicker();
                    break;
                case R.id.id_layout_mesure_time:
                    showTimePicker();
                    break;
                case R.id.id_title_layout:
                    finish();
                    break;
                case R.id.id_commite_btn:
                    openContract();
                    break;
            }
        }
    };

    /**
     * 校验用户输入的数据，通过后进入合同页面
     */
    private void openContract() {
        // Every value is trimmed, so an entry of only spaces counts as empty in the checks below.
        String userNameText = userName.getText().toString().trim();//预约人
        String phone = userPhone.getText().toString().trim();
        String address = detailAddress.getText().toString().trim();
        String houseType = houseTypeText.getText().toString().trim();//房屋类型
        String area = houseArea.getText().toString().trim();//面积
        String room = roomText.getText().toString().trim();
        String lounge = loungeText.getText().toString().trim();
        String kitchen = kitchenText.getText().toString().trim();
        String bathroom = bathroomText.getText().toString().trim();
        String balcony = balconyText.getText().toString().trim();
        String fitment = fitmentTypeText.getText().toString().trim();//装修类型
        String money = fitmentMoney.getText().toString().trim();//预算
        String measureDate = measureDateText.getText().toString().trim();
        String measureTime = measureTimeText.getText().toString().trim();
        String remark = remarkEditText.getText().toString().trim();

        // TextUtils.isEmpty returns true for null as well as "", so an unpicked region fails here
        // instead of throwing.
        if (TextUtils.isEmpty(userNameText) || TextUtils.isEmpty(phone) ||
            TextUtils.isEmpty(province) || TextUtils.isEmpty(city) ||
            TextUtils.isEmpty(address) || TextUtils.isEmpty(houseType) ||
            TextUtils.isEmpty(area) || TextUtils.isEmpty(fitment) || TextUtils.isEmpty(money) ||
            TextUtils.isEmpty(measureDate) || TextUtils.isEmpty(measureTime)) {
            showToast("请将信息输入完整!");
            return;
        }
        // The five room selectors are optional one by one, but at least one must be picked. For
        // example, only "两室" chosen passes this check.
        if (TextUtils.isEmpty(room) && TextUtils.isEmpty(lounge)
            && TextUtils.isEmpty(kitchen) && TextUtils.isEmpty(bathroom)
            && TextUtils.isEmpty(balcony)) {
            showToast("室、厅、厨、卫与阳台至少选择一个!");
            return;
        }

        if(payMethod==-1){
            showToast("请选择支付方式!");
            return;
        }

        // The address extra joins province, city, district and street with no separators, unlike
        // the space-separated text shown in cityText.
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("address", province + city + district + address);
        intent.putExtra("area", area);
        // This extra is named houseType but carries the fitmentType int received in the launching
        // intent, not the house type picked on this screen.
        intent.putExtra("houseType", fitmentType);
        intent.putExtra("money", money);
        intent.putExtra("paymethod", payMethod);
        startActivity(intent);
    }


    /**
     * 收到 createSign 事件后校验数据并提交订单
     */
    private void submitSign() {
        // Repeats the checks of openContract so an event-triggered submit cannot bypass them.
        // Keep both in step.
        String userNameText = userName.getText().toString().trim();//预约人
        String phone = userPhone.getText().toString().trim();
        String address = detailAddress.getText().toString().trim();
        String houseType = houseTypeText.getText().toString().trim();//房屋类型
        String area = houseArea.getText().toString().trim();//面积
        String room = roomText.getText().toString().trim();
        String lounge = loungeText.getText().toString().trim();
        String kitchen = kitchenText.getText().toString().trim();
        String bathroom = bathroomText.getText().toString().trim();
        String balcony = balconyText.getText().toString().trim();
        String fitment = fitmentTypeText.getText().toString().trim();//装修类型
        String money = fitmentMoney.getText().toString().trim();//预算
        String measureDate = measureDateText.getText().toString().trim();
        String measureTime = measureTimeText.getText().toString().trim();
        String remark = remarkEditText.getText().toString().trim();

        if (TextUtils.isEmpty(userNameText) || TextUtils.isEmpty(phone) ||
            TextUtils.isEmpty(province) || TextUtils.isEmpty(city) ||
            TextUtils.isEmpty(address) || TextUtils.isEmpty(houseType) ||
            TextUtils.isEmpty(area) || TextUtils.isEmpty(fitment) || TextUtils.isEmpty(money) ||
            TextUtils.isEmpty(measureDate) || TextUtils.isEmpty(measureTime)) {
            showToast("请将信息输入完整!");
            return;
        }
        if (TextUtils.isEmpty(room) && TextUtils.isEmpty(lounge)
            && TextUtils.isEmpty(kitchen) && TextUtils.isEmpty(bathroom)
            && TextUtils.isEmpty(balcony)) {
            showToast("室、厅、厨、卫与阳台至少选择一个!");
            return;
        }

        if(payMethod==-1){
            showToast("请选择支付方式!");
            return;
        }

        // Keeps all five slots even when some are empty, so position encodes meaning. For example,
        // room "两室", lounge "一厅", kitchen "一厨" and nothing else gives "两室/一厅/一厨//".
        String layout = room + "/" + lounge + "/" + kitchen + "/" + bathroom + "/"
            + balcony;

        //提交数据到服务器：
        Map map = new HashMap<>();
        map.put("phone", phone);
        map.put("realName", userNameText);
        // Sent as a string, so a missing extra goes out as "-1".
        map.put("type", "" + fitmentType);
        map.put("avatarImageUrl", "");//头像
        map.put("address", address);
        map.put("hasDesigner", "" + hasDesigner);
        map.put("taskType", "0");
        // Matches the labels from initOptionData: "简装修" gives 0 and "精装修" gives 1. Any other text,
        // including "豪华装修", gives 2.
        int renovationType = 0;
        if ("简装修".equals(fitment)) {//装修类型
            renovationType = 0;
        } else if ("精装修".equals(fitment)) {
            renovationType = 1;
        } else {
            renovationType = 2;
        }
        map.put("renovationType", renovationType);//简装、精装等
        // The starting value 2 is always overwritten by the chain below. "普通住宅" gives 0, "二手房"
        // gives 1, "排屋房" gives 2, and anything else, such as "别墅", gives 3.
        int houseTypeInt = 2;
        if ("普通住宅".equals(houseType)) {//房屋类型
            houseTypeInt = 0;
        } else if ("二手房".equals(houseType)) {
            houseTypeInt = 1;
        } else if ("排屋房".equals(houseType)) {
            houseTypeInt = 2;
        } else {
            houseTypeInt = 3;
        }
        map.put("houseType", houseTypeInt);//房屋类型：普通,二手房,排屋房,别墅
        // Only an explicit 0 maps to 0. Any other value, including the -1 default for a missing
        // extra, maps to 1.
        map.put("serviceType", hasDesigner == 0 ? 0 : 1);//服务类型：设计和无设计
        // Validation has already ruled out -1, so this copies 0 or 1 through unchanged.
        map.put("payType", payMethod != 0 ? 1 : 0);
        map.put("province", province);//省
        map.put("city", city);//市
        map.put("district", district);//区
        map.put("area", area);//面积
        map.put("layout", layout);
        map.put("budget", money);//预算
        // Joins the date picker's "year-month-day" text and the time picker's "hour:minute" text,
        // then appends ":00" for seconds. For example, a time of "08:30" ends the value with
        // "08:30:00".
        map.put("volumRoomTime", measureDate + " " + measureTime + ":00");
        map.put("remark", remark);

        HttpHelper.postForm("https://api.decor.example/intentionOrders", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network or transport failure shows a generic retry message and leaves the form
                // as it is, so the user can submit again.
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String rawJson) {
                LogUtil.logInfo("-=-=上传订单信息-=-", rawJson);
                // The response's data field is read as an untyped list, so its elements come back
                // as generic objects.
                SimpleBean bean = GsonUtil.fromJson(rawJson, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                ArrayList idList = (ArrayList) bean.getData();
                // A code of 0 means success; any other code shows the server's message and stays
                // on this screen.
                if (code==0) {
                    // The size check guards the fixed index 1 read below. A list of one element or
                    // fewer skips storing an id, but the order still counts as placed.
                    if (idList != null && idList.size() > 1) {
                        Double id = (Double) idList.get(1);
                        if (id != null) {
                            //存储本次订单ID
                            PreferenceUtil.putString("current_intentionorder_id", "" + (long) id.doubleValue());
                        }
                    }
                    showMessage("下单成功，请尽快支付!");
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    // Posted after MainActivity is started. This activity also receives the
                    // string, but its subscriber ignores anything other than "createSign".
                    EventBus.getDefault().post("toFitment");
                } else {
                    showMessage(msg);
                }
            }
        });
    }

    /**
     * 量房时间，时间选择器
     */
    private void showTimePicker() {
        // Limits the choice to 00:00 through 23:59, starts at the current hour and minute, and
        // stops the wheels from wrapping.
        TimePicker picker = new TimePicker(this, 3);
        picker.setStartTime(0, 0);
        picker.setEndTime(23, 59);
        picker.setSelectedTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE));
        picker.setCyclic(false);
        picker.setOnTimeSelectedListener(new TimePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String hour, String minute) {
                // Stores the hour and minute strings exactly as the picker supplies them;
                // submitSign later appends ":00" to them.
                measureTimeText.setText(hour + ":" + minute);
            }

        });
        picker.show();
    }

    /**
     * 量房日期选择控件
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        final int currYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month that setSelectedDate
        // receives.
        final int currMonth = calendar.get(Calendar.MONTH) + 1;
        final int currDay = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePicker datePicker = new DatePicker(this);
        datePicker.setCyclic(true);
        datePicker.setShowLabel(true);
        datePicker.setTextSize(ViewUtils.dpToPx(10));

        datePicker.setStartDate(2000, 8, 29);
        datePicker.setEndDate(2222, 1, 11);
        // Preselects today, which must lie inside the start and end range set just above.
        datePicker.setSelectedDate(currYear, currMonth, currDay);
        datePicker.setShowCurrentDay(false);
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                // Only this callback writes the field that validation reads. Turning the wheels
                // without confirming leaves measureDateText unchanged.
                measureDateText.setText(year + "-" + month + "-" + day);
            }
        });
        // Keeps the picker's own header text live while scrolling. Each callback combines the
        // wheel that changed with the other two wheels' current values.
        datePicker.setOnWheelChangeListener(new DatePicker.OnWheelChangeListener() {
            @Override
            public void onYearChanged(int species, String newYear) {
                datePicker.setDateText(newYear + "-" + datePicker.getMonth() + "-" + datePicker.getDay());
            }

            @Override
            public void onMonthChanged(int species, String newMonth) {
                datePicker.setDateText(datePicker.getYear() + "-" + newMonth + "-" + datePicker.getDay());
            }

            @Override
            public void onDayChanged(int species, String newDay) {
                datePicker.setDateText(datePicker.getYear() + "-" + datePicker.getMonth() + "-" + newDay);
            }
        });
        datePicker.show();
    }

    /**
     * 地区选择控件
     */
    private void showAddressPicker() {
        AddressPickerDialog addressPicker = new AddressPickerDialog(this);
        // The district column is hidden, yet the callback still reads the county's name for the
        // district field.
        addressPicker.setShowDistrict(false);
        addressPicker.setAreaPickerListener(new AddressPickerDialog.AreaPickerListener() {
            @Override
            public void onInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAreaSelected(Province province, City city, County county) {
                StringBuilder builder = new StringBuilder();
                builder.append(province.getAreaName()).append(" ").append(city.getAreaName()).append(" ");
                builder.append(county.getAreaName());

                // The three names are kept separately because validation checks province and city
                // and submitSign sends each one as its own form field.
                SignMessageActivity.this.province = province.getAreaName();
                SignMessageActivity.this.city = city.getAreaName();
                SignMessageActivity.this.district = county.getAreaName();

                // The displayed text joins the three names with spaces; it is for display only,
                // since submit reads the separate fields.
                cityText.setText(builder.toString());
            }
        });
        addressPicker.execute("浙江", "杭州");
    }

    /**
     * 选项选择控件
     */
    private void showOptionList(View anchor, final TextView resultText, final List<String> options) {
        // Hides the soft keyboard opened from the address field before the popup appears. A null
        // or empty list then returns without showing anything.
        ViewUtils.hideKeyboard(detailAddress);
        if (options == null || options.size() == 0) return;
        PopupManager.showStringListPopup(activity, anchor, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the popup before writing the choice. The label text itself is what
                // openContract and submitSign read back from resultText.
                PopupManager.dismissAll();
                String text = options.get(i);
                resultText.setText(text);
            }
        });
    }

    /**
     * The null checks and clear() let this run again without duplicating entries. The fitment and
     * house-type labels must match the strings compared in submitSign.
     */
    private void initOptionData(){
        //填充
        if(roomNames==null) roomNames = new ArrayList<>();
        roomNames.clear();
        roomNames.add("一室");
        roomNames.add("两室");
        roomNames.add("三室");
        if(loungeNames==null) loungeNames = new ArrayList<>();
        loungeNames.clear();
        loungeNames.add("一厅");
        loungeNames.add("两厅");
        loungeNames.add("三厅");
        if(kitchenNames==null) kitchenNames = new ArrayList<>();
        kitchenNames.clear();
        kitchenNames.add("一厨");
        kitchenNames.add("两厨");
        if(bathroomNames==null) bathroomNames = new ArrayList<>();
        bathroomNames.clear();
        bathroomNames.add("一卫");
        bathroomNames.add("两卫");
        bathroomNames.add("三卫");
        if(balconyNames==null) balconyNames = new ArrayList<>();
        balconyNames.clear();
        balconyNames.add("一阳台");
        balconyNames.add("两阳台");
        balconyNames.add("三阳台");
        if(fitmentNames==null) fitmentNames = new ArrayList<>();
        fitmentNames.clear();
        // Only the first two labels are matched by name in submitSign; the third falls into the
        // final else and becomes 2.
        fitmentNames.add("简装修");
        fitmentNames.add("精装修");
        fitmentNames.add("豪华装修");
        if(houseTypeNames==null) houseTypeNames = new ArrayList<>();
        houseTypeNames.clear();
        // The order of these four labels matches the codes 0 to 3 that submitSign derives from
        // them.
        houseTypeNames.add("普通住宅");
        houseTypeNames.add("二手房");
        houseTypeNames.add("排屋房");
        houseTypeNames.add("别墅");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering commands to a destroyed activity whose views can
        // no longer be used.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String command) {
        // Every String posted on the default bus reaches this method. Only "createSign" triggers
        // submitSign, which runs the same checks as the commit path before uploading.
        if ("createSign".equals(command)) {
            //提交订单
            submitSign();
        }
    }
}
