/*
 * Collects an intention order on one screen and sends it through a chain of asynchronous steps.
 * initData fills in the saved phone, starts location and asks the server whether the identity row
 * should show. The location callback fills in province, city, district, coordinates and the street
 * part of the address. A text watcher keeps the next button enabled only while every field is
 * valid. Next opens the contract screen with request 100; on RESULT_OK the address is geocoded,
 * and the geocode callback stores the coordinates and submits the order. A successful self order
 * saves the returned id and starts a chat group, which is then reported to the server.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.UserBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.picker.AddressPickerDialog;
import com.garmevan.hsluser.picker.City;
import com.garmevan.hsluser.picker.County;
import com.garmevan.hsluser.picker.PickerListener;
import com.garmevan.hsluser.picker.Province;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PickerUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写下单信息并提交意向订单
 */
public class SignOrderMessageActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private View decorView;
    private ScrollView scrollView;
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;

    /**
     * 签约身份布局
     */
    private LinearLayout identityLayout;

    /**
     * 签约身份
     */
    private TextView identityText;

    /**
     * 姓名标题 包括 "业主姓名" 或 "真实姓名"
     */
    private TextView nameTitleText;

    /**
     * 业主姓名
     */
    private TextView ownerNameText;

    /**
     * 业主电话
     */
    private TextView ownerPhoneText;

    /**
     * 业主地址/详细地址
     */
    private TextView ownerAddressText;

    /**
     * 房屋面积
     */
    private TextView houseAreaText;

    /**
     * 期望签约街道
     */
    private LinearLayout blockLayout;

    /**
     * 街道
     */
    private TextView blockStreetText;

    /**
     * 户型布局
     */
    private LinearLayout houseTypeLayout;

    /**
     * 户型
     */
    private TextView houseTypeText;

    /**
     * 下一步按钮
     */
    private Button nextButton;


    // 建群时邀请的成员
    private String[] handleData = {};

    // 当前用户电话手机号
    private String currentPhone;

    /**
     * Region and coordinates sent with the order. A location fix sets all five. The street picker
     * overwrites only the three names, and a geocode hit overwrites only the two coordinates right
     * before submitting.
     */
    private String province;
    private String city;
    private String district;
    private double longitude;
    private double latitude;

    
    /**
     * One click handler for the five views wired in initListeners; an id not listed falls through
     * and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
                case R.id.id_layout_sign_identity:  // 签约身份
                    showIdentityPicker();
                    break;
                case R.id.id_layout_block:  // 期望签约街道
                    showAddressPicker();
                    break;
                case R.id.id_layout_house_type:
                    showHouseTypePicker();  // 户型显示
                    break;
                case R.id.id_next_btn:  // 下一步
                    // Only opens the contract screen; the order itself is sent after that screen
                    // comes back with RESULT_OK.
                    openContract();
                    break;
            }
        }
    };


    /**
     * Attached to all six fields in initListeners, including the two that pickers fill by setText,
     * so the button state is checked again after every edit or pick.
     */
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = ownerNameText.getText().toString().trim();
            String phone = ownerPhoneText.getText().toString().trim();
            String address = ownerAddressText.getText().toString().trim();
            String area = houseAreaText.getText().toString().trim();
            String street = blockStreetText.getText().toString().trim();
            String houseType = houseTypeText.getText().toString().trim();

            // The button stays disabled while any field is blank, the phone is not exactly 11
            // characters, or the area is zero or not a whole number. For example "12.5" or "abc"
            // fails parseInt and counts as zero, while "90" passes.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || phone.length() != 11 ||
                    TextUtils.isEmpty(address) || TextUtils.isEmpty(area) || TextUtils.isEmpty(street) ||
                    TextUtils.isEmpty(houseType) || isZeroArea(area)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    };

    /**
     * Any text that Integer.parseInt rejects counts as zero, so decimals, inner spaces and values
     * above Integer.MAX_VALUE all keep the button disabled.
     */
    private static boolean isZeroArea(String area) {
        try {
            return Integer.parseInt(area) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }


    /**
     * 通知服务器创建群聊
     *
     * @param groupId
     * @param groupName
     */
    private void createChatGroup(String groupId, String groupName) {
        // Written by submitSignOrder just before createGroup is called. Reading it earlier would
        // send the previous order's id.
        String orderId = PreferenceUtil.getString("current_intentionorder_id");
        // Sends the Hyphenate group id and name returned in createGroup, together with a fixed
        // type of 0.
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", orderId);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("type", 0);
        // Called from the worker thread in createGroup; the success callback only logs the
        // response.
        HttpHelper.postForm("https://app.decor.example/userChat/addUserChatGroup", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=创建群聊=-==-", response);
            }
        });
    }


    /**
     * 创建群聊（环信）
     */
    private void createGroup(final String currentGroupTitle) {
        // The group is created on a worker thread. A null group shows a toast through the UI
        // thread. A HyphenateException is printed and shown as a toast, and the server is not told about any group.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.logInfo("-=-=-=-=", "===创建群组==");
                String reason = "让装修随心所欲";
                // A public group that anyone may join, capped at 200 members. The address passed
                // in becomes the group name and handleData, an empty array in this class, is the
                // invite list.
                EMGroupOptions option = new EMGroupOptions();
                option.maxUsers = 200;    //群最大人数
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

                final EMGroup group;
                try {
                    group = EMClient.getInstance().groupManager().createGroup(currentGroupTitle, "装修群", handleData, reason, option);  //需异步处理
                    // On success the server is told about the new group from this same worker
                    // thread.
                    if (group != null) {
                        String groupId = group.getGroupId();
                        String groupName = group.getGroupName();
                        createChatGroup(groupId, groupName);  // 通知服务器创建群聊
                    } else {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("创建群组失败，请稍后重试!");
                            }
                        });
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("创建群组失败，请稍后重试!");
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * 控制身份是否显示
     *
     * @param id liaisonMan 值, 为 1 时显示
     */
    private void setIdentityVisible(int id) {
        // While the row is hidden the user cannot open the identity picker, so identityText keeps
        // its initial text, and that text alone decides orderType and the agent check in
        // openContract.
        identityLayout.setVisibility(id == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 签约身份选择
     */
    private void showIdentityPicker() {
        // The rest of the class compares the picked text, not its position, so these labels must
        // match the literal checks in openContract and submitSignOrder exactly.
        String[] choices = {"自己", "家居召唤师"};
        PickerUtil.showPicker(activity, choices, new PickerListener.OnPickListener() {
            @Override
            public void onPick(int position, String value) {
                if ("家居召唤师".equals(value)) {
                    nameTitleText.setText("业主姓名: ");
                } else {
                    nameTitleText.setText("真实姓名: ");
                }
                identityText.setText(value);
            }
        });
    }

    /**
     * 户型类型选择
     */
    private void showHouseTypePicker() {
        // Label order matches codes 0 to 3 in submitSignOrder, which matches by text, so a label
        // renamed here but not there is sent as code 3.
        String[] choices = {"普通住宅", "二手房", "排屋房", "别墅"};
        PickerUtil.showPicker(activity, choices, new PickerListener.OnPickListener() {
            @Override
            public void onPick(int position, String value) {
                houseTypeText.setText(value);
            }
        });
    }

    /**
     * 期望签约街道
     */
    private void showAddressPicker() {
        // The chosen names replace the province, city and district from location, and the setText
        // below triggers the watcher.
        final AddressPickerDialog picker = new AddressPickerDialog(this);
        picker.setShowDistrict(false);
        picker.setAreaPickerListener(new AddressPickerDialog.AreaPickerListener() {
            @Override
            public void onInitFailed() {
                SignOrderMessageActivity.this.showToast("数据初始化失败");
            }

            @Override
            public void onAreaSelected(Province province, City city, County county) {
                String tip = province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName();

                SignOrderMessageActivity.this.province = province.getAreaName();
                SignOrderMessageActivity.this.city = city.getAreaName();
                SignOrderMessageActivity.this.district = county.getAreaName();

                blockStreetText.setText(tip);
            }
        });

        // Starts the picker with these two fixed arguments; a data load failure comes back through
        // onInitFailed as a toast.
        picker.execute("浙江", "杭州");
    }

    /**
     * 下一步: 进入签约协议
     */
    private void openContract() {
        // With the second identity picked, the form phone may not equal the phone saved at
        // startup. In that case a toast is shown and the contract screen is not opened.
        String currPhone = ownerPhoneText.getText().toString().trim();
        String iden = identityText.getText().toString().trim();
        if ("家居召唤师".equals(iden)) {
            if (currentPhone.equals(currPhone)) {
                showToast("家居召唤师身份时不能给自己下订单，请在下单身份中选择自己");
                return;
            }
        }
        String address = ownerAddressText.getText().toString().trim();
        String area = houseAreaText.getText().toString().trim();
        Intent intent = new Intent(activity, ContractActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("area", area);
        // The contract screen always gets 0 for both extras. The house type the user chose is sent
        // only in submitSignOrder.
        intent.putExtra("houseType", 0);     // 户型  普通住宅 直接传了
        intent.putExtra("paymethod", 0);     // 支付方式
        // Request code 100 is the one onActivityResult checks before geocoding and submitting.
        startActivityForResult(intent, 100);
    }

    /**
     * 上传订单信息
     */
    private void submitSignOrder() {
        String name = ownerNameText.getText().toString().trim();
        String phone = ownerPhoneText.getText().toString().trim();
        String address = ownerAddressText.getText().toString().trim();
        String area = houseAreaText.getText().toString().trim();
        String houseStyle = houseTypeText.getText().toString().trim();
        String iden = identityText.getText().toString().trim();
        int houseType;
        // Maps the picked label to a code by exact text, for example "二手房" gives 1. Any other
        // text, including the fourth label or an unpicked field, gives 3.
        if ("普通住宅".equals(houseStyle)) {
            houseType = 0;
        } else if ("二手房".equals(houseStyle)) {
            houseType = 1;
        } else if ("排屋房".equals(houseStyle)) {
            houseType = 2;
        } else {
            houseType = 3;
        }

        // province, city and district are null here if neither location nor the street picker has
        // set them. The coordinates come from the geocode that triggered this call.
        Map<String, Object> params = new HashMap<>();
        params.put("realName", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("area", area);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("HouseType", houseType);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("orderType", "家居召唤师".equals(iden) ? 1 : 0);   // 签约身份: 0=自己 1=家居召唤师

        HttpHelper.postForm("https://app.decor.example/intentionOrders", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=上传订单信息-=-", response);
                SimpleBean sb = GsonUtil.fromJson(response, SimpleBean.class);
                int code = sb.getCode();
                String message = sb.getMessage();
                // Gson reads an untyped JSON number as Double, so the order id is cast to Double
                // and then cut to a long. For example 123.0 becomes 123 and is saved as "123".
                Double data = (Double) sb.getData();
                if (code == 0) {  // 成功的情况下

                    showMessage("下单成功!");
                    Intent intent;
                    // Agent orders go straight to the main screen with no chat group. Self orders
                    // save the id first, then start the group with the address as its name, then
                    // open the questions screen.
                    if ("家居召唤师".equals(iden)) {
                        intent = new Intent(activity, MainActivity.class);
                    } else {
                        if (data != null) {
                            long longValue = data.longValue(); // 转换成 long 型
                            String idString = "" + longValue;     // 和新字符串拼接得到字符串
                            PreferenceUtil.putString("current_intentionorder_id", idString);
                        }

                        createGroup(address);
                        intent = new Intent(activity, FitmentQuestionsActivity.class);
                    }
                    startActivity(intent);
                    // The activity finishes right after starting the next screen, while the group
                    // thread keeps running on its own.
                    finish();
                } else {
                    showMessage(message);
                }
            }
        });
    }

    /**
     * 获取用户基本信息
     */
    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        HttpHelper.get("https://app.decor.example/users/info", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("====获取我的基本信息=====", response);
                UserBean ub = GsonUtil.fromJson(response, UserBean.class);
                if (ub != null) {
                    int code = ub.getCode();
                    String message = ub.getMessage();
                    if (code == 0) {
                        // liaisonMan decides whether the identity row shows. A failed request or a
                        // null body leaves the row as the layout defines it.
                        int liaisonMan = ub.getData().getLiaisonMan();
                        setIdentityVisible(liaisonMan);
                    } else {
                        showMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 定位完成
     *
     * @param aMapLocation
     */
    @Override
    protected void onLocationReceived(AMapLocation aMapLocation) {
        String pro = aMapLocation.getProvince();//获取省
        String citys = aMapLocation.getCity();//获取市
        String dis = aMapLocation.getDistrict();//获取区
        longitude = aMapLocation.getLongitude();  // 经度
        latitude = aMapLocation.getLatitude();    // 纬度
        String addr = aMapLocation.getAddress(); // 地址

        // Strips the province, city and district names, joined with no spaces, from the full
        // address so that only the street part fills the address field. If that exact joined text
        // is absent, the full address stays.
        String replace = addr.replace((pro + citys + dis), "");
        // Only the city name is saved under the location key.
        PreferenceUtil.putString("location", citys);

        this.province = pro;
        this.city = citys;
        this.district = dis;

        // These setText calls fire the watcher, so a location fix can enable the button once the
        // other fields are filled.
        blockStreetText.setText(pro + " " + citys + " " + dis);
        ownerAddressText.setText(replace);
    }

    /**
     * 地址转经纬度回调
     *
     * @param address
     * @param code
     */
    @Override
    public void onGeocodeSearched(GeocodeResult address, int code) {
        // Only the first match is used. Its coordinates replace those from location and then the
        // order is submitted, so submitSignOrder runs only after a geocode hit.
        if (address.getGeocodeAddressList() != null && address.getGeocodeAddressList().size() > 0) {
            GeocodeAddress geocodeAddress = address.getGeocodeAddressList().get(0);
            LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
            LogUtil.logInfo("-=-=result-=-", geocodeAddress.getProvince() + "=" + geocodeAddress.getCity() + "="
                    + geocodeAddress.getDistrict() + "=" + geocodeAddress.getFormatAddress() + "====");
            longitude = latLonPoint.getLongitude();  // 经度
            latitude= latLonPoint.getLatitude(); //   纬度
            submitSignOrder();   // 拿到经纬度  后才能去调转
        }else{
            String warn="地址填写错误，请核实重新填写!";
            // No match shows a dialog whose two buttons both just close it. Nothing is submitted,
            // and the user must press next and go through the contract screen again.
            DialogUtil.showConfirmDialog(activity, warn, "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissAll();
                }
            });
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {

    }

    /**
     * 地址转经纬
     * @param address
     */
    private void geocodeAddress(String address){
        GeocodeSearch mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        // The query is narrowed by the current city name, which comes from location or the street
        // picker; results arrive in onGeocodeSearched on this activity.
        GeocodeQuery query = new GeocodeQuery(address, city);
        mGeocoderSearch.getFromLocationNameAsyn(query);//开始地理编码
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_order;
    }

    @Override
    protected void initViews() {
        decorView = getWindow().getDecorView();  // 最大的view
        scrollView = findView(R.id.id_scroll_view);
        backIcon = findView(R.id.id_back_icon);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.tv_base_title);
        identityLayout = findView(R.id.id_layout_sign_identity);
        identityText = findView(R.id.id_sign_identity);
        nameTitleText = findView(R.id.id_name_title);
        ownerNameText = findView(R.id.id_owner_name);
        ownerPhoneText = findView(R.id.id_owner_phone);
        ownerAddressText = findView(R.id.id_owner_address);
        houseAreaText = findView(R.id.id_owner_house_area);
        blockLayout = findView(R.id.id_layout_block);
        blockStreetText = findView(R.id.id_block_street);
        houseTypeLayout = findView(R.id.id_layout_house_type);
        houseTypeText = findView(R.id.id_house_type);
        nextButton = findView(R.id.id_next_btn);

        setBottomViews(decorView, scrollView);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("填写信息");
    }

    @Override
    protected void initData() {
        // openContract compares against this saved phone. It is shown only when it is not empty,
        // so a blank preference leaves the phone field for the user to type.
        currentPhone = PreferenceUtil.getString("current_phone");  // 当前手机号
        if (!TextUtils.isEmpty(currentPhone)) {
            ownerPhoneText.setText(currentPhone);
        }
        // Location and user info both answer later and on their own, so they may finish in either
        // order.
        startLocation();    //获取定位地址

        loadUserInfo();  // 获取用户基本信息
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        identityLayout.setOnClickListener(clickListener);
        blockLayout.setOnClickListener(clickListener);
        houseTypeLayout.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        // Every field that the button check reads has the same watcher.
        ownerNameText.addTextChangedListener(addressWatcher);
        ownerPhoneText.addTextChangedListener(addressWatcher);
        ownerAddressText.addTextChangedListener(addressWatcher);
        houseAreaText.addTextChangedListener(addressWatcher);
        blockStreetText.addTextChangedListener(addressWatcher);
        houseTypeText.addTextChangedListener(addressWatcher);
    }

    /**
     * 从签约协议回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the contract screen leads to submitting; any other result leaves the
        // form as it is. The address is read again here, so the current text is geocoded.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {  // 重新请求数据
                String address = ownerAddressText.getText().toString().trim();
                geocodeAddress(address);
            }
        }
    }
}
